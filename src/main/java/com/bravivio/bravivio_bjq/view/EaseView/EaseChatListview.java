/*
 * Shows one chat conversation as a pull-to-refresh list of Hyphenate EMMessage objects, and sends
 * new messages into that conversation. History is read from the local message store 20 at a time
 * and sorted newest first. A reversed layout then puts index 0, the newest message, at the bottom,
 * so scrolling to position 0 means scrolling to the latest message. Each row is drawn by the
 * message renders, and sender profile entries are fetched on demand into mapTarget. Every send
 * method builds a message, tags it with an "action" attribute, hands it to the chat manager and
 * appends it locally. Incoming messages and UI requests arrive as EventBus events while the view
 * is attached; the string and EData handlers apply them through mHandler.
 */
package com.bravivio.bravivio_bjq.view.EaseView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.BravivioSoftKeyboardHelper;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.EasemobMessage;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.ChatSetActivity;
import com.bravivio.bravivio_bjq.activity.msg.ForwardToActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EConversationEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EData;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EFileEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.EaseMessageCallback;
import com.bravivio.bravivio_bjq.listener.easeListener.OnBravivioChatListener;
import com.bravivio.bravivio_bjq.render.BravivioBaseChatAction;
import com.bravivio.bravivio_bjq.render.BravivioBaseMessageRender;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天窗口
 */
public class EaseChatListview extends FrameLayout implements OnBravivioRecyclerDataListener<EMMessage> {

    //刷新会话/目标信息
    public static final String ACTION_REFRESH = "action_refresh_conversation";
    /**
     * String events handled by onEvent(String); this one also clears the sender cache before
     * refreshing.
     */
    public static final String ACTION_REFRESH_AND_TARGET = "ACTION_REFRESH_AND_TARGET";
    /**
     * Matched only with "_" and the conversation id appended, so a post of this constant alone
     * never triggers a refresh.
     */
    public static final String ACTION_REFRESH_AND_CONVERSATION = "ACTION_REFRESH_AND_CONVERSATION";
    //选择图片
    public static final String EXTRA_SELECT_IMAGE = "select_image";
    //删除闪图
    public static final String EXTRA_DELETE_SHAN_IMAGE = "delete_shan_image";
    //开始选择地址
    public static final String EXTRA_SELECT_LOCATION = "select_location";
    //添加之前的消息
    public static final String ACTION_APPEND_MESSAGE = "ACTION_APPEND_MESSAGE";
    //刷新马甲
    public static String EXTRA_OPEN_MAJIA_REGRESH = "refresh_open_majia";
    // 发送礼物
    public static final String EXTRA_SEND_GIFT = "send_gift";
    // 发送礼物图片路径
    public static final String EXTRA_GIFT_PATH = "gift_path";
    // 群礼物
    public static String EXTRA_SEND_GROUP_GIFT = "send_group_gift";
    /**
     * Intent extra holding the tip text that the gift branch of onEvent(Intent) sends before the
     * gift image.
     */
    public static String EXTRA_SEND_GROUP_GIFT_TIPMESSAGE = "send_group_gift_tipmessage";
    public static String EXTRA_SEND_COLLECTION = "send_collection";

    /**
     * Consulted only by isGroupChat, and only when the chat manager has no conversation for
     * conversationId; set through setDefaultChatType.
     */
    private EMMessage.ChatType defaultChatType;
    private String conversationId;
    /**
     * Paging cursor for getData: the id of the oldest message loaded so far. Null means the next
     * read starts from the newest stored message.
     */
    private String startMessageId;
    /**
     * Peer or group entry for this conversation, filled by refreshTarget. A type of 1 makes
     * getChatType return GroupChat, and addChatRecord needs this field to be non-null.
     */
    private ETargetEntity targetEntity;
    private BravivioSwipeRefreshRecyclerView<EMMessage> swipeRefreshRecyclerview;
    private View maskView;
    private OnBravivioChatListener onBravivioChatListener;
    private LinearLayoutManager linearLayoutManager;
    public static String EXTRA_SELECT_RECORDVIDEO = "ChatRecordVideo";
    private EaseMessageCallback easeMessageCallback;
    private boolean moreCheck;

