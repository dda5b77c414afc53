package com.bravivio.bravivio_bjq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.stubserver.Accounts;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Steps through the screens that the contact and group tests share: the main screen past the
 * first-login profile page, the rows of lists, menus and dialogs.
 */
public abstract class ScreenTestCase extends AppTestCase {

    /**
     * Logs in and leaves the profile page that the first login opens unopened.
     */
    protected MainActivity enter(Accounts.User user) throws Exception {
        MainActivity main = logIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return main;
    }

    /**
     * Opens a screen from the main screen's "更多" menu.
     */
    protected <T extends Activity> T fromMenu(MainActivity main, String item) throws Exception {
        click(main, R.id.ll_textRight);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        return next();
    }

    /**
     * Picks a picture in the album screen that the app opened last.
     */
    protected void pickPicture() throws Exception {
        Activity album = next();
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /**
     * Closes a screen as Android does once it finishes.
     */
    protected static void close(Activity activity) {
        activity.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        idle();
    }

    /**
     * The view under root showing the text, waiting for it to appear.
     */
    protected static View find(final View root, final String text) throws Exception {
        final View[] found = new View[1];
        waitFor("a view showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                found[0] = search(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static View find(Activity activity, String text) throws Exception {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Whether a view under root shows the text now.
     */
    protected static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return search(root, text) != null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * The row of a list that holds the view.
     */
    protected static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the clickable view that holds the text.
     */
    protected static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static View search(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = search(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Types into the prompt dialog shown last and confirms it.
     */
    protected static void answer(String value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findField(dialog.getWindow().getDecorView());
        assertNotNull("no field in the dialog", field);
        field.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Confirms the dialog shown last.
     */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText findField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = findField(((ViewGroup) view).getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Clicks and checks that the screen refuses with the message.
     */
    protected static void assertRefused(Activity activity, int button, String message) {
        ShadowToast.reset();
        click(activity, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
