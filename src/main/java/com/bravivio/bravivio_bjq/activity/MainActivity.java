/*
 * Main screen: three swipeable pages under the header, two notice bars for unread messages and new
 * friends, and a popup menu on the header's right text. The unread counts live in the ARecord
 * "MainUnRead". showUnRead reads them into the bars, and the EventBus handlers and the new-friends
 * path update the record and then call showUnRead again. initView must run before initData, which
 * uses viewPager and the notice bars; BaseActivity keeps that order.
 */
package com.bravivio.bravivio_bjq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.adapter.BravivioPageFragmentAdapter;
import com.bravivio.android.base.fragment.BravivioHeadTabFragment;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.base.link.activity.BravivioTakeMoneyActivity;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.contact.CreateGroupActivity;
import com.bravivio.bravivio_bjq.activity.contact.FateMatchActivity;
import com.bravivio.bravivio_bjq.activity.contact.LookupActivity;
import com.bravivio.bravivio_bjq.activity.contact.NewFriendsActivity;
import com.bravivio.bravivio_bjq.activity.contact.SearchFriendsActivity;
import com.bravivio.bravivio_bjq.activity.login.LoginActivity;
import com.bravivio.bravivio_bjq.activity.my.AboutActivity;
import com.bravivio.bravivio_bjq.activity.my.EditUserInfoActivity;
import com.bravivio.bravivio_bjq.activity.my.FeedbackActivity;
import com.bravivio.bravivio_bjq.activity.my.MyDynamicActivity;
import com.bravivio.bravivio_bjq.activity.my.MyFollowActivity;
import com.bravivio.bravivio_bjq.activity.my.MyGuardActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.fragment.GoodFriendsFragment;
import com.bravivio.bravivio_bjq.fragment.GroupChatFragment;
import com.bravivio.bravivio_bjq.fragment.TribeFragment;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.view.MsgListView;
import com.flyco.tablayout.SlidingTabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * 主界面：好友、群聊、部落三页，新消息和新朋友的提醒，“更多”菜单打开其余的功能与退出登录
 */
public class MainActivity extends BaseActivity {

