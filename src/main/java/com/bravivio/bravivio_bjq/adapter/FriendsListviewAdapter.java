/*
 * Backs an ExpandableListView in which group rows show names from a list of GroupEntity and child
 * rows show contacts from one shared list of EContactEntity. Callers fill the two lists through
 * the setters and then call refresh, which posts a message so the handler runs
 * notifyDataSetChanged, and which also expands the chosen group. Both row kinds reuse recycled
 * views through holder objects kept in the view tag. Tapping a contact row starts ChatActivity
 * with that contact user's code as the conversation id.
 */
package com.bravivio.bravivio_bjq.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.GroupEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendsListviewAdapter extends BaseExpandableListAdapter {
    /**
     * Both lists start empty, so the counts work before any setter call. The setters store the
     * caller's own list, so later edits by the caller show up after the next refresh.
     */
    private List<GroupEntity> groupEntityList = new ArrayList<>();
    private List<EContactEntity> eContactEntityList = new ArrayList<>();
    private Context context;


    public FriendsListviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null group list, possible after setGroupEntityList(null), reports zero groups.
        return groupEntityList == null ? 0 : groupEntityList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is not used. Every group reports the size of the one contact list, so with
        // 2 groups and 4 contacts each group expands to 4 rows.
        return eContactEntityList.size();
    }



    @Override
    public Object getGroup(int groupPosition) {
        return groupEntityList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child comes from childPosition alone, so position 1 gives the same contact under
        // every group.
        return eContactEntityList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // The holder goes into the view's tag, so a recycled view skips the findViewById
            // lookups on later binds.
            convertView =  LayoutInflater.from(context).inflate(R.layout.item_friends_group, null);
            holder = new GroupViewHolder();
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tv_group_name.setText(groupEntityList.get(groupPosition).getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView =  LayoutInflater.from(context).inflate(R.layout.easemob_contact_view, null);
            holder = new ChildViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
            holder.cir_head = (CircleImageView) convertView.findViewById(R.id.cir_head);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final EContactEntity  eContactEntity = eContactEntityList.get(childPosition);
        // The row is cleared first so a recycled view does not keep the last contact's data.
        holder.userName.setText("");
        holder.tv_online.setText("");
        holder.cir_head.setImageResource(R.mipmap.icon_headdefault_me);
        if(eContactEntity != null){
            holder.userName.setText(eContactEntity.getMarkName());
            // Without an sUser the online line and head image keep the cleared defaults.
            if(eContactEntity.getsUser() != null){
                // The status line is the online text in brackets, then a space and the signature:
                // online text "on" and sign "hi" give "[on] hi".
                holder.tv_online.setText("[" + eContactEntity.getsUser().getUserOnlineStr() + "] " + eContactEntity.getsUser().getUserSign());
                // An empty or null head URL keeps the default image; otherwise ImageUtils loads
                // the URL and is also given the default resource.
                if (StringUtils.isNotEmpty(eContactEntity.getsUser().getUserHeadImgUrl()))
                    ImageUtils.displayImage(holder.cir_head, eContactEntity.getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                else
                    holder.cir_head.setImageResource(R.mipmap.icon_headdefault_me);
            }
        }
        // Each bind sets a new listener that replaces the recycled view's old one, so a tap uses
        // the contact bound last; the final local lets the listener hold that contact.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts without user data have no conversation to open
                if (eContactEntity == null || eContactEntity.getsUser() == null) {
                    return;
                }
                Intent intent = new Intent(context, ChatActivity.class);
                // The contact user's code becomes the conversation id passed to ChatActivity.
                intent.putExtra("conversation_id", eContactEntity.getsUser().getUserCode());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public List<EContactEntity> geteContactEntityList() {
        return eContactEntityList;
    }

    public void seteContactEntityList(List<EContactEntity> eContactEntityList) {
        this.eContactEntityList = eContactEntityList;
    }

    public List<GroupEntity> getGroupEntityList() {
        return groupEntityList;
    }

    public void setGroupEntityList(List<GroupEntity> groupEntityList) {
        this.groupEntityList = groupEntityList;
    }

    /**
     * sendMessage only queues the redraw. expandGroup therefore runs first on the current data,
     * and notifyDataSetChanged follows once the handler's looper reaches the message.
     */
    public void refresh(ExpandableListView expandableListView, int groupPosition) {
        handler.sendMessage(new Message());
        expandableListView.expandGroup(groupPosition);
    }

    /**
     * Holders cache the views found in each inflated row, so getGroupView and getChildView only
     * reassign text and images.
     */
    static class GroupViewHolder {
        private TextView tv_group_name;
    }

    static class ChildViewHolder {
        private TextView userName;
        private CircleImageView cir_head;
        private TextView tv_online;
        private LinearLayout llItem;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter. That
     * thread needs a looper, and refresh's redraw runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FriendsListviewAdapter.this.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };


}
