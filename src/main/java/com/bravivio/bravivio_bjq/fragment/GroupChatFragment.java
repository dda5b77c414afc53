/*
 * Hosts a group-chat list view and opens a chat screen when a group in it is tapped. initView
 * passes an optional tag from the fragment arguments to the view and registers for EventBus,
 * initData makes this fragment the view's click listener, and a "refresh_group" string event
 * refreshes the list until onDestroy unregisters.
 */
package com.bravivio.bravivio_bjq.fragment;

import com.bravivio.android.base.AConstant;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.OnBravivioGroupListener;
import com.bravivio.bravivio_bjq.view.EaseView.BravivioEGroupListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的群聊界面碎片
 */
public class GroupChatFragment extends BaseFragment implements OnBravivioGroupListener {

    public static final String EXTRA_REFRESH_GROUP = "refresh_group";
    private BravivioEGroupListView bravivioEGroupListView;

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        bravivioEGroupListView = getView(R.id.groupListView);
        if (getArguments() != null) {
            if (getArguments().containsKey(AConstant.BravivioChatGroupActivity.EXTRA_TAG.name())) {
                // Only set when the argument key is present; otherwise the view keeps its own tag.
                bravivioEGroupListView.setGroupTag(getArguments().getString(AConstant.BravivioChatGroupActivity.EXTRA_TAG.name()));
            }
        }
    }
    @Override
    public void initData() {
        // Routes taps on list entries to onGroupClick below.
        bravivioEGroupListView.setOnBravivioGroupListener(this);
    }

    @Subscribe
    public void onEvent(String action) {
        if (EXTRA_REFRESH_GROUP.equals(action)) {
            bravivioEGroupListView.refresh();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void initClick() {

    }
    @Override
    public boolean onGroupClick(EChatGroupEntity easeGroupEntity) {
        // The group's code is passed as the "conversation_id" extra, so the chat screen opens that
        // group's conversation.
        getActivity(ChatActivity.class).putExtra("conversation_id", easeGroupEntity.getCgroupCode()).startActivity();
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_chat;
    }

}
