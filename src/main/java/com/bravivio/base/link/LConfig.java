/*
 * Holds the link module's global state: WeChat and QQ app ids and SDK handles, the server base
 * URL, registered share renderer classes and the set of enabled features. initConfig must run
 * first: it fills these fields, registers an EventBus subscriber for red-packet intents, and
 * installs an AConfig pay listener that opens BravivioPayDialog. The check methods read the SDK
 * handles set there and show an alert when setup is missing. takeRed loads red-packet details,
 * then either shows an opening panel that checks an answer, spins the button and claims the
 * packet, or opens the details screen directly.
 */
package com.bravivio.base.link;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AConfig.OnPayListener;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AConstant.BravivioRedDetailsActivity;
import com.bravivio.android.base.AConstant.BravivioRedTake;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.MultiData;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.extend.anim.BravivioValueAnimation;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.listener.OnBravivioRedTakeListener;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.EditUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.base.link.LConstant.LinkFunctionEnum;
import com.bravivio.base.link.listener.OnBravivioAuthorizationListener;
import com.bravivio.base.link.listener.OnBravivioPayListener;
import com.bravivio.base.link.render.BravivioBaseShareRender;
import com.bravivio.base.link.render.BravivioImageShareRender;
import com.bravivio.base.link.render.BravivioTextShareRender;
import com.bravivio.base.link.render.BravivioVideoShareRender;
import com.bravivio.base.link.render.BravivioVoiceShareRender;
import com.bravivio.base.link.render.BravivioWebShareRender;
import com.bravivio.base.link.server.LRequestHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 
 * @description: 全局配置类
 */
public class LConfig {

	/**
	 * Set from the first extra argument of initConfig; while empty, mWxApi stays null.
	 */
	public static String WX_APP_ID = "";
	public static String QQ_APP_ID = "";
	/**
	 * Null until initConfig gets a non-empty WeChat id; checkWxInit and the WeChat payment path
	 * depend on it.
	 */
	public static IWXAPI mWxApi;
	/**
	 * Stays null when the QQ id is empty or createInstance throws.
	 */
	public static Tencent mTencent;
	public static String Share_Target_URL = "";
	/**
	 * Used to post pay-success runnables onto the UI thread.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by initConfig; checkGlobalConfig treats null as "not configured", and takeRed uses it to
	 * inflate the panel and start the details screen.
	 */
	public static Context context;
	/**
	 * Stores classes, not instances, in the order they were added; duplicates are kept.
	 */
	private static List<Class<? extends BravivioBaseShareRender>> shareRenders = new ArrayList<>();
	/**
	 * Feature switches; adding 全部功能 makes isOpenFunction true for every feature.
	 */
	private static Set<LinkFunctionEnum> functions = new HashSet<LinkFunctionEnum>();

	public static void initConfig(Context context, String mainUrl, String... configs) {
		LConfig.context = context;
		// Ensures a trailing slash: a base ending in "/api" becomes "/api/", and one already
		// ending in "/" is unchanged.
		LRequestHelper.mainUrl = mainUrl.endsWith("/") ? mainUrl : mainUrl + "/";
		// Positional extras: index 0 is the WeChat id and index 1 the QQ id; a missing index
		// leaves the previous value.
		if (configs.length > 0) {
			WX_APP_ID = configs[0];
		}
		if (configs.length > 1) {
			QQ_APP_ID = configs[1];
		}
		if (StringUtils.isNotEmpty(WX_APP_ID)) {
			mWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
			// The registration result is only logged; mWxApi is kept even if registration fails.
			if (mWxApi.registerApp(WX_APP_ID)) {
				Log.d("STAG", "微信注册成功！");
			}
		}
		if (StringUtils.isNotEmpty(QQ_APP_ID)) {
			try {
				// Any exception is swallowed, leaving mTencent null so checkQQInit reports the
				// problem later.
				mTencent = Tencent.createInstance(QQ_APP_ID, context);
			} catch (Exception e) {
			}
		}

		// Appends the five default renderers on every initConfig call, after any renderers added
		// earlier.
		initDefaultShareRender();

		// Intent events posted on the default bus reach OnEventListener.onEvent, which may start
		// takeRed.
		EventBus.getDefault().register(new OnEventListener());

		AConfig.setOnPayListener(new OnPayListener() {

			@Override
			public void onChoosePay(Activity context, String orderNo, double totalFee, String body, final Runnable onPaySuccess,
					BravivioMenuItem... menuItems) {
				BravivioPayDialog.showPayDialog(context, orderNo, totalFee, body, new OnBravivioPayListener() {

					@Override
					public void onPayResult(int payType, boolean isSuccess) {
						// Only success is forwarded, posted to the main thread; a failed payment
						// calls nothing.
						if (isSuccess && onPaySuccess != null) {
							mHandler.post(onPaySuccess);
						}
					}
				});
			}

			@Override
			public void onOrderPay(Activity context, String orderNo, double totalFee, String body, OnBravivioPayOrderListener onBravivioPayOrderListener) {
				// Passes a null pay listener, so the result goes only to the order listener.
				BravivioPayDialog.showPayDialog(context, orderNo, totalFee, body, null, onBravivioPayOrderListener);
			}
		});
	}

