package com.bravivio.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.my.EditUserInfoActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.stubserver.Accounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class BrowserBridgeTest extends AppTestCase {

    @Test
    public void aPageCallsPayShareAndSetUserInfo() throws Exception {
        Accounts.User user = newUser("网页");
        user.userFirstType = 0;
        MainActivity main = logIn(user);
        click(main, R.id.ll_textRight);
        clickMenuItem("我的资料");
        MyInforActivity profile = next();
        click(profile, R.id.ll_fansi);
        BravivioBrowserActivity browser = next();
        BravivioBrowserActivity.Bridge bridge = (BravivioBrowserActivity.Bridge) shadowOf(findWebView(browser)).getJavascriptInterface("bravivio");

        bridge.call("setUserInfo", "1", "[\"520\"]");
        waitFor("the profile editor", () -> {
            android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(EditUserInfoActivity.class.getName());
        });
        assertEquals("520.0", server.lastParams("/Server_BJQ/mobile/user/addCoupleAward").get("money"));

        bridge.call("share", "3", "[\"weChat\"]");
        idle();

        bridge.call("pay", "2", "[\"18.8\",\"vip\",\"会员\"]");
        waitFor("the pay dialog", () -> texts(ShadowDialog.getLatestDialog()).contains("余额支付"));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("18.8元"));
    }

    private static WebView findWebView(BravivioBrowserActivity browser) {
        return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void clickMenuItem(String title) {
        for (TextView item : textViews(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (title.equals(item.getText().toString())) {
                item.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(dialog.getWindow().getDecorView())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
