/*
 * Drives the in-app browser's JavaScript bridge as a page would. A new user logs in and opens the
 * browser from the profile screen; the test then takes the object the WebView registered under
 * "bravivio" and calls three of its actions in turn, each with a second string argument and a JSON
 * array of arguments. setUserInfo must open the profile editor and send the amount to the server,
 * share must only run through, and pay must show a balance-payment dialog with the amount.
 */
package com.bravivio.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.my.EditUserInfoActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BrowserBridgeTest extends ScreenTestCase {

    @Test
    public void aPageCallsPayShareAndSetUserInfo() throws Exception {
        MyInforActivity profile = fromMenu(enter(newUser("网页")), "我的资料");
        click(profile, R.id.ll_fansi);
        BravivioBrowserActivity browser = next();
        // The WebView is taken as the first child of the activity's content frame, so the browser
        // must put it there.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        BravivioBrowserActivity.Bridge bridge = (BravivioBrowserActivity.Bridge) shadowOf(page).getJavascriptInterface("bravivio");

        bridge.call("setUserInfo", "1", "[\"520\"]");
        waitFor("the profile editor", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(EditUserInfoActivity.class.getName());
        });
        // The server receives "520" as "520.0", so the string argument is turned into a decimal
        // number before the request.
        assertEquals("520.0", server.lastParams("/Server_BJQ/mobile/user/addCoupleAward").get("money"));

        bridge.call("share", "3", "[\"weChat\"]");
        // Nothing is asserted for share: the call and the looper's work must just finish without
        // throwing.
        idle();

        bridge.call("pay", "2", "[\"18.8\",\"vip\",\"会员\"]");
        waitFor("the pay dialog", () -> shows(latestDialog(), "余额支付"));
        assertTrue(shows(latestDialog(), "18.8元"));
    }
}
