/*
 * Shows the signed-in user's profile from the UserEntity cached in BJQApplication and lets the
 * user change one field at a time. Each edit puts its field into map and calls editUserInfo, which
 * sends the map. On success it saves the returned UserEntity back into the application, redraws
 * the screen through setUserInfo, and starts a new map. The avatar makes two trips through
 * onDefaultEvent: the album result is sent to the crop screen, and the cropped image is uploaded.
 * Leaving through the back view or the back, menu or home keys is allowed only when
 * perfectUserInfo passes, and onDestroy posts "refreshUserInfo" on EventBus.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.UserAlbumEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.listener.OnSelectedPickerView;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.view.BjqPickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：个人信息
 */
public class EditUserInfoActivity extends BaseActivity {
    /**
     * Profile labels; setUserInfo rewrites them from the cached user after every successful edit.
     */
    private TextView tv_IDCode, tv_nickname, tv_person_sign,
            tv_age, tv_person_height, tv_weight, tv_city, tv_sex;
    private CircleImageView cir_head;
    //head_action
    public static final String EXTRA_HEAD_ACTION = "head_action";
    /**
     * Holds the fields of one edit; a new map is started once it is sent, so that each edit sends
     * only what it changes.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Last signature read from the cached user; it prefills the signature dialog.
     */
    private String userSign;
    private LinearLayout ll_person_album;

