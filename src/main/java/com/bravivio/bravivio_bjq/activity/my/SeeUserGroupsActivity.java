/*
 * Lists the chat groups related to the user code passed in the intent, split into groups that user
 * created and groups they joined. Data comes from a single server call through the recycler's data
 * listener. onRenderView binds each row and adds section labels where ownership changes. When
 * started with type 1, tapping a group opens a preview dialog for the message passed in the
 * forward bundle. Sending it dispatches by message type to the group as a group chat, then posts
 * "finish" on EventBus and closes the screen.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.render.BravivioBaseMessageRender;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeeUserGroupsActivity extends BaseActivity implements OnBravivioRecyclerDataListener<EChatGroupEntity> {
    /**
     * Intent keys: type 1 turns on forward mode, user_code selects whose groups are listed, and
     * forward_message is a Bundle holding the message under "data".
     */
    public static final String extra_type = "type";
    public static final String EXTRA_USER_CODE = "user_code";
    public static final String EXTRA_FROWARD_MESSAGE = "forward_message";
    private String userCode;
    private int type;

    private BravivioSwipeRefreshRecyclerView<EChatGroupEntity> recyclerView;
    private EMMessage emMessage;


    @Override
    public void initView() {
        userCode = (String) getIntent().getStringExtra(EXTRA_USER_CODE);
        type = getIntent().getIntExtra(extra_type, 0);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_FROWARD_MESSAGE);
            if (bundle != null) {
                // Stays null when no forward bundle was passed. Only type 1 taps read it.
                emMessage = bundle.getParcelable("data");
            }
        }
        recyclerView = getView(R.id.recyclerView);
        // Adds the thin gap between rows described in GroupItemDecoration.
        recyclerView.addItemDecoration(new GroupItemDecoration());
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(int i, final PageDataCallBack<EChatGroupEntity> pageDataCallBack) {
        EaseRequestServer.showChatGroup("", userCode, new SimpleHttpCallBack<List<EChatGroupEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String msg, List<EChatGroupEntity> eChatGroupEntities) {
                super.onCallBackEntity(isSuccess, msg, eChatGroupEntities);
                if (isSuccess) {
                    pageDataCallBack.loadData(1, eChatGroupEntities, true);
                }
            }
        });
    }

    @Override
    public void initData() {
        setHeadTitle("群组");
    }

    @Override
    public void initClick() {

    }

    @Override
    public void onRenderView(final EChatGroupEntity item, int position, int viewType, final BravivioViewHolder viewHolder) {
        // Tip and checkbox are hidden first on every bind because view holders are recycled. A
        // reused row would otherwise keep a label from an earlier position.
        viewHolder.displayImage2(R.id.android_base_imgUserHead, item.getCgroupImageUrl());
        viewHolder.setTextView(R.id.android_base_userName, item.getCgroupName());
        viewHolder.setTextView(R.id.android_base_tvTip, "我创建的群");
        viewHolder.setVisibility(R.id.android_base_tvTip, View.GONE);
        viewHolder.setVisibility(R.id.android_base_checkBox, View.GONE);

        // The labels are right only when the list holds the user's own groups first. For owners
        // [me, me, other, other], row 0 shows "我创建的群" and row 2 shows "我加入的群". If row 0 is someone
        // else's group, it is relabelled "我加入的群".
        if (position == 0) {
            viewHolder.setVisibility(R.id.android_base_tvTip, View.VISIBLE);
            if (!item.getUserCode().equals(userCode)) {
                viewHolder.setVisibility(R.id.android_base_tvTip, View.VISIBLE);
                viewHolder.setTextView(R.id.android_base_tvTip, "我加入的群");
            }
        } else if (position != 0 && recyclerView.getData().get(position - 1).getUserCode().equals(userCode)) {
            if (!item.getUserCode().equals(userCode)) {
                viewHolder.setVisibility(R.id.android_base_tvTip, View.VISIBLE);
                viewHolder.setTextView(R.id.android_base_tvTip, "我加入的群");
            }
        }
        viewHolder.onClick(R.id.android_base_llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside forward mode (type not 1), tapping a row does nothing.
                if (type == 1) {
                    View mView = LayoutInflater.from(context).inflate(R.layout.item_send_msg, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(mView);
                    final AlertDialog dialog = builder.show();
                    ImageView cir_head = (ImageView) mView.findViewById(R.id.cir_head);
                    TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
                    FrameLayout chatContainer = (FrameLayout) mView.findViewById(R.id.chatContainer);


                    ImageUtils.displayImage(cir_head, item.getCgroupImageUrl(), R.mipmap.icon_headdefault_me);
                    tv_name.setText(item.getCgroupName());
                    // Renders the forwarded message into the preview using the last registered
                    // message renderer. If the renderer returns null, the preview area stays
                    // empty.
                    View view = BravivioBaseMessageRender.doRender(ExitApplication.getContext(), EasemobConfig.getMessageRenders().size() - 1, emMessage, null, viewHolder.getSuperHolder(), viewHolder.getAdapter(), null);
                    if (view != null)
                        chatContainer.addView(view);
                    mView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    mView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            // Message types other than the six handled here send nothing. The code
                            // below still posts "finish" and closes the screen.
                            if (emMessage.getType() == EMMessage.Type.TXT) {
                                // The group code is sent with the group chat type, as for every
                                // message type below.
                                EasemobConfig.sendTextMessage(emMessage, item.getCgroupCode(), EMMessage.ChatType.GroupChat);
                            } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                                EasemobConfig.sendImageMessage(emMessage, item.getCgroupCode(), EMMessage.ChatType.GroupChat);
                            } else if (emMessage.getType() == EMMessage.Type.FILE) {
                                EasemobConfig.sendFileMessage(emMessage, item.getCgroupCode(), EMMessage.ChatType.GroupChat);
                            } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                                EasemobConfig.sendVoiceMessage(emMessage, item.getCgroupCode(), EMMessage.ChatType.GroupChat);
                            } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
                                EasemobConfig.sendVideoMessage(emMessage, item.getCgroupCode(), EMMessage.ChatType.GroupChat);
                            } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                                EasemobConfig.sendLocationMessage(emMessage, item.getCgroupCode(), EMMessage.ChatType.GroupChat);
                            }
                            // Posts "finish" so other subscribers can close too, then closes this
                            // screen.
                            EventBus.getDefault().post("finish");
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(EChatGroupEntity item, int position, int viewType) {
        return R.layout.android_base_easemob_item_chat_group;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_see_user_groups;
    }

    /**
     * Keeps left, right and bottom at zero and gives every row except the first a 0.5dp top
     * offset. This leaves a hairline gap between rows.
     */
    public class GroupItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int currentPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (currentPosition != 0) {
                outRect.top = DensityUtils.dip2px(0.5f);
            }
        }
    }
}
