/*
 * Opens the share screen once for each kind of share entity (text, image, web page), passing the
 * entity as an intent extra, and checks what each screen shows before tapping a WeChat target.
 * WeChat is not installed here, so every send is refused and logged. The test counts those log
 * lines to know that each tap reached the WeChat SDK. The logs build up over the test, so the
 * waits expect 1, then 2, then 3 refusals.
 */
package com.bravivio.base.link.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareImageEntity;
import com.bravivio.android.base.entity.share.ShareTextEntity;
import com.bravivio.android.base.entity.share.ShareWebEntity;
import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.base.link.R;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ShareTest extends AppTestCase {

    @Test
    public void shareATextAnImageAndAWebPageToWeChatWhileQQIsNotOpen() throws Exception {
        launch();
        ShareTextEntity text = new ShareTextEntity();
        text.setText("北极圈见");
        BravivioShareActivity share = openShare(text);
        assertEquals("北极圈见", ((EditText) share.findViewById(R.id.android_base_etContent)).getText().toString());
        // Both QQ rows must be hidden on this screen for a text share.
        assertEquals(View.GONE, share.findViewById(R.id.androd_base_llQQUser).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.androd_base_llQQZone).getVisibility());
        click(share, R.id.androd_base_llWxUser);
        waitFor("WeChat to refuse the share", () -> weChatRefusals() == 1);

        // A real 8×8 PNG is written to the app's cache directory, so the screen has a readable
        // file at the path it is given.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareImageEntity image = new ShareImageEntity();
        image.setImageUrl(picture.getAbsolutePath());
        BravivioShareActivity imageShare = openShare(image);
        // isShown also needs every ancestor to be visible, so this checks the image is really on
        // screen and not only present in the layout.
        assertTrue(imageShare.findViewById(R.id.android_base_image).isShown());
        click(imageShare, R.id.androd_base_llWxZone);
        waitFor("WeChat to refuse the image", () -> weChatRefusals() == 2);

        ShareWebEntity web = new ShareWebEntity();
        web.setTitle("北极圈");
        web.setContent("来看看");
        web.setWebUrl("http://203.0.113.10/VUE_BJQ/#/");
        BravivioShareActivity webShare = openShare(web);
        assertEquals("北极圈", ((TextView) webShare.findViewById(R.id.android_base_webTitle)).getText().toString());
        click(webShare, R.id.androd_base_llWxUser);
        waitFor("WeChat to refuse the page", () -> weChatRefusals() == 3);
    }

    /**
     * The real WeChat SDK's answers: it refuses to send when WeChat is not installed.
     */
    private static long weChatRefusals() {
        // Counts every logged message that starts with the refusal text; nothing resets the log
        // buffer between the three shares, so each wait checks a running total.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("sendReq failed")).count();
    }

    /**
     * The entity travels as an extra keyed by the name of the EXTRA_SHARE_DATA constant; open
     * builds the activity, sets it up and waits for its requests to be answered.
     */
    private BravivioShareActivity openShare(ShareEntity entity) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), BravivioShareActivity.class)
                .putExtra(AConstant.BravivioShareActivity.EXTRA_SHARE_DATA.name(), entity));
    }
}
