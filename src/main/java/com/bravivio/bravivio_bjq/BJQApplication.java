/*
 * Sets up the app process once. onCreate fixes the app id and server base URL, turns base-library
 * features on or off, starts the map, push, player, chat and link modules, and wires chat
 * callbacks to an unread-count record plus an EventBus refresh event. The current user is kept
 * through AppUserInfo: saveUserInfo and cleanUserInfo change it, and initFinalParams copies its id
 * and code into OKHttpUtils final params and the AConfig user listener.
 */
package com.bravivio.bravivio_bjq;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.BaseApplication;
import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.map.MConfig;
import com.bravivio.base.mediaplayer.PLConfig;
import com.bravivio.base.push.PHConfig;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.js.JaveScriptWebView;
import com.bravivio.bravivio_bjq.view.AppUserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class BJQApplication extends BaseApplication {

    private static BJQApplication mBJQApplication;

    @Override
    public void onCreate() {
        super.onCreate();

        Bravivio_APP_Id=12;
        // Must be set before initFinalParams runs at the end of onCreate, because that method
        // reads the user through this field and would otherwise dereference null.
        mBJQApplication = this;
        // Mode 0 is Context.MODE_PRIVATE, so the localData preferences file is private to this
        // app.
        AppUserInfo.memoryDataInfo=getSharedPreferences("localData", 0);

        AConfig.setBrowserBgTip(false);
        AConfig.initConfig("http://203.0.113.10/Bravivio_BJQ/");
        BaseRequest.checkVersionUrl="http://203.0.113.10/Bravivio_BJQ/mobile/appversion/version?id=";
        AConfig.setTargetJavaScriptClass(JaveScriptWebView.class);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        removeBaseFunction(AConstant.BaseFunctionEnum.相册识别二维码);
        MConfig.initConfig(this);
        AConfig.setSlideMaxTouchX(DensityUtils.dip2px(58.0F));
        AConfig.setBrowserMask(true);
        AConfig.setBrowserMoreAction(false);
        EasemobConfig.initConfig(this, "YOUR_EASEMOB_APP_KEY");

        PHConfig.initConfig(this);
        PLConfig.initConfig(this);

        LConfig.initConfig(this, "http://203.0.113.10/Bravivio_BJQ/",
                "YOUR_WECHAT_APP_ID",
                "",
                "YOUR_ALIPAY_APP_ID");
        LConfig.initFunctions(LConstant.LinkFunctionEnum.支付宝支付,
                LConstant.LinkFunctionEnum.余额支付,
                LConstant.LinkFunctionEnum.分享到微信好友,
                LConstant.LinkFunctionEnum.分享到微信朋友圈);

        // Each callback first stores its latest count under its own key in the shared MainUnRead
        // record, then posts the plain string RefreshMainUnRead. Storing first means EventBus
        // subscribers that react by re-reading the record see the new value.
        EasemobConfig.setOnChatListener(new EasemobConfig.OnChatListener() {
            @Override
            public void onNewMessage(int newMessage) {
                ARecord.get("MainUnRead").setAttr("NewMessage",newMessage);
                EventBus.getDefault().post("RefreshMainUnRead");
            }

            @Override
            public void onNewContact(int newContact) {
                ARecord.get("MainUnRead").setAttr("NewContact",newContact);
                EventBus.getDefault().post("RefreshMainUnRead");
            }

        });

        initFinalParams();

    }

    public static BJQApplication getInstance() {
        if (mBJQApplication == null) {
            return new BJQApplication();
        }
        return mBJQApplication;
    }

    /**
     * Does nothing when no user is stored. The listener captures the UserEntity read at this
     * moment, so after saveUserInfo stores a different user, this must run again before the new id
     * is reported.
     */
    public void initFinalParams() {
        final UserEntity userInfo = mBJQApplication.getUserInfo();
        if (userInfo != null) {
            OKHttpUtils.addFinalParams("userId", userInfo.getUserId());
            OKHttpUtils.addFinalParams("userCode", userInfo.getUserCode());

            AConfig.setOnUserInfoListener(new AConfig.OnUserInfoListener() {
                @Override
                public int getUserId() {
                    return userInfo.getUserId();
                }
            });
        }
    }

    /**
     * A null user is ignored here, so the stored user stays unchanged; clearing goes through
     * cleanUserInfo instead.
     */
    public void saveUserInfo(UserEntity userInfo) {
        if (userInfo != null) {
            AppUserInfo.setUser(userInfo);
        }
    }

    public void cleanUserInfo() {
        AppUserInfo.setUser(null);
    }

    public UserEntity getUserInfo() {
        return AppUserInfo.getUser();
    }

}
