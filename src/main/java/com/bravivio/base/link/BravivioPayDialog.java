/*
 * Shows the payment flow as centred popup panels: an order is created on the server, the user
 * picks a pay method, and the outcome goes back through a listener. The first showPayDialog
 * creates the order and opens the second with the order code, money and title the server returned;
 * the second hides methods that are not enabled in LConfig and hands WeChat and Alipay to
 * BravivioPayUtils. Balance payment checks the balance, then opens a six-digit password panel that
 * submits itself when the sixth digit is typed. showPayOperate reuses that panel but only
 * validates the password, then hands the panel to the caller to finish the operation.
 */
package com.bravivio.base.link;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.base.link.entity.LOrderEntity;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.bravivio.base.link.listener.OnBravivioPayOperateListener;
import com.bravivio.base.link.server.LRequestHelper;

/**
 * Pay-method picker and balance-password panels built on BravivioPopupMenu.
 */
public class BravivioPayDialog {

    /**
     * The picker is opened with the order the server returned rather than with the caller's
     * arguments, so the amount shown and charged is data.getOrderMoney(). The caller's listener
     * gets the server order code together with the pay way and the result. A failed order only
     * shows an alert and never calls the listener.
     */
    public static void showPayDialog(final Activity activity, String orderPrem, final double payMoney, String orderType, String orderTitle, final OnBravivioPayOrderListener onBravivioPayListener) {
        AIntent.doShowProgress("发起支付中，请稍后……");
        LRequestHelper.addPayOrder(orderPrem, orderType, payMoney, orderTitle, new SimpleHttpCallBack<LOrderEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, LOrderEntity data) {
                super.onCallBackEntity(success, message, data);
                AIntent.doHideProgress();
                if (success) {
                    showPayDialog(activity, data.getOrderCode(), data.getOrderMoney(), data.getOrderTitle(), new OnBravivioPayListener() {
                        @Override
                        public void onPayResult(int payWay, boolean success) {
                            if (onBravivioPayListener != null) {
                                onBravivioPayListener.onPayResult(data.getOrderCode(), payWay, success);
                            }
                        }
                    });
                } else {
                    AIntent.doAlert("下单失败：" + message);
                }
            }
        });

    }

    /**
     * Closing with the X reports pay way -1 and false. The result of each method closes the picker
     * before it is forwarded, so the picker stays open while a payment is in progress.
     * Touch-outside and cancel are both turned off on this popup.
     */
    public static void showPayDialog(final Activity activity, final String orderCode, final double orderMoney,
                                      final String orderTitle, final OnBravivioPayListener onBravivioPayListener) {
        final BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(activity).setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.android_base_link_panel_choose_pay, null);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.android_base_imgIcon);
        imgIcon.setImageDrawable(BaseAppUtils.getAppIcon(activity));
        view.findViewById(R.id.android_base_imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bravivioPopupMenu.close();
                if (onBravivioPayListener != null) {
                    onBravivioPayListener.onPayResult(-1, false);
                }
            }
        });
        ((TextView) view.findViewById(R.id.android_base_tvTitle)).setText(orderTitle);
        ((TextView) view.findViewById(R.id.android_base_tvMoney)).setText(orderMoney + "元");
        // A row is hidden when its function is not enabled; its click listener below is still
        // attached, but a GONE row cannot be tapped. If all three are off, the picker lists no
        // method and only the X closes it.
        if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.微信支付)) {
            view.findViewById(R.id.android_base_llPayWx).setVisibility(View.GONE);
        }
        if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.支付宝支付)) {
            view.findViewById(R.id.android_base_llPayAli).setVisibility(View.GONE);
        }
        if (!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.余额支付)) {
            view.findViewById(R.id.android_base_llPayBalance).setVisibility(View.GONE);
        }
        view.findViewById(R.id.android_base_llPayWx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BravivioPayUtils.requestWxPay(activity, orderCode, orderTitle, orderMoney, new OnBravivioPayListener() {
                    @Override
                    public void onPayResult(int payWay, boolean success) {
                        bravivioPopupMenu.close();
                        if (onBravivioPayListener != null) {
                            onBravivioPayListener.onPayResult(payWay, success);
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.android_base_llPayAli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BravivioPayUtils.requestAliPay(activity, orderCode, orderTitle, orderMoney, new OnBravivioPayListener() {
                    @Override
                    public void onPayResult(int payWay, boolean success) {
                        bravivioPopupMenu.close();
                        if (onBravivioPayListener != null) {
                            onBravivioPayListener.onPayResult(payWay, success);
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.android_base_llPayBalance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balance payment opens a second popup on top of this one. The picker closes only
                // when the balance panel reports success, so a failed or dismissed balance attempt
                // leaves the picker open.
                showBalancePay(activity, orderCode, orderTitle, orderMoney, new OnBravivioPayListener() {
                    @Override
                    public void onPayResult(int payWay, boolean success) {
                        bravivioPopupMenu.close();
                        if (onBravivioPayListener != null) {
                            onBravivioPayListener.onPayResult(payWay, success);
                        }
                    }
                });
            }
        });
        // The width is 90% of the screen in pixels; a 1080 px wide screen gives (int) 972.0 = 972.
        bravivioPopupMenu.setCancelable(false)
                .setMenuWidth((int) (DensityUtils.getWidthInPx() * 0.9))
                .addItem(view).showFromCenterMask();
    }

    /**
     * The balance entity from the server is filled with this order's code, title and money before
     * the panel opens, so the panel and the later doBalancePay call read all order data from one
     * LOrderEntity. A failed balance check shows an alert and never calls the listener.
     */
    public static void showBalancePay(final Context context, final String orderCode, final String orderTitle,
                                      final double orderMoney, final OnBravivioPayListener onBravivioPayListener) {
        AIntent.doShowProgress("请稍后……");
        LRequestHelper.checkBalance(new SimpleHttpCallBack<LOrderEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, LOrderEntity data) {
                super.onCallBackEntity(success, message, data);
                AIntent.doHideProgress();
                if (success) {
                    data.setOrderCode(orderCode);
                    data.setOrderTitle(orderTitle);
                    data.setOrderMoney(orderMoney);
                    alertBalancePay(context, data, onBravivioPayListener);
                } else {
                    AIntent.doAlert(message);
                }
            }
        });
    }

    /**
     * The password panel for balance payment shows the avatar, title, amount and balance from the
     * entity, then watches the password field. The X closes only this panel and does not call the
     * listener. Touch-outside is off, but cancel is not turned off here as it is for the picker.
     */
    private static void alertBalancePay(final Context context, final LOrderEntity data, final OnBravivioPayListener onBravivioPayListener) {
        final BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(context).setCanceledOnTouchOutside(false);
        View balancePanel = LayoutInflater.from(context).inflate(R.layout.android_base_link_panel_balance, null);
        balancePanel.findViewById(R.id.android_base_imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bravivioPopupMenu.close();
            }
        });
        ImageUtils.displayImage((ImageView) balancePanel.findViewById(R.id.android_base_userHeadImg), data.getUrl("userHeadImg"));

        final TextView tvError = (TextView) balancePanel.findViewById(R.id.android_base_tvError);

        TextView tvTitle = balancePanel.findViewById(R.id.android_base_tvTitle);
        tvTitle.setText(data.getOrderTitle());

        TextView tvMoney = balancePanel.findViewById(R.id.android_base_tvMoney);
        tvMoney.setText("￥" + data.getOrderMoney());

        TextView tvBalance = balancePanel.findViewById(R.id.android_base_tvBalance);
        // A missing balance key falls back to 0.0, which shows as 0.0元.
        tvBalance.setText(data.getDouble("balance", 0.0) + "元");

        final EditText etP1 = balancePanel.findViewById(R.id.android_base_payP);

        etP1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // show one dot per entered password digit
                for (int i = 1; i <= 6; i++) {
                    // The dot ids android_base_p1 to android_base_p6 are resolved by name at run
                    // time with getIdentifier. With three digits typed, p1 to p3 are VISIBLE and
                    // p4 to p6 INVISIBLE, so the hidden dots keep their space.
                    int viewId = context.getResources().getIdentifier("android_base_p" + i, "id", context.getPackageName());
                    if (i <= s.length()) {
                        balancePanel.findViewById(viewId).setVisibility(View.VISIBLE);
                    } else {
                        balancePanel.findViewById(viewId).setVisibility(View.INVISIBLE);
                    }
                }
                // The request fires only when the length is exactly six, so each completed entry
                // sends one request. On success the panel closes and the listener gets the ordinal
                // of 余额 in AppPayTypeEnum as the pay way.
                if (s.length() == 6) {
                    ViewUtils.closeKeyboard(etP1);
                    AIntent.doShowProgress("正在支付中，请稍后……");
                    LRequestHelper.doBalancePay(s.toString(), data.getOrderCode(), data.getOrderTitle(), data.getOrderMoney(), new SimpleHttpCallBack() {
                        @Override
                        public void onCallBack(boolean success, String message, Object data) {
                            super.onCallBack(success, message, data);
                            AIntent.doHideProgress();
                            if (success) {
                                bravivioPopupMenu.close();
                                onBravivioPayListener.onPayResult(LConstant.AppPayTypeEnum.余额.ordinal(), true);
                            } else {
                                // Clearing the field runs afterTextChanged again with length 0,
                                // which hides all six dots and sends nothing. A non-null data is
                                // then shown as inline error text, and message is shown as an
                                // alert.
                                etP1.setText(null);
                                if (data != null) {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText(data.toString());
                                } else {
                                    tvError.setVisibility(View.GONE);
                                }
                                AIntent.doAlert(message);
                            }
                        }
                    });
                }
            }
        });
        bravivioPopupMenu
                .setMenuWidth((int) (DensityUtils.getWidthInPx() * 0.9))
                .addItem(balancePanel).showFromCenterMask();
    }

    /**
     * Unlike showBalancePay, no order code is set on the entity; only the title and money that
     * alertPayOperate displays are filled in.
     */
    public static void showPayOperate(final Context context, final String title, final double money, final OnBravivioPayOperateListener onBravivioPayOperateListener) {
        AIntent.doShowProgress("请稍后……");
        LRequestHelper.checkBalance(new SimpleHttpCallBack<LOrderEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, LOrderEntity data) {
                super.onCallBackEntity(success, message, data);
                AIntent.doHideProgress();
                if (success) {
                    data.setOrderTitle(title);
                    data.setOrderMoney(money);
                    alertPayOperate(context, data, onBravivioPayOperateListener);
                } else {
                    AIntent.doAlert(message);
                }
            }
        });
    }

    /**
     * Uses the same panel and dot handling as alertBalancePay, but the sixth digit only validates
     * the password on the server, with no progress dialog. On success the keyboard closes and the
     * popup, password field and error view go to onPayOperate, so the caller decides when to close
     * the popup and can show its own errors there. On failure the field keeps its six digits, so
     * another request is sent only after a digit is deleted and typed again.
     */
    private static void alertPayOperate(final Context context, final LOrderEntity data, final OnBravivioPayOperateListener onBravivioPayOperateListener) {
        final BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(context).setCanceledOnTouchOutside(false);
        View balancePanel = LayoutInflater.from(context).inflate(R.layout.android_base_link_panel_balance, null);
        balancePanel.findViewById(R.id.android_base_imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bravivioPopupMenu.close();
            }
        });
        ImageUtils.displayImage((ImageView) balancePanel.findViewById(R.id.android_base_userHeadImg), data.getUrl("userHeadImg"));

        final TextView tvError = (TextView) balancePanel.findViewById(R.id.android_base_tvError);

        TextView tvTitle = balancePanel.findViewById(R.id.android_base_tvTitle);
        tvTitle.setText(data.getOrderTitle());

        TextView tvMoney = balancePanel.findViewById(R.id.android_base_tvMoney);
        tvMoney.setText("￥" + data.getOrderMoney());

        TextView tvBalance = balancePanel.findViewById(R.id.android_base_tvBalance);
        tvBalance.setText(data.getDouble("balance", 0.0) + "元");

        final EditText etP1 = balancePanel.findViewById(R.id.android_base_payP);

        etP1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // show one dot per entered password digit
                for (int i = 1; i <= 6; i++) {
                    int viewId = context.getResources().getIdentifier("android_base_p" + i, "id", context.getPackageName());
                    if (i <= s.length()) {
                        balancePanel.findViewById(viewId).setVisibility(View.VISIBLE);
                    } else {
                        balancePanel.findViewById(viewId).setVisibility(View.INVISIBLE);
                    }
                }
                if (s.length() == 6) {
                    LRequestHelper.validatePayPassword(s.toString(), new SimpleHttpCallBack<BaseEntity>() {
                        @Override
                        public void onCallBack(boolean success, String message, Object result) {
                            super.onCallBack(success, message, result);
                            if (success) {
                                ViewUtils.closeKeyboard(etP1);
                                onBravivioPayOperateListener.onPayOperate(bravivioPopupMenu, etP1, tvError);
                            } else {
                                // A non-null result is shown as the inline error and a null one
                                // hides the error view; the message is always shown as an alert.
                                if (result != null) {
                                    tvError.setVisibility(View.VISIBLE);
                                    tvError.setText(result.toString());
                                } else {
                                    tvError.setVisibility(View.GONE);
                                }

                                AIntent.doAlert(message);
                            }
                        }
                    });
                }
            }
        });
        bravivioPopupMenu
                .setMenuWidth((int) (DensityUtils.getWidthInPx() * 0.9))
                .addItem(balancePanel).showFromCenterMask();
    }
}
