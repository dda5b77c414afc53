/*
 * Enums naming switchable link features and payment types, whose ordinals callbacks report.
 */
package com.bravivio.base.link;

public class LConstant {

	public static enum LinkFunctionEnum {
		全部功能, 分享到微信好友, 分享到微信朋友圈, 分享到微信收藏, 分享到QQ好友, 分享到QQ空间, 微信支付, 支付宝支付, 余额支付, 红包用户详情;
	}

	public static enum AppPayTypeEnum {
		微信, 支付宝, 余额;
	}
}