    @Override
    public void initView() {
        // The album and crop results arrive over EventBus (onDefaultEvent).
        isEvent = true;
        tv_IDCode = getView(R.id.tv_IDCode);
        tv_sex = getView(R.id.tv_sex);
        tv_city = getView(R.id.tv_city);
        tv_weight = getView(R.id.tv_weight);
        tv_person_height = getView(R.id.tv_person_height);
        tv_age = getView(R.id.tv_age);
        tv_person_sign = getView(R.id.tv_person_sign);
        tv_nickname = getView(R.id.tv_nickname);
        ll_person_album = getView(R.id.ll_person_album);
        cir_head = getView(R.id.cir_head);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.personTitle));
        setUserInfo();
    }

    /**
     * 功能描述：设置页面用户信息
     */
    private void setUserInfo() {
        // When the cached user is null, every label keeps its layout text.
        UserEntity userInfo = BJQApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            ImageUtils.displayImage(cir_head, userInfo.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            tv_nickname.setText(userInfo.getUserNickName());
            userSign = userInfo.getUserSign();
            tv_person_sign.setText(userSign);
            // A value of 0 is shown as empty text; otherwise a unit is appended, so an age of 25
            // shows as "25岁" and a height of 170 as "170cm".
            tv_age.setText(String.valueOf(userInfo.getUserAge() == 0 ? "" : userInfo.getUserAge() + "岁"));
            tv_person_height.setText(String.valueOf(userInfo.getUserHeight() == 0 ? "" : userInfo.getUserHeight() + "cm"));
            tv_weight.setText(String.valueOf(userInfo.getUserWeight() == 0 ? "" : userInfo.getUserWeight() + "kg"));
            tv_city.setText(userInfo.getUserCity());
            tv_IDCode.setText(userInfo.getUserAccount());
            // Sex code 2 is treated elsewhere as not yet chosen, so in that case the label keeps
            // its layout text.
            if (userInfo.getUserSex() != 2) {
                tv_sex.setText(userInfo.getUserSexStr());
            }
        }
    }

    @Override
    public void initClick() {
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.ll_album).setOnClickListener(this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_person_sign).setOnClickListener(this);
        findViewById(R.id.ll_age).setOnClickListener(this);
        findViewById(R.id.ll_person_height).setOnClickListener(this);
        findViewById(R.id.ll_weight).setOnClickListener(this);
        findViewById(R.id.ll_location_city).setOnClickListener(this);
        findViewById(R.id.ll_income).setOnClickListener(this);
        findViewById(R.id.ll_xiangzhao).setOnClickListener(this);
        findViewById(R.id.ll_quanling).setOnClickListener(this);
        findViewById(R.id.ll_shijian).setOnClickListener(this);
        findViewById(R.id.ll_chengdu).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_xingqu).setOnClickListener(this);
        findViewById(R.id.ll_aihao).setOnClickListener(this);
        findViewById(R.id.ll_myTag).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The header back view closes the screen only when the required fields are filled;
            // otherwise perfectUserInfo shows a toast and the screen stays open.
            case R.id.ll_back:
                if (perfectUserInfo()) {
                    finish();
                }
                break;
            case R.id.ll_head:
                Bundle bundle = new Bundle();
                // Tagging the album request with EXTRA_HEAD_ACTION lets onDefaultEvent send this
                // result on to cropping.
                bundle.putString("EXTRA_DO_ACTION", EXTRA_HEAD_ACTION);
                bundle.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 1);
                AIntent.startAlbum(context, bundle);
                break;
            case R.id.ll_album:
                getActivity(MyAlbumActivity.class).startActivity();
                break;
            case R.id.ll_nickname:
                // The string given here is the server field name used as the map key; the shown
                // label is refreshed later from the server reply through setUserInfo.
                showInputUserInfo("修改昵称", InputType.TYPE_CLASS_TEXT, "请输入昵称",
                        "userNickName", tv_nickname, "");
                break;
            case R.id.ll_person_sign:
                View dialog = LayoutInflater.from(context).inflate(R.layout.item_sign_view, null);
                EditText et_sign = dialog.findViewById(R.id.et_sign);
                et_sign.setText(userSign);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialog);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty signature is refused with a toast and nothing is sent;
                        // otherwise the label is updated before the request goes out.
                        if (StringUtils.isNotEmpty(et_sign.getText().toString())) {
                            map.put("userSign", et_sign.getText().toString());
                            tv_person_sign.setText(et_sign.getText().toString());
                            editUserInfo();
                        } else {
                            toast("请输入签名");
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.ll_age:
                showInputUserInfo("修改年龄", InputType.TYPE_CLASS_NUMBER, "请输入年龄", "userAge", tv_age, "岁");
                break;
            case R.id.ll_person_height:
                showInputUserInfo("修改身高", InputType.TYPE_CLASS_NUMBER, "请输入身高", "userHeight", tv_person_height, "cm");
                break;
            case R.id.ll_weight:
                showInputUserInfo("修改体重", InputType.TYPE_CLASS_NUMBER, "请输入体重", "userWeight", tv_weight, "kg");
                break;
            case R.id.ll_location_city:
                // Only the city is kept from the picker; the province is not stored or sent.
                BjqPickerView.getInstance(context).showProvince(new OnSelectedPickerView() {
                    @Override
                    public void onSelected(String province, String city) {
                        tv_city.setText(city);
                        map.put("userCity", city);
                        editUserInfo();
                    }
                });
                break;
            case R.id.ll_myTag:
                getActivity(MyTagsActivity.class).startActivity();
                break;
            case R.id.ll_aihao:
                getActivity(HobbyActivity.class).startActivity();
                break;
            case R.id.ll_sex:
                // Sex can be set only once: the dialog opens only when the code is 2 and the label
                // text is "未知"; any other state shows a toast instead.
                int userSex = BJQApplication.getInstance().getUserInfo().getUserSex();
                String userSexStr = BJQApplication.getInstance().getUserInfo().getUserSexStr();
                if (userSex == 2 && userSexStr.equals("未知")) {
                    modifySex();
                } else {
                    toast("性别不可重复修改");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The album strip is rebuilt on every resume, so photos changed in MyAlbumActivity appear
        // on return.
        showUserAlbum();
    }

    /**
     * 功能描述：获取个人相册数据
     */
    private void showUserAlbum() {
        List<UserAlbumEntity> userAlbumEntities = BJQApplication.getInstance().getUserInfo().getUserAlbum();
        if (userAlbumEntities != null && userAlbumEntities.size() > 0) {
            ll_person_album.removeAllViews();
            for (int i = 0; i < userAlbumEntities.size(); i++) {
                // At most three thumbnails are shown, at indices 0 to 2; at i == 3 the method
                // returns, so an album of 5 photos yields 3 views.
                if (i > 2) {
                    return;
                }
                View user_album = LayoutInflater.from(context).inflate(R.layout.edit_user_album, null);
                ImageView img_user_album = user_album.findViewById(R.id.img_user_album);
                ImageUtils.displayImage(img_user_album, userAlbumEntities.get(i).getAlbumImageUrl(), R.mipmap.logo);
                ll_person_album.addView(user_album);
            }
        }
    }

    /**
     * 功能描述：修改性别
     */
    private void modifySex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialog = LayoutInflater.from(context).inflate(R.layout.item_choose_sex, null);
        builder.setView(dialog);
        // Keeps the dialog returned by show() so that both option handlers can dismiss it after
        // choosing.
        AlertDialog show = builder.show();
        dialog.findViewById(R.id.tv_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Male is sent as 0 and female as 1; the label is set locally and then rewritten
                // from the reply if the request succeeds.
                map.put("userSex", 0);
                editUserInfo();
                tv_sex.setText("男");
                show.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                map.put("userSex", 1);
                editUserInfo();
                tv_sex.setText("女");
                show.dismiss();
            }
        });
    }

    /**
     * 功能描述：修改用户信息弹窗
     *
     * @param title
     * @param code
     * @param hint
     * @param mapParams
     * @param textView
     */
    private void showInputUserInfo(String title, int code, String hint,
                                   String mapParams, TextView textView, String unit) {
        // Only OK triggers a request; cancel leaves map untouched. The value goes into map as a
        // String, even for the number inputs such as age.
        DialogUtils.prompt(context, code, title, hint, new DialogUtils.OnPromptCallBack() {
            @Override
            public void promptResult(boolean isOk, String value) {
                if (isOk) {
                    map.put(mapParams, value);
                    editUserInfo();
                }
            }
        });
    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        // First trip: the single picked image is handed to the crop screen instead of being
        // uploaded directly.
        if (EXTRA_HEAD_ACTION.equals(action)) {
            String path = intent.getStringExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name());
            AIntent.startCropImage(context, path);
        } else if (AConstant.BravivioCropImageActivity.class.getSimpleName().equals(action)) {
            String imagePath = intent.getStringExtra(AConstant.BravivioCropImageActivity.RESULT_IMAGE_PATH.name());
            cir_head.setImageURI(Uri.parse(imagePath));
            if (StringUtils.isNotEmpty(imagePath)) {
                // The avatar is sent as a File.
                map.put("userHeadImg", new File(imagePath));
                editUserInfo();
            }
        }
    }

    /**
     * 功能描述 修改用户信息
     */
    private void editUserInfo() {
        showProgress("修改中...");
        // On success the returned UserEntity replaces the cached user and every label is redrawn
        // from it; on failure the message is shown in a dialog and the locally set label stays as
        // it is.
        RequestServer.editUserInfo(map, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, UserEntity entity) {
                super.onCallBackEntity(success, message, entity);
                hideProgress();
                if (success) {
                    toast(message);
                    BJQApplication.getInstance().saveUserInfo(entity);
                    setUserInfo();
                } else {
                    alert(message);
                }
            }
        });
        // The map is replaced right after the request is started, not in the callback, so the next
        // edit begins empty even while this one is still pending.
        map = new HashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted every time the screen is destroyed, whether or not any edit succeeded.
        EventBus.getDefault().post("refreshUserInfo");
    }

    /**
     * 功能描述：资料是否完善（头像、昵称、性别、年龄、城市），不完善时提示，不可离开
     */
    private boolean perfectUserInfo() {
        UserEntity userInfo = BJQApplication.getInstance().getUserInfo();
        // A profile counts as complete only with a head image, a nickname, sex not 2, age not 0
        // and a city; for example, a user with everything set but age 0 fails and sees the toast.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUserHeadImg()) || StringUtils.isEmpty(userInfo.getUserNickName())
                || userInfo.getUserSex() == 2 || userInfo.getUserAge() == 0 || StringUtils.isEmpty(userInfo.getUserCity())) {
            toast("请完善头像、昵称、性别、年龄和所在城市");
            return false;
        }
        return true;
    }

    /**
     * 功能描述:点击返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, menu or home, a complete profile calls finish and then still passes the key to
        // super; an incomplete one returns false without calling super. Any other key goes
        // straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME) {
            if (perfectUserInfo()) {
                finish();
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_user_info;
    }

}