    /**
     * 联系人页中好友与群聊的位置
     */
    private static final int PAGE_FRIENDS = 0, PAGE_GROUPS = 1;
    /**
     * Holds the three top-level pages; PAGE_FRIENDS and PAGE_GROUPS index into it.
     */
    private BravivioViewPager viewPager;
    private TextView tv_new_message, tv_new_contact;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Turns on EventBus delivery for this screen (BaseActivity leaves it off); the onEvent
        // handlers below need it.
        isEvent = true;
        viewPager = getView(R.id.viewPager);
        tv_new_message = getView(R.id.tv_new_message);
        tv_new_contact = getView(R.id.tv_new_contact);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.app_name));
        hideBackkey();
        setRightText("更多");
        BravivioPageFragmentAdapter adapter = new BravivioPageFragmentAdapter(getSupportFragmentManager());
        // The page order here fixes PAGE_FRIENDS (0) and PAGE_GROUPS (1). Reordering this list
        // means changing those constants too.
        adapter.setFragments(Arrays.<Fragment>asList(new GoodFriendsFragment(), groupPages(), new TribeFragment()));
        // Titles pair with the fragments above by index.
        adapter.setTitles(Arrays.asList("好友", "群聊", "部落"));
        viewPager.setAdapter(adapter);
        ((SlidingTabLayout) getView(R.id.slidingTablayout)).setViewPager(viewPager);
        // Shows whatever counts the record already holds, before any event arrives.
        showUnRead();
        // 首次登录先完善个人资料
        if (getIntent().getIntExtra("first_login", 0) == 1) {
            getActivity(EditUserInfoActivity.class).startActivity();
        }
    }

    /**
     * 群聊页：全部群聊，以及按标签筛选的我创建的群、我加入的群
     */
    private Fragment groupPages() {
        BravivioHeadTabFragment pages = new BravivioHeadTabFragment();
        pages.setTabSpaceEqual(true);
        String[] titles = {"全部", "我创建的", "我加入的"};
        // A null tag leaves its page without arguments, so the first page lists every group. The
        // other two carry their tag under the EXTRA_TAG name.
        String[] tags = {null, "created", "joined"};
        for (int i = 0; i < titles.length; i++) {
            GroupChatFragment page = new GroupChatFragment();
            if (tags[i] != null) {
                Bundle arguments = new Bundle();
                arguments.putString(AConstant.BravivioChatGroupActivity.EXTRA_TAG.name(), tags[i]);
                page.setArguments(arguments);
            }
            pages.addItem(titles[i], page);
        }
        return pages;
    }

    @Override
    public void initClick() {
        ll_textRight.setOnClickListener(this);
        tv_new_message.setOnClickListener(this);
        tv_new_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles its header back key first; here that key is hidden by hideBackkey,
        // so only the branches below apply.
        super.onClick(v);
        if (v.getId() == R.id.ll_textRight) {
            showMenu();
        } else if (v.getId() == R.id.tv_new_message) {
            // The new-message bar switches to the friends page (index 0).
            viewPager.setCurrentItem(PAGE_FRIENDS);
        } else if (v.getId() == R.id.tv_new_contact) {
            openNewFriends();
        }
    }

    private void showMenu() {
        BravivioPopupMenu.newInstance(context)
                .addItem("我的资料", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem item, View fromView) {
                        // The profile is read when the entry is tapped, not when the menu is
                        // built, so the latest stored user is used.
                        UserEntity user = BJQApplication.getInstance().getUserInfo();
                        getActivity(MyInforActivity.class).putExtra(MyInforActivity.EXTRA_USER_ID, user.getUserId())
                                .putExtra(MyInforActivity.EXTRA_USER_CODE, user.getUserCode()).startActivity();
                    }
                })
                .addItem("新朋友", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem item, View fromView) {
                        openNewFriends();
                    }
                })
                .addItem("搜索", open(SearchFriendsActivity.class))
                .addItem("筛选", open(LookupActivity.class))
                .addItem("缘分配对", open(FateMatchActivity.class))
                .addItem("创建群聊", open(CreateGroupActivity.class))
                .addItem("排行榜", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem item, View fromView) {
                        BravivioPopupMenu rankings = BravivioPopupMenu.newInstance(context);
                        // The rankings are a second popup shown centred over a mask; the
                        // MsgListView is given the popup that holds it.
                        rankings.addItem(new MsgListView(context, rankings)).showFromCenterMask();
                    }
                })
                .addItem("我的动态", open(MyDynamicActivity.class))
                .addItem("我的关注", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem item, View fromView) {
                        getActivity(MyFollowActivity.class).putExtra(MyFollowActivity.EXTRA_USER_ID,
                                BJQApplication.getInstance().getUserInfo().getUserId()).startActivity();
                    }
                })
                .addItem("我的守护", open(MyGuardActivity.class))
                .addItem("余额提现", open(BravivioTakeMoneyActivity.class))
                .addItem("意见反馈", open(FeedbackActivity.class))
                .addItem("关于我们", open(AboutActivity.class))
                .addItem("退出登录", new OnBravivioMenuClick() {
                    @Override
                    public void onClick(BravivioMenuItem item, View fromView) {
                        logout();
                    }
                })
                .showAnchorRight(ll_textRight);
    }

    /**
     * Builds a menu action that starts the given screen with no extras. It is shared by the
     * entries that need nothing more.
     */
    private OnBravivioMenuClick open(final Class<?> screen) {
        return new OnBravivioMenuClick() {
            @Override
            public void onClick(BravivioMenuItem item, View fromView) {
                getActivity(screen).startActivity();
            }
        };
    }

    private void openNewFriends() {
        // The new-friend count is cleared before the list opens. showUnRead hides a bar whose
        // count is 0, so the bar disappears at once.
        ARecord.get("MainUnRead").setAttr("NewContact", 0);
        showUnRead();
        getActivity(NewFriendsActivity.class).startActivity();
    }

    private void logout() {
        // Only after the server accepts the logout are the chat client logged out and the stored
        // user cleared. On failure the user stays signed in and sees the server's message.
        showProgress("退出中...");
        RequestServer.logout(new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String message, Object data) {
                super.onCallBack(success, message, data);
                hideProgress();
                if (success) {
                    EMClient.getInstance().logout(true);
                    BJQApplication.getInstance().cleanUserInfo();
                    getActivity(LoginActivity.class).startActivity();
                    // Finishing the main screen means going back from the login screen does not
                    // return to it.
                    finish();
                } else {
                    toast(message);
                }
            }
        });
    }

    /**
     * 新消息和新朋友的数量，由 BJQApplication 记在 ARecord "MainUnRead" 中
     */
    private void showUnRead() {
        // Missing keys count as 0. For example, NewMessage 3 and NewContact 0 show "新消息 3" and
        // hide the new-friend bar.
        ARecord record = ARecord.get("MainUnRead");
        int newMessage = record.getInt("NewMessage", 0);
        int newContact = record.getInt("NewContact", 0);
        tv_new_message.setText("新消息 " + newMessage);
        tv_new_message.setVisibility(newMessage > 0 ? View.VISIBLE : View.GONE);
        tv_new_contact.setText("新朋友 " + newContact);
        tv_new_contact.setVisibility(newContact > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * String events arrive on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // In the second branch, the cast null selects the EMConversation overload, which ignores
        // its argument and recounts unread messages from the chat client.
        if ("RefreshMainUnRead".equals(event)) {
            showUnRead();
        } else if ("ACTION_REFRESH_DATA_CHANGE".equals(event)) {
            // 聊天界面关闭：其会话已读
            onEvent((EMConversation) null);
        } else if ("scrollToGroup".equals(event)) {
            viewPager.setCurrentItem(PAGE_GROUPS);
        }
    }

    /**
     * 打开会话后其消息已读：按剩余的未读数刷新提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EMConversation conversation) {
        // The stored count is replaced by the chat client's total unread count, so the
        // conversation argument is never read and null is accepted.
        ARecord.get("MainUnRead").setAttr("NewMessage", EMClient.getInstance().chatManager().getUnreadMessageCount());
        showUnRead();
    }

    /**
     * jumpContact switches to the friends page. selectedAction passes the filter's sex (-1 when
     * absent), age and area on to SearchFriendsActivity.
     */
    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        if ("jumpContact".equals(action)) {
            viewPager.setCurrentItem(PAGE_FRIENDS);
        } else if ("selectedAction".equals(action)) {
            // 筛选的结果：按性别、年龄、地区查找用户
            getActivity(SearchFriendsActivity.class).putExtra("sex", intent.getIntExtra("sex", -1))
                    .putExtra("age", intent.getStringExtra("age")).putExtra("area", intent.getStringExtra("area")).startActivity();
        }
    }
}
