/*
 * Drives QQ, WeChat and Alipay sign-in and passes the user profile that the app server has checked
 * to a caller-supplied OnBravivioLoginListener. QQ runs in two SDK steps: qqLogin stores the
 * session token in LConfig.mTencent, then getQQUserInfo fetches the profile and sends it to
 * LRequestHelper.checkQqAuthor. WeChat is split across two calls: wxLogin sends the auth request
 * and stores the listener in a static field, and the flow only finishes when onWxAuthorBack
 * receives the SDK response. Alipay first gets an auth string from the server, runs AuthTask on a
 * worker thread, and sends the returned auth_code back to the server.
 */
package com.bravivio.base.link;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.base.link.entity.AliUserEntity;
import com.bravivio.base.link.entity.QQUserEntity;
import com.bravivio.base.link.entity.WXUserEntity;
import com.bravivio.base.link.listener.OnBravivioLoginListener;
import com.bravivio.base.link.server.LRequestHelper;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers that run QQ, WeChat and Alipay sign-in and hand the server-checked user to an
 * OnBravivioLoginListener.
 */
public class BravivioLoginUtils {

    /**
     * Public and static, so code outside this class can reach the listener of the latest qqLogin
     * call; getQQUserInfo also reuses it for reAuth, and each qqLogin call replaces it.
     */
    public static IUiListener loginUiListener;
    /**
     * Listener for the WeChat sign-in in progress, set by wxLogin and read by onWxAuthorBack; only
     * one is held, so a second wxLogin before the response arrives replaces the first.
     */
    private static OnBravivioLoginListener<WXUserEntity> onWxBravivioLoginListener;

