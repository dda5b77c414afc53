/*
 * Entry activity here; all behavior is inherited from BaseWXEntryActivity.
 */
package com.bravivio.bravivio_bjq.wxapi;

import com.bravivio.base.link.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
