/*
 * Shows the user's contact groups in an expandable list and loads a group's contacts when its
 * header is clicked. initView wires the adapter and registers for EventBus, and initData fetches
 * the groups into both the adapter and the groupEntity field, which the click handler indexes by
 * position. Expanding a group collapses all the others. A long press on a row opens a bubble menu
 * that leads to group management, and a "refresh_divide" string event reloads the groups.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.contact.DivideGroupMangActivity;
import com.bravivio.bravivio_bjq.adapter.FriendsListviewAdapter;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.GroupEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的好友界面碎片
 */
public class GoodFriendsFragment extends BaseFragment{
    private ExpandableListView expandableListview;

    private FriendsListviewAdapter adapter;
    /**
     * Holds the same elements as the adapter's group list after a successful load, so a header
     * position maps to the same group in both; null until the first successful load.
     */
    private List<GroupEntity> groupEntity;
    /**
     * String event that makes onEvent rerun initData.
     */
    public static final String EXTRA_REFRESH_DIVIDE_GROUP = "refresh_divide";

    @Override
    public void initView() {
        // Needed for onEvent to receive string events; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        expandableListview = getView(R.id.expandableListview);
        adapter = new FriendsListviewAdapter(context);
        expandableListview.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // On failure nothing changes, so the adapter keeps whatever groups it showed before.
        EaseRequestServer.showGroup(new SimpleHttpCallBack<List<GroupEntity>>(){
            @Override
            public void onCallBackEntity(boolean isSuccess, String msg, List<GroupEntity> groupEntity) {
                super.onCallBackEntity(isSuccess, msg, groupEntity);
                if (isSuccess){
                    GoodFriendsFragment.this.groupEntity = groupEntity;
                    // Clearing before addAll replaces the list instead of appending, so a reload
                    // after a refresh event does not duplicate groups.
                    adapter.getGroupEntityList().clear();
                    adapter.getGroupEntityList().addAll(groupEntity);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initClick() {
        expandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The adapter holds one contact list, so each click replaces the previous group's
                // contacts with the clicked group's. The leading 1 is passed as is.
                EaseRequestServer.showContact(1, groupEntity.get(groupPosition).getGroupId(), new SimpleHttpCallBack<List<EContactEntity>>() {
                    @Override
                    public void onCallBackEntity(boolean isSuccess, String msg, List<EContactEntity> eContactEntity) {
                        super.onCallBackEntity(isSuccess, msg, eContactEntity);
                        if (isSuccess){
                            adapter.geteContactEntityList().clear();
                            adapter.geteContactEntityList().addAll(eContactEntity);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // Returning false lets the list run its default expand or collapse, which in turn
                // fires the expand listener below.
                return false;
            }
        });
        expandableListview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every index except the one just expanded, so at most one group is open
                // at a time.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableListview.collapseGroup(i);
                    }
                }
            }
        });
        expandableListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 将列表中的位置转换为分组位置，-1 表示不在任何分组上
                long packedPos = expandableListview.getExpandableListPosition(position);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);

                // A long press outside any group is consumed with no menu.
                if(groupPosition==-1){
                    return true;
                }else{
                    View inflate = View.inflate(context,R.layout.item_group_manager, null);
                    BubbleDialog bubbleDialog = new BubbleDialog(context);
                    bubbleDialog.addContentView(inflate)
                            .setClickedView(view)
                            .setTransParentBackground()
                            .show();
                    inflate.findViewById(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DivideGroupMangActivity.class);
                            context.startActivity(intent);
                            // Closes the bubble once the management screen has been started.
                            bubbleDialog.cancel();
                        }
                    });
                }
                // Returning true consumes the long press so no ordinary item click follows it.
                return true;
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String action) {
        if (EXTRA_REFRESH_DIVIDE_GROUP.equals(action)) {
            initData();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_good_friends;
    }
}