    /**
     * The token is stored before the profile is fetched, because getQQUserInfo builds its UserInfo
     * from the token then held in LConfig.mTencent. Errors and cancellation only show a toast and
     * never reach the listener, and exceptions in the completion path are printed and dropped.
     */
    public static void qqLogin(Activity activity, OnBravivioLoginListener<QQUserEntity> onBravivioLoginListener) {
        loginUiListener= new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    initOpenidAndToken((JSONObject) o);
                    getQQUserInfo(activity, onBravivioLoginListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "QQ授权失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "您取消了QQ授权！", Toast.LENGTH_LONG).show();
            }
        };
        LConfig.mTencent.login(activity, "get_user_info", loginUiListener);
    }

    /**
     * The token and openid are set only when all three values are non-empty; a missing key makes
     * getString throw, which is caught, so the session is left unchanged.
     */
    private static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                LConfig.mTencent.setAccessToken(token, expires);
                LConfig.mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The openid is taken from the session that initOpenidAndToken filled, not from the profile
     * JSON. The listener receives the entity returned by the server check, not the raw SDK
     * profile.
     */
    private static void getQQUserInfo(Context context, OnBravivioLoginListener<QQUserEntity> onBravivioLoginListener) {
        final UserInfo mInfo = new UserInfo(context, LConfig.mTencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object object) {
                try {
                    JSONObject jsonObject = (JSONObject) object;
                    QQUserEntity qqUserEntity = QQUserEntity.objectFromData(jsonObject.toString());
                    qqUserEntity.setOpenid(LConfig.mTencent.getOpenId());
                    // A ret of 100030 sends nothing to the server; reAuth reuses loginUiListener,
                    // so a completed re-authorization runs the whole token-then-profile path
                    // again. The cast to Activity holds because qqLogin passes its Activity here.
                    if (jsonObject.getInt("ret") == 100030) {
                        // authorization incomplete, ask the user to authorize again
                        LConfig.mTencent.reAuth((Activity) context, "all", loginUiListener);
                    } else {
                        Log.d("STAG", "QQ用户信息：" + jsonObject.toString());
                        LRequestHelper.checkQqAuthor(qqUserEntity, new SimpleHttpCallBack<QQUserEntity>() {
                            @Override
                            public void onCallBackEntity(boolean success, String message, QQUserEntity data) {
                                super.onCallBackEntity(success, message, data);
                                if (success) {
                                    if (onBravivioLoginListener != null) {
                                        onBravivioLoginListener.onLoginSuccess(data);
                                    }
                                } else {
                                    AIntent.doAlert(message);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.d("STAG", "getUserInfo:" + "onCancel");
                Toast.makeText(context, "已取消获取QQ用户信息！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("STAG", "getUserInfo:" + "onError");
                Toast.makeText(context, "获取QQ用户信息失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests the snsapi_userinfo scope; the listener is used only when onWxAuthorBack is later
     * called with the SDK response.
     */
    public static void wxLogin(OnBravivioLoginListener<WXUserEntity> onWxBravivioLoginListener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        LConfig.mWxApi.sendReq(req);
        BravivioLoginUtils.onWxBravivioLoginListener = onWxBravivioLoginListener;
    }

    /**
     * errCode 0 sends the one-time code to the server, whose answer goes to onLoginSuccess, or to
     * onLoginFail plus an alert. Any other errCode passes the whole response, serialized to JSON
     * by fastjson, to onLoginFail. Both paths read the static listener, so they reach whichever
     * listener the latest wxLogin stored.
     */
    public static void onWxAuthorBack(SendAuth.Resp resp) {
        if (resp.errCode == 0) {
            LRequestHelper.checkWxAuthor(resp.code, new SimpleHttpCallBack<WXUserEntity>() {
                @Override
                public void onCallBackEntity(boolean success, String message, WXUserEntity data) {
                    super.onCallBackEntity(success, message, data);
                    if (success) {
                        if (onWxBravivioLoginListener != null) {
                            onWxBravivioLoginListener.onLoginSuccess(data);
                        }
                    } else {
                        if (onWxBravivioLoginListener != null) {
                            onWxBravivioLoginListener.onLoginFail(message);
                        }
                        AIntent.doAlert(message);
                    }
                }
            });
        } else {
            if (onWxBravivioLoginListener != null) {
                onWxBravivioLoginListener.onLoginFail(JSON.toJSONString(resp));
            }
        }
    }

    /**
     * Three hops: the server returns the auth string, AuthTask.authV2 runs on a new thread and its
     * result is read once it returns, and the auth_code is checked by the server. A failure of the
     * first hop only shows an alert.
     */
    public static void aliLogin(final Activity activity, final OnBravivioLoginListener<AliUserEntity> onBravivioLoginListener) {
        LRequestHelper.doAliLogin(new SimpleHttpCallBack<String>() {
            @Override
            public void onCallBackEntity(boolean success, String message, String data) {
                super.onCallBackEntity(success, message, data);
                if (success) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AuthTask authTask = new AuthTask(activity);
                            Map<String, String> result = authTask.authV2(data, true);
                            // resultStatus is parsed to an int, and only 9000 continues to the
                            // code exchange; every other value sends the cancellation message to
                            // the listener.
                            int resultCode = NumberUtils.formatToInt(result.get("resultStatus"));
                            if (resultCode == 9000) {
                                // The result value is a query-style string, so getUrlParams splits
                                // it into a map from which auth_code is read.
                                Map<String, Object> paramMap = OKHttpUtils.getUrlParams(result.get("result"));
                                String authCode = paramMap.get("auth_code").toString();
                                LRequestHelper.checkAliAuthor(authCode, new SimpleHttpCallBack<AliUserEntity>() {
                                    @Override
                                    public void onCallBackEntity(boolean success, String message, AliUserEntity data) {
                                        super.onCallBackEntity(success, message, data);
                                        if (success) {
                                            if (onBravivioLoginListener != null) {
                                                onBravivioLoginListener.onLoginSuccess(data);
                                            }
                                        } else {
                                            if (onBravivioLoginListener != null) {
                                                onBravivioLoginListener.onLoginFail(message);
                                            }
                                        }
                                    }
                                });
                            } else {
                                if (onBravivioLoginListener != null) {
                                    // Told on the UI thread, where the listener shows it.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onBravivioLoginListener.onLoginFail("您取消了支付宝授权！");
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                } else {
                    AIntent.doAlert(message);
                }
            }
        });
    }

}