	/**
	 * Same as initFunctions; features are only ever added to the set, never removed.
	 */
	public static void addFunction(LinkFunctionEnum... linkFunctionEnums) {
		initFunctions(linkFunctionEnums);
	}

	public static void initFunctions(LinkFunctionEnum... linkFunctionEnums) {
		for (LinkFunctionEnum linkFunctionEnum : linkFunctionEnums) {
			functions.add(linkFunctionEnum);
		}
	}

	public static boolean isOpenFunction(LinkFunctionEnum linkFunctionEnum) {
		return functions.contains(linkFunctionEnum) || functions.contains(LinkFunctionEnum.全部功能);
	}

	private static void initDefaultShareRender() {
		addShareRender(BravivioTextShareRender.class);
		addShareRender(BravivioImageShareRender.class);
		addShareRender(BravivioVoiceShareRender.class);
		addShareRender(BravivioWebShareRender.class);
		addShareRender(BravivioVideoShareRender.class);

	}

	public static boolean checkGlobalConfig(Context context, DialogInterface.OnClickListener onPositiveClickListener) {
		// Only the context field is checked; initConfig sets it first, so a non-null value means
		// initConfig has run.
		if (LConfig.context == null) {
			DialogUtils.alert(context, "系统提醒", "插件未配置，请使用LConfig.initConfig方法进行配置！", onPositiveClickListener);
			return false;
		}
		return true;
	}