    /**
     * Each of the three constructors calls super and then runs initView, so the list is built and
     * the first page is requested during construction.
     */
    public EaseChatListview(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public EaseChatListview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EaseChatListview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // 初始化列表
    private void initView(Context context) {
        // Field initializers such as imageWidthPixels, mapTarget and mHandler have already run by
        // this point, although they are declared further down, because Java runs them right after
        // super() and before the rest of the constructor body.
        BravivioBaseMessageRender.clearImageUrlCache();
        // The layout is inflated from the context returned by ExitApplication.getContext(), not
        // the constructor's context, and is attached to this FrameLayout.
        LayoutInflater.from(ExitApplication.getContext()).inflate(R.layout.item_ease_chat_listview, this);
        swipeRefreshRecyclerview = findViewById(R.id.swipeRefreshRecyclerview);
        swipeRefreshRecyclerview.setOnBravivioRecyclerDataListener(this);
        swipeRefreshRecyclerview.addItemDecoration(new ChatItemDecoration());
        // A TOP page direction means the next page is requested from the top edge, which in this
        // reversed list is where the older messages are.
        swipeRefreshRecyclerview.setPageDirection(BravivioRecyclerView.PageDirection.TOP);
        swipeRefreshRecyclerview.getSuperRecyclerView().setItemViewCacheSize(50);
        swipeRefreshRecyclerview.getSuperRecyclerView().setHasFixedSize(true);
        swipeRefreshRecyclerview.setAutoHeight(true);
        // With no item animator, the in-place rebinds from notifyItemChanged and the removals are
        // drawn without change animations.
        swipeRefreshRecyclerview.setItemAnimator(null);
        // Auto-load is off, so pages load only through the explicit loadData(1) calls made here,
        // in refreshTarget and in the send callback, or through the list's own refresh and paging.
        swipeRefreshRecyclerview.setAutoLoad(false);
        // The preload size of 150dp square matches the override in getPreloadRequestBuilder, so
        // preloaded images fit the requests made for that size.
        FixedPreloadSizeProvider<String> sizeProvider
                = new FixedPreloadSizeProvider<>(imageWidthPixels, imageHeightPixels);
        final BravivioPreloadModelProvider modelProvider = new BravivioPreloadModelProvider();

        // Glide preloads images for up to 20 items beyond the visible range as the list scrolls.
        final RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(
                Glide.with(getContext()), modelProvider, sizeProvider, 20);
        swipeRefreshRecyclerview.getSuperRecyclerView().addOnScrollListener(preloader);

        swipeRefreshRecyclerview.setNoData("暂无会话记录", R.drawable.android_base_easemob_no_chat_record);
        linearLayoutManager = new LinearLayoutManager(context);
        // Stack-from-end together with reverse layout draws adapter index 0 at the bottom. Because
        // sortMessage puts the newest message first, the newest message sits at the bottom of the
        // screen.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        swipeRefreshRecyclerview.setLayoutManager(linearLayoutManager);
        // Both keyboard opening and closing scroll to position 0, so the latest message stays in
        // view when the visible height changes.
        BravivioSoftKeyboardHelper helper = new BravivioSoftKeyboardHelper(this);
        helper.addSoftKeyboardStateListener(new BravivioSoftKeyboardHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                scrollToBottom();
            }

            @Override
            public void onSoftKeyboardClosed() {
                scrollToBottom();
            }
        });
        // A full-size plain view is added after the inflated list, so it lies over the list;
        // callers reach it through getMaskView.
        maskView = new View(EasemobConfig.context);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView.bringToFront();
        this.addView(maskView);
        // 置底
        scrollToBottom();
        //添加聊天消息的回调
        EasemobConfig.addMessageCallback(getCallback());
        // Requests the first page. It runs before setConversationId has had a chance to store an
        // id.
        swipeRefreshRecyclerview.loadData(1);
    }

    // 获取消息列表
    @Override
    public void getData(int page, PageDataCallBack<EMMessage> callBack) {
        // Page 1 resets the cursor, so the read starts again from the newest message.
        if (page == 1) {
            startMessageId = null;
            scrollToBottom();
        }
        // With no conversation, the list is emptied and paging is marked done, so no further pages
        // are requested.
        if (getConversation() == null) {
            swipeRefreshRecyclerview.getData().clear();
            swipeRefreshRecyclerview.notifyDataChanged();
            callBack.loadDone();
            return;
        }
        // Reads up to 20 messages before the cursor and sorts them newest first. The last element
        // is then the oldest, and its id becomes the cursor. For example, a first page of 20
        // messages sets the cursor to the 20th message, and page 2 asks for the 20 messages before
        // it. An empty page leaves the cursor unchanged.
        List<EMMessage> list = getConversation().loadMoreMsgFromDB(startMessageId, 20);
        Log.e("TAG", "conversation: " + list.size());
        sortMessage(list);
        if (list.size() > 0) {
            startMessageId = list.get(list.size() - 1).getMsgId();
        }
        callBack.loadData(page, list);
        // Unread messages are marked read only after the page has been handed to the list.
        if (getConversation() != null) {
            if (getConversation().getUnreadMsgCount() > 0) {
                getConversation().markAllMessagesAsRead();
            }
        }
    }


    // 对消息进行排序
    private void sortMessage(List<EMMessage> list) {
        // 按时间倒序排列
        Collections.sort(list, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage m1, EMMessage m2) {
                // The arguments are compared in reverse order, m2 before m1, which gives
                // descending time order, as the reversed layout expects. Long.compare avoids the
                // overflow that subtracting two long timestamps into an int result could cause.
                return Long.compare(m2.getMsgTime(), m1.getMsgTime());
            }
        });
    }

    // 获取会话信息
    private EMConversation getConversation() {
        // Looked up from the chat manager on every call rather than cached, so a conversation
        // created after the view was built is still found.
        return EMClient.getInstance().chatManager().getConversation(conversationId);
    }

    // 获取不同类型的布局文件
    @Override
    public int getItemViewLayout(EMMessage data, int position, int viewType) {
        // A message with the "tipChat" attribute uses the tip layout whatever its direction.
        // Otherwise sent messages use the right-hand layout and received ones the left-hand
        // layout.
        boolean tipChat = data.getBooleanAttribute("tipChat", false);
        if (tipChat) {
            return R.layout.easemob_item_tip_message;
        }
        if (data.direct() == EMMessage.Direct.SEND) {
            return R.layout.easemob_item_right_message;
        } else {
            return R.layout.easemob_item_left_message;
        }
    }

    //-------------------------------------------------
    // 渲染View
    @Override
    public void onRenderView(final EMMessage message, final int position, final int bravivioViewType, final BravivioViewHolder holder) {
        // Binds one row: the time label, the message content, the sender's avatar, badges and
        // names, and the avatar click handlers. The finally block removes messages flagged as
        // removed.
        try {
            final String msgChatTime = SelfDateTimeUtils.formatDateMinute(SelfDateTimeUtils.formatMillisecond(message.getMsgTime()));
            holder.setTextView(R.id.tvTime, msgChatTime);
            // The list is newest first, so position + 1 holds the next older message. The label is
            // hidden when both messages format to the same minute. For example, messages at
            // 10:05:12 and 10:05:50 both give the same minute string, so the newer one's label is
            // hidden and only the older, upper one shows the time. The last index, the oldest
            // loaded message, has no older neighbour to compare against.
            if (position == swipeRefreshRecyclerview.getData().size() - 1) {

            } else {
                String currentMsgChatTime = SelfDateTimeUtils.formatDateMinute(SelfDateTimeUtils.formatMillisecond(swipeRefreshRecyclerview.getData().get(position + 1).getMsgTime()));
                if (msgChatTime.equals(currentMsgChatTime)) {
                    holder.setVisibility(R.id.tvTime, View.GONE);
                } else {
                    holder.setVisibility(R.id.tvTime, View.VISIBLE);
                }
            }
            //设置消息的填充内容
            ViewGroup chatContainer = (ViewGroup) holder.getView(R.id.chatContainer);
            // On the first bind the container is empty, and the render chain starting at the last
            // registered render creates the content view. On later binds the existing child is
            // passed to doRender, and the result replaces it.
            if (chatContainer.getChildCount() == 0) {
                View contentView = BravivioBaseMessageRender.doRender(ExitApplication.getContext(),
                        EasemobConfig.getMessageRenders().size() - 1, message, null,
                        holder.getSuperHolder(), swipeRefreshRecyclerview.getAdapter(), getChatAction());
                if (contentView != null) {
                    chatContainer.addView(contentView);
                }
            } else {
                View childChat = chatContainer.getChildAt(0);
                View contentView = BravivioBaseMessageRender.doRender(getContext(),
                        EasemobConfig.getMessageRenders().size() - 1, message, null,
                        holder.getSuperHolder(), swipeRefreshRecyclerview.getAdapter(), getChatAction(), childChat);
                chatContainer.removeAllViews();
                chatContainer.addView(contentView);
            }
            //头像长按
            ImageView img_head = (ImageView) holder.getView(R.id.imgHead);
            // Sender id used as the key into mapTarget. The avatar click below reads
            // message.getFrom() instead.
            final String code = EasemobMessage.getMsgFrom(message);
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                // In a group (target type 1), long-pressing a received avatar posts an Intent with
                // the CHAT_ACTION_ALERT action, the sender's name and the sender's code on
                // EventBus, but only if the sender is already cached. The long press is always
                // consumed.
                if (targetEntity.getType() == 1) {
                    if (img_head != null) {
                        img_head.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mapTarget.containsKey(code)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("EXTRA_DO_ACTION", "CHAT_ACTION_ALERT");
                                    intent.putExtra("name", mapTarget.get(code).getName());
                                    intent.putExtra("code", code);
                                    EventBus.getDefault().post(intent);
                                }
                                return true;
                            }
                        });
                    }
                }
                // 查看某个用户的信息
                EaseRequestServer.silenceUserInfo(code);
            }
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                holder.setVisibility(R.id.ll_set_name, VISIBLE);
            } else {
                holder.setVisibility(R.id.ll_set_name, GONE);
            }
            // Rows from a cached sender get the avatar, and a VIP badge when the sender's end date
            // string is non-empty.
            if (mapTarget.containsKey(code)) {
                holder.displayImage(R.id.imgHead, mapTarget.get(code).getHeadImgUrl(), R.mipmap.icon_headdefault_me);
                //VIP标志
                ETargetEntity senderEntity = mapTarget.get(code);
                if (senderEntity != null) {
                    if (StringUtils.isNotEmpty(senderEntity.getEndDateTime())) {
                        holder.setVisibility(R.id.img_vip, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.img_vip, View.GONE);
                    }
                }
                //设置群昵称和群头衔
                if (getChatType() == EMMessage.ChatType.GroupChat) {
                    ETargetEntity memberEntity = mapTarget.get(code);
                    if (StringUtils.isEmpty(memberEntity.getActorName())) {
                        holder.setVisibility(R.id.tv_rank, GONE);
                    } else {
                        holder.setVisibility(R.id.tv_rank, VISIBLE);
                        TextView tv = (TextView) holder.getView(R.id.tv_rank);
                        tv.setText(memberEntity.getActorName());
                        if (memberEntity.isOwner()) {
                            tv.setBackgroundColor(getResources().getColor(R.color.colorVip));
                        } else if (memberEntity.isManager()) {
                            tv.setBackgroundColor(Color.parseColor("#1BA62F"));
                        } else {
                            tv.setBackgroundColor(Color.parseColor("#9400D3"));
                        }
                    }
                    // When the group's cgroupTruth is "1", the row shows a sex icon, the city and
                    // the nickname. A userSex of "1" selects the unselect-star icon, and any other
                    // value selects the select-star icon. Otherwise the city and sex views are
                    // hidden and only the nickname is set.
                    if (StringUtils.isNotEmpty(targetEntity.getCgroupTruth()) && targetEntity.getCgroupTruth().equals("1")) {
                        if (mapTarget.get(code).getUserSex().equals("1")) {
                            holder.displayImage(R.id.img_sex, R.mipmap.icon_unselect_star);
                        } else {
                            holder.displayImage(R.id.img_sex, R.mipmap.icon_select_star);
                        }
                        holder.setTextView(R.id.tv_city, mapTarget.get(code).getUserCity());
                        holder.setTextView(R.id.tv_nickName, mapTarget.get(code).getName());
                    } else {
                        holder.setVisibility(R.id.tv_city, GONE);
                        holder.setVisibility(R.id.img_sex, GONE);
                        holder.setTextView(R.id.tv_nickName, mapTarget.get(code).getName());
                    }
                }
            } else {
                // If the sender is not cached, the sender's entry is requested. On success the
                // first entry is cached and this row is rebound, unless the response is marked
                // isCacheData. Until the entry is cached, every bind of a row by that sender sends
                // another request.
                EaseRequestServer.showTargets(getContext(), conversationId, code, true, new SimpleHttpCallBack<List<ETargetEntity>>() {
                    @Override
                    public void onCallBackEntity(boolean success, String hit, List<ETargetEntity> eTargetEntities) {
                        super.onCallBackEntity(success, hit, eTargetEntities);
                        if ((success) && (eTargetEntities != null) && (eTargetEntities.size() > 0)) {
                            mapTarget.put(code, eTargetEntities.get(0));
                            if (!isCacheData) {
                                swipeRefreshRecyclerview.notifyItemChanged(message, bravivioViewType);
                            }
                        }
                    }
                });
            }

            // The click handler is set for every row, but it opens ChatSetActivity only for
            // received messages, passing the sender as "user_code".
            holder.onClick(R.id.imgHead, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        Intent intent = new Intent(getContext(), ChatSetActivity.class);
                        intent.putExtra("user_code", message.getFrom());
                        getContext().startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, so the row may stay partly
            // bound.
            e.printStackTrace();
        } finally {
            // 判断是不是有删除消息
            if (message.getBooleanAttribute("removed", false)) {
                // Runs after the try block even when binding threw. A message carrying the
                // "removed" attribute is deleted from the conversation and its row is removed from
                // the list.
                getConversation().removeMessage(message.getMsgId());
                swipeRefreshRecyclerview.notifyItemRemoved(message, bravivioViewType);
            }
        }
    }

    //-------------------------------------------------

    private class BravivioPreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {

        /**
         * Only image messages produce a preload item. The local file is preferred when it exists,
         * and the remote URL is used otherwise. Other message types, or an empty URL, return an
         * empty list, so nothing is preloaded for them.
         */
        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {
            EMMessage message = swipeRefreshRecyclerview.getData().get(position);
            String url = null;
            if (message.getType() == EMMessage.Type.IMAGE) {
                EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                url = body.getRemoteUrl();
                if (new File(body.getLocalUrl()).exists()) {
                    url = body.getLocalUrl();
                }
            }
            if (TextUtils.isEmpty(url)) {
                return Collections.emptyList();
            }
            return Collections.singletonList(url);
        }

        /**
         * Builds each preload request at a 150dp square with fitCenter, the same size as the
         * FixedPreloadSizeProvider set up in initView.
         */
        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(String url) {
            RequestOptions options = new RequestOptions().override(
                    DensityUtils.dip2px(150),
                    DensityUtils.dip2px(150))
                    .fitCenter();
            return Glide.with(getContext())
                    .applyDefaultRequestOptions(options)
                    .load(url);
        }


    }


    /**
     * Returns a new action object on each call. onRenderView passes it to doRender, so every bound
     * row gets its own instance.
     */
    private BravivioBaseChatAction getChatAction() {
        return new BravivioBaseChatAction() {

            @Override
            public BravivioPopupMenu getLongClickMenu(String msgId) {
                // emMsg is null when the id is not among the loaded messages. The recall item is
                // added only for a non-null message that this user sent. The collect and forward
                // items are always added.
                final EMMessage emMsg = getMessage(msgId);
                final BravivioPopupMenu groupPopupMenu = BravivioPopupMenu.newInstance(getContext());
                if (emMsg != null && emMsg.direct() == EMMessage.Direct.SEND) {
                    groupPopupMenu.addItem("撤回消息", new OnBravivioMenuClick() {
                        @Override
                        public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                            // Recall removes the message locally and removes its row. It then
                            // fetches the current user's entry to name them in the tip, and sends
                            // a tip message whose data is the recalled message id. The tip is sent
                            // only while the flag field is true, and the flag is cleared after
                            // sending.
                            getConversation().removeMessage(emMsg.getMsgId());
                            swipeRefreshRecyclerview.notifyItemRemoved(getPosition(emMsg.getMsgId()), BravivioViewTypeEnum.DataView.ordinal());
                            EaseRequestServer.showTargets(getContext(), EMClient.getInstance().getCurrentUser(), new SimpleHttpCallBack<List<ETargetEntity>>() {
                                @Override
                                public void onCallBackEntity(boolean success, String hit, List<ETargetEntity> eTargetEntities) {
                                    super.onCallBackEntity(success, hit, eTargetEntities);
                                    if (flag) {
                                        flag = false;
                                        Map attr = new HashMap();
                                        attr.put("tipChat", true);
                                        // In a group the tip names the fetched user; in a
                                        // one-to-one chat it uses fixed text. If the request
                                        // failed or returned nothing, the tip is still sent, but
                                        // its attributes have no tipContent.
                                        if ((success) && (eTargetEntities.size() > 0)) {
                                            if (isGroupChat()) {
                                                Log.e("TAG", "onCallBackEntity: 对方撤回");
                                                attr.put("tipContent", eTargetEntities.get(0).getName() + "撤回了一条消息");
                                            } else {
                                                attr.put("tipContent", "对方撤回了一条消息");
                                            }
                                        }
                                        sendOtherMessage("CHAT_ACTION_CALL_BACK", emMsg.getMsgId(), attr);
                                    }
                                }
                            });
                        }
                    });
                }

                groupPopupMenu.addItem("收藏", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                        // The toast appears right after the request is started, before
                        // addToCollection's request has returned a result.
                        addToCollection(emMsg);
                        Toast.makeText(getContext(), "收藏成功！", Toast.LENGTH_LONG).show();
                    }
                });
                groupPopupMenu.addItem("转发", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                        // The message goes to ForwardToActivity as a Parcelable under
                        // "forward_message", inside a bundle stored under "data".
                        Intent intent = new Intent(view.getContext(), ForwardToActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("forward_message", emMsg);
                        intent.putExtra("data", bundle);
                        view.getContext().startActivity(intent);
                    }
                });
                return groupPopupMenu;
            }

            // Removes a message only when the conversation holds it. It sets the ARecord "removed"
            // attribute, deletes the message from the store and removes its row, then returns
            // true. It returns false when the id is not found.
            @Override
            public boolean removeMessage(String msgId) {
                super.removeMessage(msgId);
                // 获取消息，
                EMMessage msg = getConversation().getMessage(msgId, false);
                if (msg != null) {
                    // 标记为已删除
                    ARecord.get(msg.getMsgId()).setAttr("removed", true);
                    // 从数据库中删除
                    getConversation().removeMessage(msgId);
                    // 进行刷新
                    swipeRefreshRecyclerview.notifyItemRemoved(getPosition(msgId), BravivioViewTypeEnum.DataView.ordinal());
                    return true;
                }
                return false;
            }

            // Content width is the screen width minus 20dp. For example, a 1080px screen at
            // density 3 gives 1080 - 60 = 1020px.
            @Override
            public int getMaxWidth() {
                return (int) (DensityUtils.getWidthInPx() - DensityUtils.dip2px(20));
            }
        };
    }

    // 接收广播时的消息
    @Subscribe
    public void onEvent(final EData eData) {
        // Work is posted through mHandler. A null event does nothing. CMD messages and messages
        // from other conversations are dropped, and the rest are sorted newest first and inserted
        // at index 0. Only when the insert succeeds does the view scroll down, mark all messages
        // read, post the conversation on EventBus and play the incoming tone. The listener is told
        // about the filtered messages even when the insert fails. Any non-null event resets the
        // CHAT_ACTION_ALERT cache flag for this conversation.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eData == null) {
                    return;
                }
                List<EMMessage> messages = filterMessage(eData.getMessages());
                if (messages.size() > 0) {
                    sortMessage(messages);
                    if (((PageDataCallBack) (swipeRefreshRecyclerview.getPageDataCallBack())).appendData(messages, 0)) {
                        scrollToBottom();
                        if (getConversation() != null) {
                            getConversation().markAllMessagesAsRead();
                            EventBus.getDefault().post(getConversation());
                        }
                        EasemobConfig.playInMsgTip();
                    }
                    if (onBravivioChatListener != null) {
                        onBravivioChatListener.onReceiveMessage(messages);
                    }
                }
                BaseAppUtils.setCacheValue("CHAT_ACTION_ALERT" + conversationId, false);
            }
        });
    }

    // 接收到action广播
    private Handler mHandler = new Handler();

    /**
     * String events are applied on mHandler's thread. Only ACTION_REFRESH_AND_TARGET clears
     * mapTarget, so sender avatars and names are fetched again. The conversation-specific form is
     * the constant plus "_" plus the id; an id of "abc" gives
     * "ACTION_REFRESH_AND_CONVERSATION_abc".
     */
    @Subscribe
    public void onEvent(final String action) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (action.equals(ACTION_REFRESH)) {
                    refresh();
                } else if (action.equals(ACTION_REFRESH_AND_TARGET)) {
                    mapTarget.clear();
                    refresh();
                } else if (action.equals(ACTION_REFRESH_AND_CONVERSATION + "_" + conversationId)) {
                    refresh();
                } else if (action.equals(EXTRA_OPEN_MAJIA_REGRESH)) {
                    refresh();
                }
            }
        });
    }

    //收到发送的广播
    @Subscribe
    public void onEvent(Intent intent) {
        // Unlike the other two handlers, this one is not posted through mHandler, so it runs on
        // the thread that posted the event. The action comes from the "EXTRA_DO_ACTION" extra and
        // defaults to "".
        if (intent.getExtras() == null)
            return;
        String action = intent.getExtras().getString("EXTRA_DO_ACTION", "");
        // 选择图片
        if (action.equals(EXTRA_SELECT_IMAGE)) {
            Log.e("TAG", "onEvent: image");
            // With the "show" extra set, each picked image is sent through sendImageShanMessage;
            // otherwise through sendImageMessage.
            String[] paths = intent.getStringArrayExtra(AConstant.BravivioAlbumActivity.RESULT_IMAGES_PATH.name());
            if (intent.getBooleanExtra("show", false)) {
                for (String p : paths) {
                    sendImageShanMessage(p);
                }
            } else {
                for (String p : paths) {
                    sendImageMessage(p);
                }
            }

            // Video duration is read in milliseconds and turned into whole seconds by integer
            // division, so 12,500 ms becomes 12 seconds.
            paths = intent.getStringArrayExtra(AConstant.BravivioAlbumActivity.RESULT_VIDEO_PATH.name());
            for (String p : paths) {
                long d = 0;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(p);
                d = NumberUtils.formatToLong(mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                sendVideoMessage(p, (int) (d / 1000));
            }
        } else if (action.equals(EXTRA_SELECT_RECORDVIDEO)) {//录制视频
            // The recorded video's duration extra is in milliseconds and is divided by 1000,
            // defaulting to 0 when the extra is absent.
            sendVideoMessage(intent.getStringExtra(AConstant.BravivioRecordVideoActivity.RESULT_VIDEO_PATH.name()),
                    (int) (intent.getLongExtra(AConstant.BravivioRecordVideoActivity.RESULT_VIDEO_DURATION.name(), 0) / 1000));
        } else if (action.equals(EXTRA_SELECT_LOCATION)) {//选择位置
            // The location result arrives as a JSON string. It is parsed into a map whose latitude
            // and longitude go through NumberUtils.formatToDouble, while address and mapShort are
            // turned into strings.
            Map map = JSON.parseObject(intent.getStringExtra(AConstant.BravivioSelectLocationInMap.RESULT_POI_ENTITY.name()), Map.class);
            sendLocationMessage(NumberUtils.formatToDouble(map.get("latitude")), NumberUtils.formatToDouble(map.get("longitude")),
                    map.get("address").toString(), map.get("mapShort").toString());
        } else if (action.equals(EXTRA_SEND_GIFT)) {//发送礼物
            // The gift image path and the optional group tip text both come from this Intent's
            // extras.
            String giftPath = intent.getStringExtra(EXTRA_GIFT_PATH);
            String tipMessage = intent.getStringExtra(EXTRA_SEND_GROUP_GIFT_TIPMESSAGE);
            Map<String, Object> attr = new HashMap<>();
            attr.put("tipChat", true);
            // A gift sends two messages: first a tip message carrying the tip text (a group gift's
            // only; a one-to-one gift has none), then the gift image itself.
            if (tipMessage != null)
                sendOtherMessage("group_chat_send_gift_tip", tipMessage, attr);
            sendImageGiftMessage(giftPath);
        } else if (EXTRA_DELETE_SHAN_IMAGE.equals(action)) {
            // Rebinds every row, so rows are redrawn after a shan image is deleted.
            swipeRefreshRecyclerview.notifyDataChanged();
        } else if (EXTRA_SEND_COLLECTION.equals(action)) {
            // A collected message is re-sent as plain text; an empty or missing text is ignored by
            // sendTextMessage.
            sendTextMessage(intent.getStringExtra("collectionMessage"));
        } else if (action.equals(ACTION_APPEND_MESSAGE)) {
            // An appended message is shown only if it belongs to this view's conversation.
            EMMessage emMessage = intent.getParcelableExtra(ACTION_APPEND_MESSAGE);
            if (EConversationEntity.getConversionId(emMessage).equals(getConversationId())) {
                appendData(emMessage);
            }
        }
    }

    /**
     * Returns a new list and leaves the input untouched. CMD messages and messages whose
     * conversation id differs from this view's are skipped.
     */
    private List<EMMessage> filterMessage(List<EMMessage> messages) {
        List<EMMessage> list = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message.getType() == EMMessage.Type.CMD) {
                continue;
            }
            if (!EConversationEntity.getConversionId(message).equals(conversationId)) {
                continue;
            }
            list.add(message);
        }
        return list;
    }

    /**
     * Scrolls to the newest message and refetches the target entry. The list reloads page 1 only
     * if refreshTarget's flag branch runs.
     */
    public void refresh() {
        scrollToBottom();
        refreshTarget();
    }

    /**
     * On success with a null list, it shows the "user no longer exists" alert. An empty,
     * non-cached list reports a missing conversation, using the target code if known or else the
     * conversation id. A non-empty list stores the first entry, may reload page 1 when the flag
     * field is set, notifies onStartChat, and for non-cached group data reports the user as
     * removed from the group. On failure, onStartChat receives the previous targetEntity, which
     * may be null, and the error text is shown.
     */
    public void refreshTarget() {
        EaseRequestServer.showTargets(getContext(), conversationId, true, new SimpleHttpCallBack<List<ETargetEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String hit, List<ETargetEntity> eTargetEntities) {
                super.onCallBackEntity(success, hit, eTargetEntities);
                if (success) {
                    if (eTargetEntities == null) {
                        AIntent.doAlert("用户已不存在");
                    } else if (eTargetEntities.size() == 0 && !isCacheData) {
                        EasemobConfig.notifyNoneConversation(targetEntity != null ? targetEntity.getCode() : conversationId);
                        return;
                    } else if (eTargetEntities.size() > 0) {
                        targetEntity = eTargetEntities.get(0);
                        if (flag) {
                            flag = true;
                            swipeRefreshRecyclerview.loadData(1);
                        }
                        if (onBravivioChatListener != null) {
                            onBravivioChatListener.onStartChat(eTargetEntities.get(0));
                        }
                        if (isGroupChat()) {
                            if (!isCacheData) {
                                if (targetEntity.isRemoved()) {
                                    EasemobConfig.notifyGroupUserRemoved(targetEntity.getCode(), targetEntity.getName());
                                }
                            }
                        }
                    }
                } else {
                    if (onBravivioChatListener != null) {
                        onBravivioChatListener.onStartChat(targetEntity);
                    }
                    AIntent.doAlert(hit);
                }
            }
        });
    }

    //-------------------------------------------------------------------------------------------------------
    // 发送消息
    public void sendOtherMessage(String action, Object data) {
        // Shorthand with no extra attributes.
        sendOtherMessage(action, data, null);
    }

    /**
     * Shorthand that sends with tipChat set to false.
     */
    public void sendOtherMessage(String action, Object data, Map<String, Object> attr) {
        sendOtherMessage(action, data, false, attr);
    }

    /**
     * The payload is serialized to JSON with Gson and sent as the text body. The action and
     * tipChat attributes are set first, then the entries of attr are applied through
     * EasemobConfig.pullAttr. The message is sent and then appended to this list.
     */
    public void sendOtherMessage(String action, Object data, boolean tipChat, Map<String, Object> attr) {
        EMMessage message = EMMessage.createTxtSendMessage(new Gson().toJson(data), conversationId);
        message.setChatType(getChatType());
        message.setAttribute("action", action);
        message.setAttribute("tipChat", tipChat);
        EasemobConfig.pullAttr(message, attr);
        sendMessage(message);
        appendData(message);
    }

    /**
     * Sends into any conversation with an explicit chat type. The payload is serialized with
     * fastjson, no tipChat attribute is set, and the message is not appended to this view's list.
     */
    public void sendOtherMessage(EMMessage.ChatType chatType, String conversationId, String action, Object data, Map<String, Object> attr) {
        EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(data), conversationId);
        message.setChatType(chatType);
        message.setAttribute("action", action);
        EasemobConfig.pullAttr(message, attr);
        sendMessage(message);
    }

    /**
     * Null or empty text is ignored. Otherwise the text is sent with action "text" and shown at
     * once.
     */
    public void sendTextMessage(String content) {
        if (StringUtils.isEmpty(content))
            return;

        EMMessage message = EMMessage.createTxtSendMessage(content, conversationId);
        message.setChatType(getChatType());
        message.setAttribute("action", "text");
        sendMessage(message);
        appendData(message);
    }

    /**
     * Sends the file at path with action "file". The path is used as given, with no check that the
     * file exists.
     */
    public void startSendFile(String path) {
        EMMessage message = EMMessage.createFileSendMessage(path, conversationId);
        message.setChatType(getChatType());
        message.setAttribute("action", "file");
        sendMessage(message);
        appendData(message);
    }

    /**
     * The voice body's remote URL is set to the local path before sending. The length in seconds
     * is passed through unchanged.
     */
    public void sendVoiceMessage(String path, int second) {
        EMMessage message = EMMessage.createVoiceSendMessage(path, second, conversationId);
        message.setChatType(getChatType());
        ((EMVoiceMessageBody) message.getBody()).setRemoteUrl(path);
        message.setAttribute("action", "voice");
        sendMessage(message);
        appendData(message);
    }

    public void sendImageShanMessage(String path) {
        path = path.replace("file://", "");
        File file = new File(path);
        if (file.exists()) {
            EMMessage message = EMMessage.createImageSendMessage(path, ImageUtils.isGif(file.getAbsolutePath()), conversationId);
            message.setChatType(getChatType());
            EMImageMessageBody imgBody = ((EMImageMessageBody) message.getBody());
            imgBody.setRemoteUrl("file://" + path);
            imgBody.setThumbnailUrl("file://" + path);
            imgBody.setFileName(file.getName());
            message.setAttribute("action", "shanImage");
            sendMessage(message);
            appendData(message);
        }
    }

    /**
     * Same steps as sendImageShanMessage, but tagged with action "image".
     */
    public void sendImageMessage(String path) {
        path = path.replace("file://", "");
        File file = new File(path);
        if (file.exists()) {
            EMMessage message = EMMessage.createImageSendMessage(path, ImageUtils.isGif(file.getAbsolutePath()), conversationId);
            message.setChatType(getChatType());
            EMImageMessageBody imgBody = ((EMImageMessageBody) message.getBody());
            imgBody.setRemoteUrl("file://" + path);
            imgBody.setThumbnailUrl("file://" + path);
            imgBody.setFileName(file.getName());
            message.setAttribute("action", "image");
            sendMessage(message);
            appendData(message);
        }
    }

    /**
     * Same steps again, tagged with action "giftImage"; the gift branch of onEvent(Intent) uses
     * this for the gift picture.
     */
    public void sendImageGiftMessage(String path) {
        path = path.replace("file://", "");
        File file = new File(path);
        if (file.exists()) {
            EMMessage message = EMMessage.createImageSendMessage(path, ImageUtils.isGif(file.getAbsolutePath()), conversationId);
            message.setChatType(getChatType());
            EMImageMessageBody imgBody = ((EMImageMessageBody) message.getBody());
            imgBody.setRemoteUrl("file://" + path);
            imgBody.setThumbnailUrl("file://" + path);
            imgBody.setFileName(file.getName());

            message.setAttribute("action", "giftImage");
            sendMessage(message);
            appendData(message);
        }
    }

    /**
     * A missing file is skipped. The thumbnail is taken from the first frame and written to
     * filesDir/Bravivio/VideoThumb/ under the MD5 of the path, so sending the same path again
     * reuses and overwrites the same file. Both URLs point at local files until the send
     * completes.
     */
    public void sendVideoMessage(String path, int second) {
        File file = new File(path);
        if (file.exists()) {
            String pathCache = getContext().getFilesDir() + "/Bravivio/VideoThumb/"+
                    MD5Encrypt.MD5(path) + ".jpg";
            ImageUtils.compressImage(ImageUtils.getVideoFirstImage(path), pathCache, 50);
            EMMessage message = EMMessage.createVideoSendMessage(path, pathCache, second, conversationId);
            message.setChatType(getChatType());
            EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getBody();
            videoBody.setRemoteUrl("file://" + path);
            videoBody.setThumbnailUrl("file://" + pathCache);
            videoBody.setFileName(file.getName());
            message.setAttribute("action", "video");
            sendMessage(message);
            appendData(message);
        }
    }

    /**
     * Hands the voice call to EasemobMessage for this conversation id.
     */
    public void startSendVoiceCall() {
        EasemobMessage.startCallVoice(getContext(), conversationId);
    }

    /**
     * Hands the video call to EasemobMessage for this conversation id.
     */
    public void startSendVideoCall() {
        EasemobMessage.startCallVideo(getContext(), conversationId);
    }

    /**
     * mapUrl starts as the local map snapshot. If uploading the snapshot succeeds, it is replaced
     * with a server URL built from the returned file path. The message is sent and appended in
     * either case, but only after the upload callback, so nothing appears until then.
     */
    public void sendLocationMessage(double latitude, double longitude, String address, String mapShort) {
        final EMMessage textSendMessage = EMMessage.createLocationSendMessage(latitude, longitude, address, conversationId);
        textSendMessage.setChatType(getChatType());
        textSendMessage.setAttribute("action", "location");
        textSendMessage.setAttribute("mapUrl", "file://" + mapShort);
        EaseRequestServer.uploadFile(mapShort, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String hit, Object datas) {
                super.onCallBack(success, hit, datas);
                if (success) {
                    EFileEntity entity = JSON.parseObject(datas.toString(), EFileEntity.class);
                    textSendMessage.setAttribute("mapUrl", "http://203.0.113.10/app/" + entity.getFilePath());
                }
                sendMessage(textSendMessage);
                appendData(textSendMessage);
            }
        });
    }

    /**
     * The bundle carries EXTRA_SELECT_LOCATION under "EXTRA_DO_ACTION", the key that
     * onEvent(Intent) switches on.
     */
    public void startSendLocation() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DO_ACTION", EXTRA_SELECT_LOCATION);
        AIntent.startSelectLocationInMap(getContext(), bundle);
    }

    /**
     * EXTRA_VIDEO is set alongside EXTRA_SELECT_IMAGE. The matching branch of onEvent(Intent)
     * reads both the image and the video result arrays.
     */
    public void startSendImage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AConstant.BravivioAlbumActivity.EXTRA_VIDEO.name(), true);
        bundle.putString("EXTRA_DO_ACTION", EXTRA_SELECT_IMAGE);
        AIntent.startAlbum(getContext(), bundle);
    }

    //---------------------------------------------------------------------------------------------------

    public void sendMessage(final EMMessage message) {
        // The status callback is attached before the send. On success, every registered
        // EaseMessageCallback is told, including this view's own, which reloads page 1. The
        // message is then updated in the store and a chat record is posted. Errors and progress
        // are ignored.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                for (EaseMessageCallback easeMessageCallback : EasemobConfig.getMsgCallback()) {
                    easeMessageCallback.onSuccess(message);
                    Log.e("TAG", "onSuccess: 数据库的");
                }
                Log.e("TAG", "onSuccess: 是否进入");
                EMClient.getInstance().chatManager().updateMessage(message);
                addChatRecord();
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    // 消息发送成功后刷新列表
    private EaseMessageCallback getCallback() {
        // On success, the message is updated in the store, and the reload of page 1 plus the
        // scroll are posted through mHandler. The instance is stored in the field so that
        // onDetachedFromWindow removes exactly this callback.
        easeMessageCallback = new EaseMessageCallback() {
            @Override
            public void onSuccess(EMMessage message) {
                super.onSuccess(message);
                EMClient.getInstance().chatManager().updateMessage(message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshRecyclerview.loadData(1);
                        scrollToBottom();
                    }
                });
            }
        };
        return easeMessageCallback;
    }

    //添加聊天记录
    private void addChatRecord() {
        // Needs targetEntity to be set; it sends the target's code and type. The server's reply is
        // not used.
        RequestServer.addChatRecord(targetEntity.getCode(), targetEntity.getType(), new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String hit, Object datas) {
                super.onCallBack(success, hit, datas);
            }
        });
    }

    /**
     * CMD messages are never shown. The ARecord "shown" flag keeps a message id from being
     * inserted twice. The flag is set only when the insert at index 0 succeeds, and the list then
     * scrolls to the newest message.
     */
    private void appendData(EMMessage emMessage) {
        if (emMessage.getType() == EMMessage.Type.CMD)
            return;
        if (ARecord.get(emMessage.getMsgId()).getBoolean("shown", false)) {
            return;
        }
        if (((PageDataCallBack) (swipeRefreshRecyclerview.getPageDataCallBack())).appendData(emMessage, 0)) {
            ARecord.get(emMessage.getMsgId()).setAttr("shown", true);
            scrollToBottom();
        }
    }

    /**
     * 0 means one-to-one chat, 1 group chat and 2 chat room. Any other value leaves the previous
     * default in place.
     */
    public void setDefaultChatType(int type) {
        switch (type) {
            case 0:
                defaultChatType = EMMessage.ChatType.Chat;
                break;
            case 1:
                defaultChatType = EMMessage.ChatType.GroupChat;
                break;
            case 2:
                defaultChatType = EMMessage.ChatType.ChatRoom;
                break;
        }
    }

    /**
     * An existing conversation's own type takes priority, then the default chat type, and false
     * when neither is known.
     */
    public boolean isGroupChat() {
        if (getConversation() != null) {
            return getConversation().getType() == EMConversation.EMConversationType.GroupChat;
        } else if (defaultChatType != null) {
            return defaultChatType == EMMessage.ChatType.GroupChat;
        } else {
            return false;
        }
    }

    //-------------------------------------------------------------------------------------------------------

    /**
     * 添加到收藏
     *
     * @param message
     */
    private void addToCollection(EMMessage message) {
        // The message is serialized with fastjson into an EMessageEntity, its ext attributes are
        // copied over, and the JSON is posted with the conversation id. The reply is not used.
        EMessageEntity emMessageEntity = EMessageEntity.objectFromData(JSON.toJSONString(message));
        emMessageEntity.setExt(message.ext());
        EaseRequestServer.addCollection(conversationId, JSON.toJSONString(emMessageEntity), new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String hit, Object datas) {
                super.onCallBack(success, hit, datas);
            }
        });
    }

    /**
     * Based only on targetEntity: type 1 gives GroupChat and anything else Chat. Without a target
     * it falls back to Chat, and defaultChatType is not consulted.
     */
    private EMMessage.ChatType getChatType() {
        if (targetEntity != null) {
            return targetEntity.getType() == 1 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
        }
        return EMMessage.ChatType.Chat;
    }

    /**
     * Linear scan of the loaded messages; returns -1 when the id is not loaded.
     */
    public int getPosition(String msgId) {
        for (int i = 0; i < swipeRefreshRecyclerview.getData().size(); i++) {
            if (swipeRefreshRecyclerview.getData().get(i).getMsgId().equals(msgId))
                return i;
        }
        return -1;
    }

    /**
     * Same scan as getPosition, but returns the message itself, or null when it is not loaded.
     */
    public EMMessage getMessage(String msgId) {
        for (int i = 0; i < swipeRefreshRecyclerview.getData().size(); i++) {
            if (swipeRefreshRecyclerview.getData().get(i).getMsgId().equals(msgId))
                return swipeRefreshRecyclerview.getData().get(i);
        }
        return null;
    }

    /**
     * Cache of sender entries keyed by sender code, filled by onRenderView. It is cleared by
     * ACTION_REFRESH_AND_TARGET and on detach.
     */
    private Map<String, ETargetEntity> mapTarget = new HashMap<String, ETargetEntity>();

    /**
     * EventBus registration lasts only while the view is attached; it is paired with the
     * unregister in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        BravivioBaseMessageRender.clearImageUrlCache();
    }

    /**
     * Unregisters from EventBus, drops cached senders and removes the send-success callback added
     * in initView.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        mapTarget.clear();
        EasemobConfig.removeMessageCallback(easeMessageCallback);
    }

    /**
     * Position 0 is the newest message, which the reversed layout draws at the bottom.
     */
    public void scrollToBottom() {
        swipeRefreshRecyclerview.getSuperRecyclerView().scrollToPosition(0);
    }

    //-------------------------------------------------------------------------------------------------------
    private final int imageWidthPixels = (int) (DensityUtils.dip2px(150));
    /**
     * 150dp in pixels, used for the preloader's fixed size.
     */
    private final int imageHeightPixels = (int) (DensityUtils.dip2px(150));

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Stores the id and, only for a non-empty id, fetches the target entry, which can trigger a
     * reload of page 1.
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
        if (StringUtils.isNotEmpty(conversationId))
            refreshTarget();
    }

    public View getMaskView() {
        return maskView;
    }

    public OnBravivioChatListener getOnBravivioChatListener() {
        return onBravivioChatListener;
    }

    public void setOnBravivioChatListener(OnBravivioChatListener onBravivioChatListener) {
        this.onBravivioChatListener = onBravivioChatListener;
    }

    public ETargetEntity getTargetEntity() {
        return targetEntity;
    }

    /**
     * Changes what getChatType returns for later sends, and whose code and type addChatRecord
     * posts.
     */
    public void setTargetEntity(ETargetEntity targetEntity) {
        this.targetEntity = targetEntity;
    }


    private boolean isFirst = true;

    /**
     * Each row gets 10dp on the left and right and 5dp below. Only the last index, the oldest
     * loaded message drawn at the top, gets an extra 10dp above.
     */
    public class ChatItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition can return -1 for a view no longer in the adapter; such a
            // row just gets the default offsets.
            int index = parent.getChildAdapterPosition(view);
            outRect.left = DensityUtils.dip2px(10);
            outRect.right = DensityUtils.dip2px(10);
            outRect.top = 0;
            if (index == swipeRefreshRecyclerview.getData().size() - 1) { // 最早一条消息上面的边距加大

                outRect.top = DensityUtils.dip2px(10);
            }
            outRect.bottom = DensityUtils.dip2px(5);
        }
    }
}
