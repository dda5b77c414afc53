/*
 * Starts WeChat and Alipay payments for an order and reports the outcome to an
 * OnBravivioPayListener. Each request shows a progress dialog, asks the server through
 * LRequestHelper for payment parameters, then hands them to the payment SDK. The WeChat result
 * arrives later through onWxPayBack, which finds the listener stored under the prepay id when the
 * request was sent. Alipay's payV2 runs on a new thread. Both paths call the listener on the main
 * thread with an AppPayTypeEnum ordinal and a success flag.
 */
package com.bravivio.base.link;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.base.link.LConstant.AppPayTypeEnum;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.bravivio.base.link.server.LRequestHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

public class BravivioPayUtils {

	/**
	 * Bound to the main looper so listener callbacks run on the UI thread, even when the Alipay
	 * result comes from the worker thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by requestWxPay and onWxPayBack; a second WeChat request replaces the reference to
	 * the first dialog.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * Filled in requestWxPay after sendReq and read in onWxPayBack; the key is the prepay id the
	 * server returned.
	 */
	private static Map<String, OnBravivioPayListener> wxPayReturnBack = new HashMap<String, OnBravivioPayListener>();

	/**
	 * 请求微信支付
	 * 
	 * @param orderNo
	 */
	public static void requestWxPay(Activity activity, String orderNo, String body, double totalFee,
			final OnBravivioPayListener onBravivioPayListener) {
		try {
			// Runs before any dialog is shown; without mWxApi from LConfig.initConfig an alert
			// appears and the listener is never called.
			if (!LConfig.checkWxInit(activity)) {
				return;
			}
			// For package com.example.app this is com.example.app.wxapi.WXPayEntryActivity.
			String wxPayEntryActivityClass = activity.getPackageName() + ".wxapi.WXPayEntryActivity";
			if (!BaseAppUtils.checkActivityConfig(activity, wxPayEntryActivityClass)) {
				return;
			}

			progressDialog = new ProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("请求微信支付中…");
			progressDialog.show();
			// 调用服务器的接口返回微信支付的参数
			LRequestHelper.doWxPay(orderNo, body, totalFee, new SimpleHttpCallBack<Map<String, String>>() {

				@Override
				public void onCallBackEntity(boolean success, String message, Map<String, String> entity) {
					super.onCallBackEntity(success, message, entity);
					if (success) {
						Map<String, String> payParams = entity;
						PayReq req = new PayReq();
						req.appId = payParams.get("appid");
						req.partnerId = payParams.get("partnerid");
						req.prepayId = payParams.get("prepayid");
						req.packageValue = payParams.get("package");
						req.nonceStr = payParams.get("noncestr");
						req.timeStamp = payParams.get("timestamp");
						req.sign = payParams.get("sign");
						LConfig.mWxApi.sendReq(req);
						// On success the dialog stays open until onWxPayBack dismisses it; only
						// the failure branch dismisses it here.
						wxPayReturnBack.put(req.prepayId, onBravivioPayListener);
					} else {
						progressDialog.dismiss();
						AIntent.doAlert(message);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求阿里支付
	 */
	public static void requestAliPay(Activity activity, String orderNo, String body,
			final double totalFee, final OnBravivioPayListener onBravivioPayListener) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("请求支付宝支付中…");
		progressDialog.show();
		// 调用服务器的接口返回支付宝支付的参数
		LRequestHelper.doAliPay(orderNo, body, totalFee, new SimpleHttpCallBack<String>() {

			@Override
			public void onCallBackEntity(boolean success, String message, final String payInfo) {
				super.onCallBackEntity(success, message, payInfo);
				// Dismissed before the result is checked, so success and failure both close it.
				progressDialog.dismiss();
				if (success) {
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask(activity);
							Map<String, String> result = alipay.payV2(payInfo, true);
							final int resultStatus = NumberUtils.formatToInt(result.get("resultStatus"));
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (onBravivioPayListener != null) {
										// 支付宝 has ordinal 1; only a status of 9000 counts as
										// success.
										onBravivioPayListener.onPayResult(AppPayTypeEnum.支付宝.ordinal(), resultStatus == 9000);
									}
								}
							});
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {
					AIntent.doAlert(message);
				}
			}
		});
	}

	/**
	 * 微信支付结果
	 */
	public static void onWxPayBack(final String prepayId, final BaseResp resp) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// An unknown prepay id never reaches a listener; it is only logged.
		if (wxPayReturnBack.containsKey(prepayId)) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 微信 has ordinal 0; errCode 0 counts as success.
					wxPayReturnBack.get(prepayId).onPayResult(AppPayTypeEnum.微信.ordinal(), resp.errCode == 0);
				}
			});
		} else {
			Log.e("STAG", "微信支付失败,errCode:" + resp.errCode + ",errStr:" + resp.errStr);
		}
	}

}
