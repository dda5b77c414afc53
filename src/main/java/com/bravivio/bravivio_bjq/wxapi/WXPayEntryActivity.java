/*
 * Second entry activity here, likewise inheriting everything from BaseWXEntryActivity.
 */
package com.bravivio.bravivio_bjq.wxapi;

import com.bravivio.base.link.activity.BaseWXEntryActivity;

public class WXPayEntryActivity extends BaseWXEntryActivity {
}
