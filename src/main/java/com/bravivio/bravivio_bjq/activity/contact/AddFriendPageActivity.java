/*
 * Shows one user passed in whole under the extra "add": avatar, nickname and signature. Tapping
 * the profile row opens MyInforActivity with the user's id and code. The add button asks for a
 * remark name and sends a friend request through EaseRequestServer, which either closes the screen
 * or keeps it open with the error.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.entity.AddEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

/**
 * 添加好友：查找或配对到的用户，可查看其资料或发送好友请求
 */
public class AddFriendPageActivity extends BaseActivity {

    private AddEntity user;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_friend_page;
    }

    @Override
    public void initView() {
        // The caller must put an AddEntity under "add"; initData and the click handlers read user
        // with no null check.
        user = (AddEntity) getIntent().getSerializableExtra("add");
    }

    @Override
    public void initData() {
        setHeadTitle("添加好友");
        ImageUtils.displayImage(getView(R.id.cir_head), user.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        ((TextView) getView(R.id.tv_nickName)).setText(user.getUserNickName());
        ((TextView) getView(R.id.tv_sign)).setText(user.getUserSign());
    }

    @Override
    public void initClick() {
        findViewById(R.id.ll_user_info).setOnClickListener(this);
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_user_info) {
            getActivity(MyInforActivity.class).putExtra(MyInforActivity.EXTRA_USER_ID, user.getUserId())
                    .putExtra(MyInforActivity.EXTRA_USER_CODE, user.getUserCode()).startActivity();
        } else if (v.getId() == R.id.btn_add_friend) {
            DialogUtils.prompt(context, "添加好友", user.getUserNickName(), "请输入备注名...", new DialogUtils.OnPromptCallBack() {
                @Override
                public void promptResult(boolean isOk, String markName) {
                    // Only a confirmed prompt sends a request, and the text entered becomes the
                    // remark name.
                    if (isOk) {
                        addFriend(markName);
                    }
                }
            });
        }
    }

    private void addFriend(String markName) {
        showProgress("请稍后...");
        // The request goes from the signed-in user's code to this user's code with the remark. On
        // success the server's message is toasted and the screen closes. On failure the screen
        // stays open and shows the message in an alert, so the user can try again.
        EaseRequestServer.addFriend(BJQApplication.getInstance().getUserInfo().getUserCode(), user.getUserCode(), markName, 0, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String message, Object data) {
                super.onCallBack(success, message, data);
                hideProgress();
                if (success) {
                    toast(message);
                    finish();
                } else {
                    alert(message);
                }
            }
        });
    }
}
