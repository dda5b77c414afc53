/*
 * Receives WeChat's callbacks: every intent, at creation or when the activity is reused, goes to
 * the shared LConfig.mWxApi, which calls back onReq or onResp on this activity. A sign-in answer
 * is then passed to BravivioLoginUtils and a payment answer, with its prepay id, to
 * BravivioPayUtils.
 */
package com.bravivio.base.link.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravivio.base.link.BravivioLoginUtils;
import com.bravivio.base.link.BravivioPayUtils;
import com.bravivio.base.link.LConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat answers to: a sign-in answer goes to BravivioLoginUtils, a payment answer to
 * BravivioPayUtils, then the screen closes. The app declares subclasses of it as
 * &lt;package&gt;.wxapi.WXEntryActivity and WXPayEntryActivity.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that a later getIntent returns it instead of the one from
        // creation.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // When the API is unset or does not take the intent, no callback will come, so the screen
        // closes here.
        if (LConfig.mWxApi == null || !LConfig.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A sign-in answer is known by its class alone. A payment needs both the pay command type
        // and PayResp, so any other answer only closes the screen.
        if (resp instanceof SendAuth.Resp) {
            BravivioLoginUtils.onWxAuthorBack((SendAuth.Resp) resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp) {
            BravivioPayUtils.onWxPayBack(((PayResp) resp).prepayId, resp);
        }
        finish();
    }
}
