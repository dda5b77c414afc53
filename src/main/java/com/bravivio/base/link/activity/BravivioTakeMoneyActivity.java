/*
 * Drives a balance-withdrawal screen. On creation it loads the current balance and a
 * server-provided notice, hides payout channels switched off in LConfig, and preselects a channel
 * from the launching Intent. takeType (0 Alipay, 1 WeChat) and currBalance are shared between the
 * click handlers and submit. submit checks the typed amount against currBalance and a 1-yuan
 * minimum, then asks for the pay password in a dialog. It then runs the chosen channel's login to
 * get an account id before doRequest sends the TakeMoneyEntity.
 */
package com.bravivio.base.link.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.EditUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.base.link.BravivioLoginUtils;
import com.bravivio.base.link.BravivioPayDialog;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.bravivio.base.link.entity.AliUserEntity;
import com.bravivio.base.link.entity.LOrderEntity;
import com.bravivio.base.link.entity.TakeMoneyEntity;
import com.bravivio.base.link.entity.WXUserEntity;
import com.bravivio.base.link.listener.OnBravivioLoginListener;
import com.bravivio.base.link.listener.OnBravivioPayOperateListener;
import com.bravivio.base.link.server.LRequestHelper;

/**
 * 余额提现
 */
public class BravivioTakeMoneyActivity extends BravivioBaseSlidingActivity {
    private TextView tvBalance;
    private EditText etMoney;
    private TextView tvInfo;
    /**
     * Selected payout channel: 0 means Alipay, and changeTakeType and submit treat any other value
     * as WeChat.
     */
    private int takeType = 0;
    /**
     * Last balance reported by the server. It stays 0.0 until checkBalance succeeds, so while the
     * lookup is pending or after it fails, every positive amount fails the balance check in
     * submit.
     */
    private double currBalance = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_link_activity_take_money);
        setTitle("余额提现");
        initView();
        initData();
        // Runs after initView so the chooser views exist. The extra defaults to 0, which selects
        // Alipay even when configuration hid that row; in that case submit reports it as
        // unsupported.
        changeTakeType(getIntent().getIntExtra(AConstant.BravivioTakeMoneyActivity.EXTRA_SELECT_INDEX.name(), 0));
    }

    public void initData() {
        LRequestHelper.checkBalance(new SimpleHttpCallBack<LOrderEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, LOrderEntity data) {
                super.onCallBackEntity(isSuccess, message, data);
                if (isSuccess) {
                    // On failure only the label is reset to 0; currBalance keeps its previous
                    // value.
                    currBalance = data.getDouble("balance");
                    tvBalance.setText("余额：" + data.getDouble("balance") + "元");
                } else
                    tvBalance.setText("余额：0元");
            }
        });
    }

    public void initView() {
        tvBalance = (TextView) getView(com.bravivio.base.link.R.id.android_base_tvBalance);
        etMoney = (EditText) getView(com.bravivio.base.link.R.id.android_base_etMoney);
        tvInfo = (TextView) getView(com.bravivio.base.link.R.id.android_base_link_tvInfo);
        findViewById(R.id.android_base_llPayAli).setOnClickListener(this);
        findViewById(R.id.android_base_llPayWx).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        // Asynchronous. The notice row is shown with the server's takeInfo text only when the call
        // succeeds; otherwise it is removed from the layout.
        LRequestHelper.showConfig(new SimpleHttpCallBack<BaseEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, BaseEntity data) {
                super.onCallBackEntity(isSuccess, message, data);
                if (isSuccess) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(data.getString("takeInfo"));
                } else
                    tvInfo.setVisibility(View.GONE);
            }
        });
        // Hidden rows can't be clicked, but the Intent extra passed to changeTakeType can still
        // select their type.
        if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.微信支付))
            findViewById(R.id.android_base_llPayWx).setVisibility(View.GONE);
        if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.支付宝支付))
            findViewById(R.id.android_base_llPayAli).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // super runs first so base-class click handling still applies to views this class does not
        // match.
        super.onClick(view);
        if (view.getId() == R.id.android_base_llPayAli) {
            changeTakeType(0);
        } else if (view.getId() == R.id.android_base_llPayWx) {
            changeTakeType(1);
        } else if (view.getId() == R.id.tvSubmit) {
            submit();
        }
    }

    /**
     * Marks the chosen row with its check image and full opacity, dims the other row to 0.4, then
     * records the choice. For example, 1 shows the WeChat check and dims Alipay.
     */
    public void changeTakeType(int takeType) {
        if (takeType == 0) {
            findViewById(R.id.android_base_imgChoose_ali).setVisibility(View.VISIBLE);
            findViewById(R.id.android_base_imgChoose_wx).setVisibility(View.INVISIBLE);
            findViewById(R.id.android_base_llPayAli).setAlpha(1.0f);
            findViewById(R.id.android_base_llPayWx).setAlpha(0.4f);
        } else {
            findViewById(R.id.android_base_imgChoose_wx).setVisibility(View.VISIBLE);
            findViewById(R.id.android_base_imgChoose_ali).setVisibility(View.INVISIBLE);
            findViewById(R.id.android_base_llPayWx).setAlpha(1.0f);
            findViewById(R.id.android_base_llPayAli).setAlpha(0.4f);
        }
        this.takeType = takeType;
    }

    public void submit() {
        // A null result means the field was empty and a prompt has been shown, so nothing is
        // submitted.
        Object money = EditUtils.checkNull(etMoney, "请输入提现金额！", context);
        if (money == null) return;
        // The balance check runs before the minimum check: with a balance of 0.5 and an input of
        // 0.8, the user sees the insufficient-balance message, not the minimum one. Passing null
        // to checkNull here only serves to show the message.
        if (NumberUtils.formatToDouble(money) > currBalance) {
            EditUtils.checkNull(null, "您的余额不足！", context);
            etMoney.requestFocus();
            return;
        }
        if (NumberUtils.formatToDouble(money) < 1.0) {
            EditUtils.checkNull(null, "提现金额最少1元！", context);
            etMoney.requestFocus();
            return;
        }
        // Built before the channel branch. The anonymous listeners capture it and later add the
        // password and the account id.
        TakeMoneyEntity moneyEntity = new TakeMoneyEntity();
        moneyEntity.setTakeType(takeType);
        moneyEntity.setTakeMoney(NumberUtils.formatToDouble(money));

        if (takeType == 0) {
            // 支付宝支付
            if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.支付宝支付)) {
                alert("暂不支持支付宝！");
                return;
            }
            BravivioPayDialog.showPayOperate(getContext(), "余额提现", NumberUtils.formatToDouble(money), new OnBravivioPayOperateListener() {
                @Override
                public void onPayOperate(BravivioPopupMenu bravivioPopupMenu, EditText etPassword, TextView tvPassword) {
                    // The raw password is not stored; its MD5 digest goes into the entity under
                    // payPassword.
                    String password = MD5Encrypt.MD5(etPassword.getText().toString());
                    moneyEntity.put("payPassword", password);

                    // Progress is shown before the login round-trip. It is closed in onLoginFail
                    // or in doRequest's callback.
                    showProgress("提交申请中，请稍后……");
                    BravivioLoginUtils.aliLogin(BravivioTakeMoneyActivity.this, new OnBravivioLoginListener<AliUserEntity>() {

                        @Override
                        public void onLoginSuccess(AliUserEntity aliUser) {
                            // The Alipay user id identifies the receiving account; wxOpenId stays
                            // null on this path.
                            moneyEntity.setAliUserId(aliUser.getUser_id());
                            doRequest(moneyEntity);
                        }

                        @Override
                        public void onLoginFail(String msg) {
                            alert("支付宝授权失败！" + msg);
                            hideProgress();
                        }
                    });
                }
            });
        } else {
            // 微信支付
            if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.微信支付)) {
                alert("暂不支持微信！");
                return;
            }
            BravivioPayDialog.showPayOperate(getContext(), "余额提现", NumberUtils.formatToDouble(money), new OnBravivioPayOperateListener() {
                @Override
                public void onPayOperate(BravivioPopupMenu bravivioPopupMenu, EditText etPassword, TextView tvPassword) {
                    String password = MD5Encrypt.MD5(etPassword.getText().toString());
                    moneyEntity.put("payPassword", password);

                    showProgress("提交申请中，请稍后……");
                    BravivioLoginUtils.wxLogin(new OnBravivioLoginListener<WXUserEntity>() {

                        @Override
                        public void onLoginSuccess(WXUserEntity wxUser) {
                            // The WeChat openid identifies the receiving account; aliUserId stays
                            // null on this path.
                            moneyEntity.setWxOpenId(wxUser.getOpenid());
                            doRequest(moneyEntity);
                        }

                        @Override
                        public void onLoginFail(String msg) {
                            alert("微信授权失败！" + msg);
                            hideProgress();
                        }
                    });
                }
            });

        }
    }


    /**
     * Sends the completed entity. The progress indicator is hidden whatever the outcome, and the
     * server's message is shown on both success and failure.
     */
    public void doRequest(TakeMoneyEntity moneyEntity) {
        LRequestHelper.addTakeMoney(moneyEntity, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String message, Object data) {
                super.onCallBack(isSuccess, message, data);
                hideProgress();
                if (isSuccess) {
                    // finish() is passed as the alert's follow-up, so the screen closes only after
                    // a successful request.
                    alert(message, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else
                    alert(message);
            }
        });
    }
}