	/**
	 * 检查微信是否配置成功
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkWXConfig(Context context) {
		if (!LConfig.checkWxInit(context)) {
			return false;
		}
		// Built as the package name plus ".wxapi.WXEntryActivity", the activity the WeChat SDK
		// calls back into.
		String wXEntryActivityClass = context.getPackageName() + ".wxapi.WXEntryActivity";
		if (!BaseAppUtils.checkActivityConfig(context, wXEntryActivityClass, false)) {
			DialogUtils.alert(context, "系统提醒", "未检测到微信的" + wXEntryActivityClass + "类配置，请在AndroidManifest.xml中配置！具体配置步骤查看BaseLink项目下的WXConfig.txt文件！",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			return false;
		}
		return true;
	}

	/**
	 * 检查QQ是否配置成功
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkQQConfig(Context context) {
		if (!checkQQInit(context)) {
			return false;
		}
		// A fixed class name, unlike the WeChat check, which depends on the app package.
		String qQEntryActivityClass = "com.tencent.tauth.AuthActivity";
		if (!BaseAppUtils.checkActivityConfig(context, qQEntryActivityClass, false)) {
			DialogUtils.alert(context, "系统提醒", "未检测到QQ的" + qQEntryActivityClass + "类配置，请在AndroidManifest.xml中配置！具体配置步骤查看BaseLink项目下的QQConfig.txt文件！",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			return false;
		}
		return true;
	}

	public static boolean checkWxInit(Context context) {
		// The alert's button does nothing; callers just receive false and stop.
		if (mWxApi == null) {
			DialogUtils.alert(context, "系统提醒", "微信，插件BaseLink未初始化，请使用LConfig.initConfig方法进行配置，并配置微信的AppId！", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			return false;
		}
		return true;
	}

	public static boolean checkQQInit(Context context) {
		if (mTencent == null) {
			DialogUtils.alert(context, "系统提醒", "QQ，插件BaseLink未初始化，请使用LConfig.initConfig方法进行配置，并配置QQ的AppId！", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			return false;
		}
		return true;
	}

	public static class OnEventListener {

		@Subscribe
		public void onEvent(Intent intent) {
			// Only intents whose EXTRA_DO_ACTION equals the simple name of BravivioRedTake trigger
			// takeRed; missing boolean extras default to false.
			if (intent.getExtras().containsKey("EXTRA_DO_ACTION") && intent.getStringExtra("EXTRA_DO_ACTION").equals(BravivioRedTake.class
					.getSimpleName())) {
				takeRed(intent.getStringExtra(BravivioRedTake.EXTRA_RED_ID.name()), intent.getBooleanExtra(BravivioRedTake.EXTRA_MULTI_RED.name(), false),
						intent.getBooleanExtra(BravivioRedTake.EXTRA_HIDE_HEAD.name(), false),
						(OnBravivioRedTakeListener) intent.getSerializableExtra(BravivioRedTake.EXTRA_RED_TAKE_LISTENER.name()));
			}
		}

	}

	public static void addShareRender(Class<? extends BravivioBaseShareRender> renderClass) {
		shareRenders.add(renderClass);
	}

	public static List<Class<? extends BravivioBaseShareRender>> getShareRenders() {
		// Returns the live list, so callers see later additions and their own changes affect this
		// class.
		return shareRenders;
	}

	/**
	 * 查看红包详情
	 * 
	 * @param context
	 * @param bundles
	 */
	private static void startRedDetails(Context context, Bundle... bundles) {
		// The action is the package name plus the activity's simple name; extras from each bundle
		// are merged in order, with later keys overwriting earlier ones.
		Intent toIntent = new Intent(context.getPackageName() + "." + BravivioRedDetailsActivity.class.getSimpleName
				());
		toIntent.putExtra("EXTRA_DO_ACTION", BravivioRedDetailsActivity.class.getSimpleName());
		for (Bundle bundle : bundles) {
			toIntent.putExtras(bundle);
		}
		BaseAppUtils.startActionIntent(context, toIntent, true);
	}

