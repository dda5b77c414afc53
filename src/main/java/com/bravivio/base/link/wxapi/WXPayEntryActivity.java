package com.bravivio.base.link.wxapi;

import com.bravivio.base.link.activity.BaseWXEntryActivity;

/**
 * 请继承此类到你的wxapi同包名下，才能生效授权、支付、分享等。记得在Mainfest中配置
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {
}
