/*
 * Shows one post fetched by id, with its author, tags, images, likers and a two-level comment
 * list, and lets the reader like or unlike the post or a comment, reply, send a gift, share, or
 * open the author's profile. initView reads the intent extras and binds the views, and initData
 * sets the title and calls showData. showData requests the post, then rebuilds the header through
 * showUserInfo and the comments through showComment. A sent comment and each like change call
 * showData again and post "refreshDynamicData"; a "sendGiftRefresh" event also reloads. Fields
 * carry state between calls: the last answer's ids, the reply target, the like flags and the set
 * of comments liked on this screen.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.msg.SelectGiftActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.entity.CommentEntity;
import com.bravivio.bravivio_bjq.entity.DynamicAboutEntity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicDetailsActivity extends BaseActivity {
    /**
     * intent参数:动态id
     */
    public static final String EXTRA_DYNAMIC_ID = "dynamic_id";
    /**
     * intent参数:标题
     */
    public static final String EXTRA_TITLE = "title";
    private TextView tv_nickName, tv_time, tv_content, tv_comment, tv_browse_count, tv_share_count, tv_dynamic_location;
    private TextView tv_gift_count, tv_comment_count, tv_zan_count, tv_zan_person;
    private CircleImageView cir_head;
    private ImageView img_dynamic_zan;
    private ImageView img_sendGift, img_share, img_vip;
    private LinearLayout ll_comment, ll_sendgift_person, ll_level_meum;
    private FlexboxLayout flexbox_tag_container;
    private LinearLayout ll_gift;
    private LinearLayout ll_zan_container, ll_comment_all_count, ll_location_city;
    private EditText et_comment;
    private ScrollView scrollView;
    private LinearLayout llContainer;
    /**
     * Parent comment id for the next comment sent: -1 makes it a top-level comment, and a tap on a
     * comment's reply text sets it to that comment's id. It goes back to -1 only after a comment
     * is sent successfully.
     */
    private int parentI = -1;
    /**
     * Author of the comment being replied to, paired with parentI; -1 when not replying.
     */
    private int toUserId = -1;
    private String title;
    /**
     * Read from the intent and 0 when the extra is missing; used to fetch the post and to like or
     * unlike it.
     */
    private int dynamicId;
    /**
     * URL of the post's first file, passed to the share screen; it keeps its previous value (null
     * at first) when the answer has no files.
     */
    private String dynamicImageUrl;
    private String dynamicContent;
    private int userId;
    private String userCode;
    /**
     * targetId is the post id from the last answer and is what sendComment posts to, so it is 0
     * until the first load succeeds. zanType records what was tapped (0 post, 1 comment, 2 reply)
     * so the like callbacks know which flag to set. commentId holds the id of the latest top-level
     * comment added by showComment.
     */
    private int targetId, dynamicZan = 0, zanType = 0, addZan = 0, commentId, secondZan = 0;
    /**
     * Set to 0 after a comment is sent so the next showData answer scrolls to the bottom once;
     * back to -1 after that scroll.
     */
    private int pinglunFinish = -1;
    /**
     * Filled only by successful comment likes in addState and emptied by deleteZan, never from the
     * server answer, so each comment starts unliked when this screen opens.
     */
    private final Set<Integer> likedCommentIds = new HashSet<>();

    @Override
    public void initView() {
        isEvent = true;
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // Falls back to 0 when the caller gave no id.
        dynamicId = getIntent().getIntExtra(EXTRA_DYNAMIC_ID, 0);
        et_comment = (EditText) getView(R.id.et_comment);
        cir_head = (CircleImageView) getView(R.id.cir_head);
        tv_nickName = (TextView) getView(R.id.tv_nickName);
        tv_time = (TextView) getView(R.id.tv_time);
        tv_content = (TextView) getView(R.id.tv_content);
        tv_comment = (TextView) getView(R.id.tv_comment);
        tv_browse_count = (TextView) getView(R.id.tv_browse_count);
        tv_zan_count = (TextView) getView(R.id.tv_zan_count);
        tv_gift_count = (TextView) getView(R.id.tv_gift_count);
        tv_comment_count = (TextView) getView(R.id.tv_comment_count);
        tv_share_count = (TextView) getView(R.id.tv_share_count);
        tv_zan_person = (TextView) getView(R.id.tv_zan_person);
        tv_dynamic_location = (TextView) getView(R.id.tv_dynamic_location);
        img_dynamic_zan = (ImageView) getView(R.id.img_dynamic_zan);
        img_sendGift = (ImageView) getView(R.id.img_sendGift);
        img_share = (ImageView) getView(R.id.img_share);
        img_vip = (ImageView) getView(R.id.img_vip);
        scrollView = (ScrollView) getView(R.id.scrollView);
        ll_comment = (LinearLayout) getView(R.id.ll_comment);
        flexbox_tag_container = (FlexboxLayout) getView(R.id.flexbox_tag_container);
        ll_gift = (LinearLayout) getView(R.id.ll_gift);
        ll_sendgift_person = (LinearLayout) getView(R.id.ll_sendgift_person);
        llContainer = (LinearLayout) getView(R.id.llContainer);
        ll_zan_container = (LinearLayout) getView(R.id.ll_zan_container);
        ll_comment_all_count = (LinearLayout) getView(R.id.ll_comment_all_count);
        ll_location_city = (LinearLayout) getView(R.id.ll_location_city);
    }

    @Override
    public void initData() {
        setHeadTitle(title);
        // Loads the post; every later refresh goes through the same call.
        showData();
    }

    @Override
    public void initClick() {
        // The send button is looked up here instead of being kept in a field.
        findViewById(R.id.img_send).setOnClickListener(this);
        img_dynamic_zan.setOnClickListener(this);
        img_sendGift.setOnClickListener(this);
        img_share.setOnClickListener(this);
        cir_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; the switch below only covers the views
        // registered in initClick.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_send:
                sendComment();
                break;
            case R.id.img_dynamic_zan:
                // Set before the request so the callback updates dynamicZan rather than a comment
                // flag.
                zanType = 0;
                // dynamicZan comes from the last answer's like list: 0 sends a like and 1 takes it
                // back. The 1 is passed as the request's dynamicNum.
                if (dynamicZan == 0) {
                    addState(0, dynamicId, 1, tv_zan_count, img_dynamic_zan);
                } else {
                    deleteZan(0, dynamicId, 1, tv_zan_count, img_dynamic_zan);
                }
                break;
            case R.id.img_sendGift:
                // The gift screen gets type 2, this post's id and the author's id from the last
                // answer (0 before the first load).
                getActivity(SelectGiftActivity.class).putExtra("type", 2).putExtra("dynamic_id", dynamicId).putExtra("buser_id", userId).startActivity();
                break;
            case R.id.img_share:
                // Passes the first image URL and the text from the last answer; both are null if
                // no answer has arrived yet.
                getActivity(DynamicShareActivity.class).putExtra("dynamic_image", dynamicImageUrl).putExtra("dynamic_content", dynamicContent).startActivity();
                break;
            case R.id.cir_head:
                //跳转到用户信息页
                getActivity(MyInforActivity.class).putExtra("user_id", userId).putExtra("user_code", userCode).startActivity();
                break;
        }
    }

    /**
     * 发布评论
     */
    private void sendComment() {
        String content = et_comment.getText().toString();
        // StringUtils.isEmpty rejects only null or "", so text of spaces alone is still sent.
        if (StringUtils.isEmpty(content)) {
            toast("请输入评论内容");
            return;
        }
        showProgress("发布评论……");
        // Sends the text with the post id, plus the reply target: -1 and -1 for a top-level
        // comment, or the comment and author chosen through a reply tap.
        RequestServer.addComment(content, targetId, parentI, toUserId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String msg, Object object) {
                super.onCallBack(success, msg, object);
                hideProgress();
                // On failure the typed text and the reply target stay, so sending again replies to
                // the same comment.
                if (success) {
                    // Clears the reply target so the next comment is top-level again, and restores
                    // the plain hint.
                    parentI = -1;
                    toUserId = -1;
                    et_comment.setText("");
                    et_comment.setHint("评论");
                    ViewUtils.closeKeyboard(et_comment);
                    // Must be set before showData so its answer sees it and scrolls to the new
                    // comment.
                    pinglunFinish = 0;
                    showData();
                    // Tells EventBus subscribers elsewhere that the post changed.
                    EventBus.getDefault().post("refreshDynamicData");
                }
            }
        });
    }

    /**
     * 显示数据
     */
    private void showData() {
        showProgress("显示数据……");
        RequestServer.showDynamicDetails(dynamicId, new SimpleHttpCallBack<DynamicEntity>() {

            @Override
            public void onCallBackEntity(boolean success, String msg, DynamicEntity entity) {
                super.onCallBackEntity(success, msg, entity);
                hideProgress();
                // On failure nothing on screen changes; only the progress dialog is hidden.
                if (success) {
                    showUserInfo(entity);
                    showComment(entity.getComments());
                    if (pinglunFinish == 0) {
                        // The scroll waits for the next layout pass so the freshly added comment
                        // views are measured first. The listener removes itself after the first
                        // layout pass.
                        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(View.FOCUS_DOWN);//滚动到最底部
                                        // Reset so later reloads, such as after a like or a gift,
                                        // leave the scroll position alone.
                                        pinglunFinish = -1;
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 显示动态信息
     */
    private void showUserInfo(DynamicEntity entity) {
        // Kept for later calls: the post id for sendComment, and the author's id and code for the
        // gift and profile screens.
        targetId = entity.getDynamicId();
        userId = entity.getUserId();
        userCode = entity.getUserCode();
        dynamicContent = entity.getDynamicContent();
        if (entity.getDynamicFiles() != null && entity.getDynamicFiles().size() > 0) {
            dynamicImageUrl = entity.getDynamicFiles().get(0).getFilePathUrl();//动态图片
        }
        ImageUtils.displayImage(cir_head, entity.getUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        tv_nickName.setText(entity.getUser().getUserNickName());
        tv_time.setText(entity.getDynamicDateTime());
        tv_content.setText(entity.getDynamicContent());
        // Shows the count with a fixed suffix, e.g. a count of 5 gives "5条评论回复".
        tv_comment.setText(entity.getCommentNum() + "条评论回复");
        tv_browse_count.setText(entity.getBrowseNum() + "");
        tv_zan_count.setText(String.valueOf(entity.getDynamicNum()));
        tv_comment_count.setText(String.valueOf(entity.getCommentNum()));
        tv_gift_count.setText(String.valueOf(entity.getGifyNum()));
        // The location row is hidden when the address is null or empty.
        if (StringUtils.isEmpty(entity.getDynamicAddress())) {
            ll_location_city.setVisibility(View.GONE);
        } else {
            ll_location_city.setVisibility(View.VISIBLE);
            tv_dynamic_location.setText(entity.getDynamicAddress());
        }
        // The VIP badge shows only when the answer has a non-empty end date time.
        if (StringUtils.isNotEmpty(entity.getEndDateTime())) {
            img_vip.setVisibility(View.VISIBLE);
        } else {
            img_vip.setVisibility(View.GONE);
        }
        //显示标签
        UserEntity user = entity.getUser();
        if (user != null) {
            List<String> userTagList = user.getUserTagList();
            if (userTagList != null && userTagList.size() > 0) {
                // The sex value, as a string, is put in second place: tags [a, b, c] become [a,
                // sex, b, c], and [a] becomes [a, sex]. A null or empty list gets no sex entry.
                if (userTagList.size() > 1) {
                    userTagList.add(1, user.getUserSex() + "");
                } else {
                    userTagList.add(user.getUserSex() + "");
                }
            }
            // Called even when the tag list is null or empty.
            TagListUtils.getInstance(context).showDynamicTag(userTagList, flexbox_tag_container);
        }
        //显示动态图片
        TagListUtils.getInstance(context).showDynamicFile(entity.getDynamicFiles(), llContainer, entity);
        //显示赞
        List<DynamicAboutEntity> likeUsers = entity.getLikeUsers();
        // The like key starts liked when the reader is among those who liked the post, so a like
        // from an earlier visit can be taken back.
        dynamicZan = 0;
        // Null entries are skipped, and the loop keeps going after a match; the like ids are
        // compared with the logged-in user's id.
        for (int i = 0; likeUsers != null && i < likeUsers.size(); i++) {
            if (likeUsers.get(i) != null && likeUsers.get(i).getUserId() == BJQApplication.getInstance().getUserInfo().getUserId()) {
                dynamicZan = 1;
            }
        }
        img_dynamic_zan.setImageResource(dynamicZan == 1 ? R.mipmap.icon_zan_count : R.mipmap.icon_unzan_count);
        String zanNames = "";
        if (likeUsers != null && likeUsers.size() > 0) {
            ll_zan_container.setVisibility(View.VISIBLE);
            for (int i = 0; i < likeUsers.size(); i++) {
                // Stops after index 10, so at most 11 names are joined; with 15 likers only the
                // first 11 appear.
                if (i > 10) {
                    break;
                }
                // The first entry starts the string and later entries are added with "、". If the
                // first entry has no nickname, the string begins with "、".
                if (i == 0) {
                    if (likeUsers.get(i) != null && likeUsers.get(i).getUser() != null && StringUtils.isNotEmpty(likeUsers.get(i).getUser().getUserNickName())) {
                        zanNames = likeUsers.get(i).getUser().getUserNickName();
                    }
                } else {
                    if (likeUsers.get(i) != null && likeUsers.get(i).getUser() != null && StringUtils.isNotEmpty(likeUsers.get(i).getUser().getUserNickName())) {
                        zanNames += "、" + likeUsers.get(i).getUser().getUserNickName();
                    }
                }
            }
        } else {
            ll_zan_container.setVisibility(View.GONE);
        }
        // When no nickname was collected, tv_zan_person keeps its previous text.
        if (StringUtils.isNotEmpty(zanNames)) {
            // Html.fromHtml renders the suffix in black, e.g. "A、B" gives "A、B等觉得很赞".
            String pl = "<font color='#000000'>等觉得很赞</font>";
            String finalPl = zanNames + pl;
            tv_zan_person.setText(Html.fromHtml(finalPl));
        }
    }

    /**
     * 显示评论
     */
    private void showComment(List<CommentEntity> list) {

        // A null or empty list hides the comment count row.
        if (list != null && list.size() > 0) {
            ll_comment_all_count.setVisibility(View.VISIBLE);
            // Cleared before rebuilding so each reload does not add the comments a second time.
            ll_comment.removeAllViews();
            for (final CommentEntity comment : list) {

                // A parent id of -1 marks a top-level comment; any other value is a reply.
                if (comment.getParentId() == -1) {
                    View inflate = LayoutInflater.from(context).inflate(R.layout.item_level_one_comment, null);
                    ImageView head_img = inflate.findViewById(R.id.cir_head);
                    ImageView img_zan = inflate.findViewById(R.id.img_zan);//赞
                    TextView tv_name = inflate.findViewById(R.id.tv_name);//名字
                    TextView tv_count = inflate.findViewById(R.id.tv_count);//点赞数量
                    TextView tv_content = inflate.findViewById(R.id.tv_content);//内容
                    TextView tv_time = inflate.findViewById(R.id.tv_time);//时间
                    TextView tv_reply = inflate.findViewById(R.id.tv_reply);
                    // Points at the reply container of the latest top-level row, which is where
                    // the replies that follow it are added.
                    ll_level_meum = inflate.findViewById(R.id.ll_level_meum);

                    // Replies are matched against this id, so a reply shows only if it comes after
                    // its parent and before the next top-level comment. For [c10, reply to 10,
                    // c11, reply to 10] the last reply is not shown.
                    commentId = comment.getCommentId();

                    UserEntity user = comment.getUser();
                    // With no user, the head image and name keep the layout's defaults.
                    if (user != null) {
                        ImageUtils.displayImage(head_img, user.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                        tv_name.setText(user.getUserNickName());
                    }
                    tv_content.setText(comment.getCommentContent());
                    tv_time.setText(comment.getCommentDateTime());
                    tv_count.setText(String.valueOf(comment.getCommentPraise()));

                    img_zan.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Makes the callback set addZan rather than the post or reply flag.
                            zanType = 1;
                            // addZan is taken from the like state of this comment.
                            addZan = likedCommentIds.contains(comment.getCommentId()) ? 1 : 0;
                            // Comments are liked with type 1 and the same count argument as the
                            // post.
                            if (addZan == 0) {
                                addState(1, comment.getCommentId(), 1, tv_count, img_zan);
                            } else {
                                deleteZan(1, comment.getCommentId(), 1, tv_count, img_zan);
                            }
                        }
                    });
                    tv_reply.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Stores the reply target that sendComment uses next. The hint shows
                            // the author's nickname, or nothing after the colon when the comment
                            // has no user.
                            parentI = comment.getCommentId();
                            toUserId = comment.getUserId();
                            et_comment.setHint("评论：" + (comment.getUser() != null ? comment.getUser().getUserNickName() : ""));
                            ViewUtils.openKeyboard(et_comment);
                        }
                    });
                    ll_comment.addView(inflate);//添加一级评论
                } else {
                    // A reply before any top-level comment in this list is checked against the
                    // commentId left from the previous build.
                    if (commentId == comment.getParentId()) {
                        View secondView = LayoutInflater.from(context).inflate(R.layout.item_second_comment, null);
                        ImageView second_head_img = secondView.findViewById(R.id.cir_head);
                        ImageView second_img_zan = secondView.findViewById(R.id.img_zan);//赞
                        TextView second_tv_name = secondView.findViewById(R.id.tv_name);//名字
                        TextView second_tv_count = secondView.findViewById(R.id.tv_count);//点赞数量
                        TextView second_tv_content = secondView.findViewById(R.id.tv_content);//内容
                        TextView second_tv_time = secondView.findViewById(R.id.tv_time);//时间
                        if (comment.getUser() != null) {
                            ImageUtils.displayImage(second_head_img, comment.getUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                            second_tv_name.setText(comment.getUser().getUserNickName());
                        }
                        second_tv_content.setText(comment.getCommentContent());
                        second_tv_time.setText(comment.getCommentDateTime());
                        second_tv_count.setText(String.valueOf(comment.getCommentPraise()));

                        second_img_zan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Makes the callback set secondZan.
                                zanType = 2;
                                // secondZan is likewise taken from the like state of this reply.
                                secondZan = likedCommentIds.contains(comment.getCommentId()) ? 1 : 0;
                                if (secondZan == 0) {
                                    // Replies are liked with type 1, the same type as top-level
                                    // comments.
                                    addState(1, comment.getCommentId(), 1, second_tv_count, second_img_zan);
                                } else {
                                    deleteZan(1, comment.getCommentId(), 1, second_tv_count, second_img_zan);
                                }
                            }
                        });
                        ll_level_meum.addView(secondView);//添加二级评论
                    }

                }
            }
        } else {
            ll_comment_all_count.setVisibility(View.GONE);
        }
    }

    /**
     * 增加赞
     */
    private void addState(int type, int targetId, int dynamicNum, final TextView zanCount, final ImageView img_zan) {
        // Only comment likes (type not 0) are recorded in likedCommentIds; the post's like state
        // is read back from the answer in showUserInfo.
        final Integer likedId = type != 0 ? targetId : null;
        RequestServer.doClick(type, targetId, dynamicNum, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String msg, Object obj) {
                super.onCallBack(success, msg, obj);
                // Shows the server message whether or not the like succeeded.
                toast(msg);
                if (success) {
                    // zanType was set by the tap that started this request and picks which flag
                    // becomes 1.
                    if (zanType == 0) {
                        dynamicZan = 1;
                    } else if (zanType == 1) {
                        addZan = 1;
                    } else {
                        secondZan = 1;
                    }
                    if (likedId != null) {
                        likedCommentIds.add(likedId);
                    }
                    // Reloads the post so the counts come from the server.
                    showData();
                    // The icon is set after showData is started; showUserInfo sets the post's
                    // like icon again from the answer, and leaves the comments' icons.
                    img_zan.setImageResource(R.mipmap.icon_zan_count);
                    // Tells EventBus subscribers that the post changed.
                    EventBus.getDefault().post("refreshDynamicData");
                }
            }
        });
    }

    /**
     * 取消赞
     */
    private void deleteZan(int type, int targetId, int dynamicNum, final TextView zanCount, final ImageView img_zan2) {
        // Mirrors addState for removing a like, but without a toast.
        final Integer unlikedId = type != 0 ? targetId : null;
        RequestServer.deleteClick(type, targetId, dynamicNum, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String msg, Object obj) {
                super.onCallBack(success, msg, obj);
                if (success) {
                    if (zanType == 0) {
                        dynamicZan = 0;
                    } else if (zanType == 1) {
                        addZan = 0;
                    } else {
                        secondZan = 0;
                    }
                    if (unlikedId != null) {
                        // Removing the id means the next tap on that comment sends a like again.
                        likedCommentIds.remove(unlikedId);
                    }
                    showData();
                    // Marks the tapped icon as not liked once the like is removed.
                    img_zan2.setImageResource(R.mipmap.icon_unzan_count);
                    EventBus.getDefault().post("refreshDynamicData");
                }
            }
        });
    }


    @Subscribe
    public void onEvent(String type) {
        // Only "sendGiftRefresh" reloads the post; any other string, including
        // "refreshDynamicData", is ignored here.
        if ("sendGiftRefresh".equals(type)) {
            showData();
        }
    }


    @Override
    public int getLayoutResId() {
        // Layout that holds every view id bound in initView.
        return R.layout.activity_dynamic_details;
    }
}