	/**
	 * 核心代码，打开红包
	 */
	public static void takeRed(Object redId, final boolean isMultiRed, boolean isHideHead, final OnBravivioRedTakeListener redTakeListener) {
		// The progress indicator is hidden as soon as the details callback arrives, whether it
		// succeeded or not.
		AIntent.doShowProgress("获取红包信息中，请稍后……");
		LRequestHelper.showRedDetails(redId, new SimpleHttpCallBack<RedEntity>() {

			@Override
			public void onCallBackEntity(boolean success, final String message, final RedEntity entity) {
				super.onCallBackEntity(success, message, entity);
				AIntent.doHideProgress();
				if (success) {
					RedEntity red = entity;
					// The current user id is needed to decide whether this user owns the packet.
					if (AConfig.getOnUserInfoListener() == null) {
						AIntent.doAlert("请实现AConfig.setOnUserInfoListener()监听！");
						return;
					}
					// The opening panel shows only when the packet is not yet taken, its state is
					// 0, and it is a multi packet or belongs to another user; a single packet
					// owned by the current user goes straight to details.
					if (!red.isTake() && (isMultiRed || red.getUserId() != AConfig.getOnUserInfoListener().getUserId()) && red.getRedState() == 0) {
						View takeView = LayoutInflater.from(context).inflate(R.layout.android_base_panel_take_red, null);
						if (isHideHead)
							takeView.findViewById(R.id.android_base_llRedHeadInfo).setVisibility(View.GONE);
						final EditText editText = (EditText) takeView.findViewById(R.id.android_base_etAnswer);
						boolean hasQuestion = false;
						// With no question the answer field is hidden and the title stays; with a
						// question the title text is replaced by the question.
						if (StringUtils.isEmpty(red.getRedQuestion())) {
							editText.setVisibility(View.GONE);
						} else {
							editText.setVisibility(View.VISIBLE);
							hasQuestion = true;
						}
						final BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(context).addItem(takeView);
						ImageUtils.displayImage((ImageView) takeView.findViewById(R.id.android_base_userHeadImg), red.getUserHeadImgUrl());
						((TextView) takeView.findViewById(R.id.android_base_tvName)).setText(red.getUserNickName());
						TextView tvTitle = (TextView) takeView.findViewById(R.id.android_base_tvTitle);
						tvTitle.setText(red.getRedTitle());
						if (hasQuestion) {
							tvTitle.setText(red.getRedQuestion());
						}
						final boolean finalHasQuestion = hasQuestion;
						takeView.findViewById(R.id.imgRedOpen).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (finalHasQuestion) {
									// Requires an exact string match with the stored answer; a
									// wrong answer alerts, leaves the panel open and sends no
									// request.
									if (!EditUtils.getEditOrTextViewValue(editText).equals(red.getRedAnswer())) {
										AIntent.doAlert("回答错误！");
										return;
									}
								}
								// The spin starts before the request; the panel is closed in the
								// callback, both on success and on failure.
								aroundRota((ImageView) v);
								LRequestHelper.takeRed(red.getRedId(), new SimpleHttpCallBack<MultiData<String, RedEntity>>() {

									@Override
									public void onCallBackEntity(boolean success, String message, MultiData<String, RedEntity> multiData) {
										super.onCallBackEntity(success, message, multiData);
										bravivioPopupMenu.close();
										if (success) {
											// The amount is parsed from the data string, and a
											// negative value is stored as 0; state fields are
											// copied from the server entity only when the amount
											// is positive, otherwise the first-fetch values
											// remain.
											double redMoney = NumberUtils.formatToDouble(multiData.getData());
											red.setTakeMoney(Math.max(redMoney, 0));
											if (redMoney > 0) {
												red.setRedState(multiData.getOther().getRedState());
												red.setRedStateStr(multiData.getOther().getRedStateStr());
												red.setTakeUserNickName(multiData.getOther().getTakeUserNickName());
												red.setTakeUserCode(multiData.getOther().getTakeUserCode());
												red.setCountTake(multiData.getOther().getCountTake());
											}
											if (redTakeListener != null) {
												// The listener receives the server's entity, while
												// the details screen below gets the merged local
												// red.
												redTakeListener.takeSuccess(multiData.getOther());
											}
											Bundle bundle = new Bundle();
											bundle.putSerializable(AConstant.BravivioRedDetailsActivity.EXTRA_DATA.name(), red);
											startRedDetails(context, bundle);
										} else {
											AIntent.doAlert(message);
										}
									}
								});
							}
						});
						bravivioPopupMenu.showFromCenterMask();
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable(AConstant.BravivioRedDetailsActivity.EXTRA_DATA.name(), red);
						startRedDetails(context, bundle);
					}

				} else {
					AIntent.doAlert(message);
				}
			}
		});
	}

	/**
	 * 绕y轴无限旋转动画
	 * 
	 * @param view
	 */
	private static void aroundRota(final ImageView view) {
		// Rotates 0 to 360 degrees around Y every 1200 ms, repeating until the view is closed.
		BravivioValueAnimation animation = new BravivioValueAnimation();
		animation.setStartValue(Float.valueOf(0));
		animation.setEndValue(360);
		animation.setDuration(1200l);
		animation.setFillAfter(true);
		animation.setRepeatCount(BravivioValueAnimation.INFINITE);
		animation.setValueChange(new BravivioValueAnimation.ValueChange() {

			@Override
			public void valueChange(float value, float lastValue) {
				view.setRotationY(value);
				view.setRotationX(0);
				// Swaps the image as the view turns edge-on: from 90° onward it shows the closed
				// image, and from 270° the open one, because the second check runs after the
				// first.
				if (value >= 90) {
					view.setImageResource(R.drawable.android_base_red_close);
				}
				if (value >= 270) {
					view.setImageResource(R.drawable.android_base_red_open);
				}
			}
		});
		view.startAnimation(animation);
	}

	private static OnBravivioAuthorizationListener onBravivioAuthorizationListener;

	public static OnBravivioAuthorizationListener getOnBravivioAuthorizationListener() {
		return onBravivioAuthorizationListener;
	}

	public static void setOnBravivioAuthorizationListener(OnBravivioAuthorizationListener onBravivioAuthorizationListener) {
		LConfig.onBravivioAuthorizationListener = onBravivioAuthorizationListener;
	}

}
