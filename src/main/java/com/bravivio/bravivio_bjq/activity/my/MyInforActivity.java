/*
 * Shows a user's profile page and acts on it. initView reads the target user id and code from the
 * launching Intent and binds the views. initData sets up the header and the follow and add-friend
 * controls, then showUserInfo fetches the profile and setUserInfo fills in the header, tags, gifts
 * and album. Whether the profile belongs to the logged-in user decides which controls appear and
 * where taps lead; on other profiles, the logged-in user's own membership (userMember) gates the
 * follow, fans, gift, group and album content. targetType, set by checkTarget and by a successful
 * friend request, decides what the add-friend button does, and an EventBus "refreshUserInfo"
 * string reloads the profile.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.bravivio_bjq.entity.GiftEntity;
import com.bravivio.bravivio_bjq.entity.MemberEntity;
import com.bravivio.bravivio_bjq.entity.UserAlbumEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.bravivio.bravivio_bjq.util.ToastUtil;
import com.bravivio.bravivio_bjq.view.DynamicView;
import com.bravivio.bravivio_bjq.view.InfoView;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyInforActivity extends BaseActivity {
    /**
     * Intent extra keys. The user code is the id used for the chat conversation and for the friend
     * server calls, while the numeric id is used for profile, follow and URL requests.
     */
    public static final String EXTRA_USER_CODE = "user_code";
    public static final String EXTRA_USER_ID = "user_id";
    private RelativeLayout rl_info;
    private RelativeLayout rl_dynamic;
    private TextView tv_info;
    private TextView tv_dynamic;
    private View viewInfo;
    private View viewDynamic;
    private InfoView infoView;
    private DynamicView dynamicView;
    private TextView tv_follow;
    private TextView tv_add_friend;
    private View viewCenter;
    private LinearLayout ll_bottom_container;
    private TextView tv_nickname;
    private TextView tv_user_code;
    private TextView tv_sign;
    private TextView tv_city;
    private TextView tv_follow_count;
    private TextView tv_fenxi_count;
    private TextView tv_gift_count;
    private TextView tv_group_count;
    private LinearLayout ll_gift;
    private LinearLayout ll_gift_container;
    private LinearLayout ll_album_container;
    private CircleImageView cir_head;
    private FlexboxLayout flexbox_tag_container;
    /**
     * Id of the profile being shown. Almost every branch compares it with the logged-in user's id
     * to tell the user's own page from someone else's.
     */
    private int userId;
    /**
     * Membership of the logged-in viewer, not of the profile's owner. Null means the viewer is not
     * a member, which hides other users' follow, fans, gift and group lists and their album
     * images. It is only set when the app's user info is non-null.
     */
    private MemberEntity userMember;
    private ImageView img_vip;
    private String userCode;
    /**
     * Every album image URL, including those not shown as thumbnails, so the full-screen viewer
     * can page through all of them.
     */
    private String[] showImg;
    /**
     * 目标类型，0：好友，1:陌生人，2：已邀请
     */
    private int targetType=1;// 默认陌生人状态

    @Override
    public void initView() {
        isEvent = true;//启用eventBus
        // Falls back to 0 when the extra is missing, and the rest of the code then treats 0 as the
        // target id.
        userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        userCode = getIntent().getStringExtra(EXTRA_USER_CODE);
        tv_nickname = getView(R.id.tv_nickname);
        tv_sign = getView(R.id.tv_sign);
        tv_city = getView(R.id.tv_city);
        tv_user_code = getView(R.id.tv_user_code);
        tv_follow_count = getView(R.id.tv_follow_count);
        tv_group_count = getView(R.id.tv_group_count);
        tv_fenxi_count = getView(R.id.tv_fenxi_count);
        tv_gift_count = getView(R.id.tv_gift_count);
        tv_info = getView(R.id.tv_info);
        tv_dynamic = getView(R.id.tv_dynamic);
        tv_follow = getView(R.id.tv_follow);
        tv_add_friend = getView(R.id.tv_add_friend);
        flexbox_tag_container = getView(R.id.flexbox_tag_container);
        ll_gift = getView(R.id.ll_gift);
        ll_gift_container = getView(R.id.ll_gift_container);
        ll_album_container = getView(R.id.ll_album_container);
        ll_bottom_container = getView(R.id.ll_bottom_container);
        viewInfo = getView(R.id.viewInfo);
        viewDynamic = getView(R.id.viewDynamic);
        viewCenter = getView(R.id.viewCenter);
        cir_head = getView(R.id.cir_head);
        rl_info = getView(R.id.rl_info);
        rl_dynamic = getView(R.id.rl_dynamic);
        infoView = getView(R.id.infoView);
        dynamicView = getView(R.id.dynamicView);
        img_vip = getView(R.id.img_vip);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.MyUserInfoTitle));
        setBackKeyColor();
        setHeadTitleColor();
        // On the user's own profile, a settings icon appears in the header; onClick routes its tap
        // (ll_imgRight) to EditUserInfoActivity.
        if (BJQApplication.getInstance().getUserInfo().getUserId() == userId) {
            img_right.setImageResource(R.mipmap.icon_set);
            ll_imgRight.setVisibility(View.VISIBLE);
            ll_imgRight.setOnClickListener(this);
        }
        UserEntity userEntity = BJQApplication.getInstance().getUserInfo();
        if (userEntity != null) {
            userMember = userEntity.getUserMember();
            // Own profile hides the follow and add-friend buttons. Only other profiles query the
            // friend state, so until checkTarget replies, targetType keeps its default of 1
            // (stranger).
            if (userId == userEntity.getUserId()) {
                tv_follow.setVisibility(View.GONE);
                tv_add_friend.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
            } else {
                tv_follow.setVisibility(View.VISIBLE);
                tv_add_friend.setVisibility(View.VISIBLE);
                viewCenter.setVisibility(View.VISIBLE);
                checkTarget();
            }
        }
        // Both tab views get the target id before the profile fetch starts.
        infoView.setUserId(userId);
        dynamicView.setUserInfo(userId);
        showUserInfo();


    }

    /**
     * 检查指定人的状态
     */
    private void checkTarget() {
        // Sends the target's code first, then the logged-in user's code. A success reply whose
        // message equals the exact friend text marks a friend; any other successful message counts
        // as a stranger. On failure, targetType and the button text stay unchanged.
        EaseRequestServer.checkTarget(userCode,
                BJQApplication.getInstance().getUserInfo().getUserCode(), 0, new SimpleHttpCallBack() {
                    @Override
                    public void onCallBack(boolean isOk, String str, Object object) {
                        super.onCallBack(isOk, str, object);

                        if (isOk) {
                            if ("好友关系！".equals(str)) {
                                //已经是好友了
                                targetType = 0;
                                tv_add_friend.setText("聊一聊");

                            } else {
                                //陌生人
                                targetType = 1;
                                tv_add_friend.setText("加好友");
                            }
                        }
                    }
                });
    }

    @Override
    public void initClick() {
        rl_info.setOnClickListener(this);
        rl_dynamic.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_add_friend.setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_fansi).setOnClickListener(this);
        findViewById(R.id.ll_group).setOnClickListener(this);
        ll_gift.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // rl_info and rl_dynamic act as a two-tab toggle: each highlights its own label, shows its
        // own underline and content view, and hides the other tab's.
        switch (v.getId()) {
            case R.id.rl_info:
                tv_info.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewInfo.setVisibility(View.VISIBLE);
                tv_dynamic.setTextColor(getResources().getColor(R.color.colorBlack));
                viewDynamic.setVisibility(View.GONE);
                ll_bottom_container.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                dynamicView.setVisibility(View.GONE);


                break;
            case R.id.rl_dynamic:
                tv_dynamic.setTextColor(getResources().getColor(R.color.colorPrimary));
                viewDynamic.setVisibility(View.VISIBLE);
                tv_info.setTextColor(getResources().getColor(R.color.colorBlack));
                viewInfo.setVisibility(View.GONE);
                ll_bottom_container.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                dynamicView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_follow:
                attention();
                break;
            // Own profile opens the myfollow page; on others, only a member viewer gets the
            // followMy page. The target id is appended to the base URL, so userId 42 adds "42" to
            // the end.
            case R.id.ll_follow:
                if (userId == BJQApplication.getInstance().getUserInfo().getUserId()) {
                    AIntent.startBrowser(context, ServerUrl.myfollow + userId);
                } else {
                    if (userMember == null) {
                        toast("只有会员可见！");
                    } else {
                        AIntent.startBrowser(context, ServerUrl.followMy + userId);
                    }
                }
                break;
            // Both branches open the same fans URL; the only difference is the membership gate on
            // other users' profiles.
            case R.id.ll_fansi:
                if (userId == BJQApplication.getInstance().getUserInfo().getUserId()) {
                    AIntent.startBrowser(context, ServerUrl.fansi + userId);
                } else {
                    if (userMember == null) {
                        toast("只有会员可见！");
                    } else {
                        AIntent.startBrowser(context, ServerUrl.fansi + userId);
                    }
                }

                break;
            // As with fans, the wallet URL is the same for both branches and only the membership
            // gate differs.
            case R.id.ll_gift:
                if (userId == BJQApplication.getInstance().getUserInfo().getUserId()) {
                    AIntent.startBrowser(context, ServerUrl.wallet + userId);

                } else {
                    if (userMember == null) {
                        toast("只有会员可见！");
                    } else {
                        AIntent.startBrowser(context, ServerUrl.wallet + userId);
                    }
                }

                break;
            case R.id.tv_add_friend:
                addFriendorSendMsg();
                break;
            case R.id.ll_group:
                // For the user's own groups, this calls ExitApplication.finishUnActivity with
                // MainActivity, then posts an Intent carrying EXTRA_DO_ACTION "jumpContact" and
                // the string "scrollToGroup" on EventBus, and finishes. The posts come before
                // finish so subscribers get them while this screen is still open.
                if (userId == BJQApplication.getInstance().getUserInfo().getUserId()) {
                    //跳转联系人界面
                    ExitApplication.finishUnActivity(MainActivity.class);
                    Intent ideIntent = new Intent();
                    ideIntent.putExtra("EXTRA_DO_ACTION", "jumpContact");
                    EventBus.getDefault().post(ideIntent);
                    EventBus.getDefault().post("scrollToGroup");
                    finish();

                } else {
                    if (userMember == null) {
                        toast("只有会员可见！");
                    } else {
                        // Another user's groups open in SeeUserGroupsActivity, keyed by the
                        // target's user code.
                        getActivity(SeeUserGroupsActivity.class).putExtra("user_code", userCode).startActivity();
                    }
                }

                break;
            case R.id.ll_imgRight:
                getActivity(EditUserInfoActivity.class).startActivity();
                break;

        }
    }


    /**
     * 加好友或者发消息
     */
    private void addFriendorSendMsg() {
        // targetType 0 opens a chat using the target's code as the conversation id. Type 1 opens a
        // prompt given the shown nickname and then sends a friend request. Type 2 only warns
        // against sending a second request.
        if (targetType == 0) {
            //跳转到聊天界面
            getActivity(ChatActivity.class).putExtra("conversation_id",
                    userCode).startActivity();
        } else if (targetType == 1) {
            // The callback's str is the text entered in the prompt, and it is sent as the third
            // argument of addFriend. Nothing is sent if the dialog returns isOk false.
            DialogUtils.prompt(context, "添加好友", tv_nickname.getText().toString(), "请输入备注名...", new DialogUtils.OnPromptCallBack() {
                @Override
                public void promptResult(boolean isOk, String str) {
                    if (isOk) {
                        showProgress("请稍后...");
                        EaseRequestServer.addFriend(BJQApplication.getInstance().getUserInfo().getUserCode(), userCode,
                                str,
                                0, new SimpleHttpCallBack() {
                                    @Override
                                    public void onCallBack(boolean isOk, String str, Object object) {
                                        super.onCallBack(isOk, str, object);
                                        hideProgress();
                                        if (isOk) {
                                            // After a successful request, further taps hit the
                                            // type 2 warning. checkTarget runs only from initData,
                                            // so this state lasts until the screen is created
                                            // again. The button text is left as it was.
                                            targetType = 2;
                                        } else {
                                            DialogUtils.alert(context, "系统提醒", str);
                                        }

                                    }
                                });
                    }
                }
            });

        } else if (targetType == 2) {
            alert("请不要重复加好友！");
        }
    }

    private void attention() {
        // Sends the logged-in user's id and the target id. On success, the follow button and the
        // divider beside it are hidden. The server message is toasted in both outcomes.
        RequestServer.addUserAttention(BJQApplication.getInstance().getUserInfo().getUserId(),
                userId, 0, new SimpleHttpCallBack() {
                    @Override
                    public void onCallBack(boolean isOk, String str, Object object) {
                        super.onCallBack(isOk, str, object);
                        if (isOk) {
                            tv_follow.setVisibility(View.GONE);
                            viewCenter.setVisibility(View.GONE);
                        }
                        ToastUtil.showShortToast(context, str);
                    }
                });
    }

    @Subscribe
    public void onEvent(String doAction) {
        // Only the exact string "refreshUserInfo" triggers a reload; any other string event is
        // ignored here.
        if ("refreshUserInfo".equals(doAction)) {
            showUserInfo();
        }
    }

    /**
     * 获取用户信息
     */
    private void showUserInfo() {
        // The progress dialog is hidden on any reply. The view is only updated on success with a
        // non-null entity; otherwise the screen keeps its previous values.
        showProgress("获取数据中...");
        RequestServer.showUserInfo(userId, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean bIsOk, String Message, UserEntity UserInfoEntities) {
                super.onCallBackEntity(bIsOk, Message, UserInfoEntities);
                hideProgress();
                if (bIsOk && UserInfoEntities != null) {
                    setUserInfo(UserInfoEntities);
                }
            }
        });
    }


    private void setUserInfo(UserEntity userEntity) {
        ImageUtils.displayImage(cir_head, userEntity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        tv_nickname.setText(userEntity.getUserNickName());
        tv_sign.setText(userEntity.getUserSign());
        tv_city.setText(userEntity.getUserCity());
        tv_user_code.setText(userEntity.getUserAccount());
        tv_follow_count.setText(String.valueOf(userEntity.getUserAttention()));
        tv_fenxi_count.setText(String.valueOf(userEntity.getUserFans()));
        tv_group_count.setText(String.valueOf(userEntity.getUserGroup()));
        // On other profiles, the follow button is shown again from the server's relation flag on
        // every refresh. On the user's own profile it stays hidden as set in initData.
        if (userId != BJQApplication.getInstance().getUserInfo().getUserId()) {
            if (userEntity.isRelation()) {
                tv_follow.setVisibility(View.GONE);
                viewCenter.setVisibility(View.GONE);
            } else {
                tv_follow.setVisibility(View.VISIBLE);
                viewCenter.setVisibility(View.VISIBLE);
            }
        }
        List<String> tagList = new ArrayList<>();
        if (userEntity.getUserMember() != null) {
            String time = userEntity.getUserMember().getEndDateTime();
            // The VIP badge depends on the target's member end time being non-empty. If the target
            // has no member entity at all, the badge keeps whatever visibility it already had.
            img_vip.setVisibility(StringUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        }
        List<String> userTagList = userEntity.getUserTagList();
        if (userTagList != null && userTagList.size() > 0) {
            // With two or more tags, the sex value is inserted at index 1 of the entity's own
            // list; for example [a, b] becomes [a, sex, b]. A single tag gets no sex entry.
            if (userTagList.size() > 1) {
                userTagList.add(1, String.valueOf(userEntity.getUserSex()));
            }
            tagList.addAll(userTagList);
        }
        // Called even with an empty list, so an empty container is passed to the tag helper.
        TagListUtils.getInstance(context).showTag(tagList, flexbox_tag_container, 0);
        List<GiftEntity> giftEntities = userEntity.getUserGiftList();
        showGift(giftEntities);
        showAlbum(userEntity.getUserAlbum());

    }

    /**
     * 显示礼物
     */
    private void showGift(List<GiftEntity> giftEntities) {
        // The count shows the full list size followed by "份", so 7 gifts read "7份". A null or
        // empty list hides the whole gift row.
        if (giftEntities != null && giftEntities.size() > 0) {
            ll_gift.setVisibility(View.VISIBLE);
            tv_gift_count.setText(String.valueOf(giftEntities.size() + "份"));
            // Clears thumbnails from an earlier refresh so reloads don't add duplicates.
            ll_gift_container.removeAllViews();
            int i = 0;
            for (GiftEntity giftEntity : giftEntities) {
                // Returning at i of 5 ends the method after five thumbnails (indices 0 to 4).
                // Because nothing follows the loop, an early return is the same as a break here.
                if (i > 4) {
                    return;
                }
                View giftItemView = LayoutInflater.from(context).inflate(R.layout.item_user_gift_view, null);
                ImageView img_gift = giftItemView.findViewById(R.id.img_gift);
                ImageUtils.displayImage(img_gift, giftEntity.getGiftImageUrl(), R.mipmap.logo);
                // Zero width with weight 1 splits the row evenly among the thumbnails that are
                // added.
                giftItemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                ll_gift_container.addView(giftItemView);
                i++;
            }
        } else {
            ll_gift.setVisibility(View.GONE);
        }
    }

    /**
     * 显示相册
     */
    private void showAlbum(List<UserAlbumEntity> userAlbumEntities) {
        // showImg is sized to the whole list and filled before the skip below, while thumbnails
        // are built only for indices 0 to 3.
        if (userAlbumEntities != null && userAlbumEntities.size() > 0) {
            ll_album_container.setVisibility(View.VISIBLE);
            ll_album_container.removeAllViews();
            showImg = new String[userAlbumEntities.size()];
            for (int i = 0; i < userAlbumEntities.size(); i++) {
                showImg[i] = userAlbumEntities.get(i).getAlbumImageUrl();
                // 只显示前几张，其余地址仍收集用于大图浏览
                if (i > 3) {
                    continue;
                }
                View albumItemView = LayoutInflater.from(context).inflate(R.layout.item_user_album, null);
                ImageView img_user_album = albumItemView.findViewById(R.id.img_user_album);
                // Own album shows the real images. On others, a member viewer sees the real images
                // and a non-member sees a fixed placeholder.
                if (userId == BJQApplication.getInstance().getUserInfo().getUserId()) {
                    ImageUtils.displayImage(img_user_album, userAlbumEntities.get(i).getAlbumImageUrl());
                } else {
                    if (userMember == null) {
                        img_user_album.setImageResource(R.mipmap.icon_shan);
                    } else {
                        ImageUtils.displayImage(img_user_album, userAlbumEntities.get(i).getAlbumImageUrl());
                    }
                }

                // With one or two photos, each thumbnail is a fixed 90dp square; with three or
                // more, the image keeps the item layout's own size.
                if (userAlbumEntities.size() == 1 || userAlbumEntities.size() == 2) {
                    ViewGroup.LayoutParams layoutParams = img_user_album.getLayoutParams();
                    layoutParams.width = DensityUtils.dip2px(90);
                    layoutParams.height = DensityUtils.dip2px(90);
                    img_user_album.setLayoutParams(layoutParams);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // Adds a 10dp left margin before every thumbnail except the first.
                layoutParams.setMargins(i == 0 ? 0 : DensityUtils.dip2px(10),
                        0, 0, 0);
                albumItemView.setLayoutParams(layoutParams);
                // Captures the loop index for the listener, which opens the viewer at
                // showImg[finalI] with the full URL array. The field is read at click time, so
                // after a refresh it points to the newest array.
                final int finalI = i;
                img_user_album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userId == BJQApplication.getInstance().getUserInfo().getUserId()) {

                            AIntent.startShowImage(context, showImg[finalI], showImg);
                        } else {
                            if (userMember == null) {
                                // Non-member viewers get an alert instead of the viewer, matching
                                // the placeholder shown in the thumbnail.
                                alert("您当前权限不能查看全部图片，开通会员后可以查看");
                            } else {
                                AIntent.startShowImage(context, showImg[finalI], showImg);
                            }
                        }

                    }
                });

                ll_album_container.addView(albumItemView);
            }
        } else {
            // A null or empty album hides the container. Its old child views are not removed in
            // this branch, only hidden.
            ll_album_container.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutResId() {
        // Layout inflated by BaseActivity for this screen; every id bound in initView must exist
        // in it.
        return R.layout.activity_my_infor;
    }


}
