package com.bravivio.bravivio_bjq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.contact.SearchFriendsActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * Steps through the screens that the tests share: the main screen's menu, the rows of lists,
 * menus and dialogs, the album and the pickers.
 */
public abstract class ScreenTestCase extends AppTestCase {

    /**
     * Picks the item of the main screen's "更多" menu.
     */
    protected static void menu(MainActivity main, String item) throws Exception {
        // The menu item is looked up in the dialog that the "更多" button opened, so the button must
        // show it as a dialog.
        click(main, R.id.ll_textRight);
        tap(latestDialog(), item);
    }

    /**
     * Opens a screen from the main screen's "更多" menu.
     */
    protected <T extends Activity> T fromMenu(MainActivity main, String item) throws Exception {
        menu(main, item);
        return next();
    }

    /**
     * Searches users and groups through the main screen's "更多" → "搜索".
     */
    protected SearchFriendsActivity search(MainActivity main, String query) throws Exception {
        SearchFriendsActivity search = fromMenu(main, "搜索");
        type(search, R.id.et_search, query);
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /**
     * Picks the pictures in the album screen that the app opened last.
     */
    protected void pickPictures(File... pictures) throws Exception {
        pickPictures(next(), pictures);
    }

    protected static void pickPictures(Activity album, File... pictures) {
        // newRawUri needs the first picture to create the clip, and the rest are added in order;
        // calling this with no pictures throws.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(pictures[0]));
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(pictures[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // getNextStartedActivity takes the album's latest started intent off its queue, so a
        // second pick needs a new request from the app.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, picked);
        idle();
    }

    /**
     * Picks a small picture in the album screen that the app opened last.
     */
    protected void pickPicture() throws Exception {
        pickPictures(png("picture.png", 8, 8));
    }

    /**
     * Turns the wheels of the picker dialog shown last and confirms.
     */
    protected static void pickInWheels(int... values) {
        List<NumberPicker> wheels = views(latestDialog(), NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            // setValue does not notify the listener, so it is read here and called by hand with 0
            // as the old value. Wheels past values.length keep their values, and more values than
            // wheels throws.
            NumberPicker.OnValueChangeListener listener = shadowOf(wheels.get(i)).getOnValueChangeListener();
            wheels.get(i).setValue(values[i]);
            if (listener != null) {
                listener.onValueChange(wheels.get(i), 0, values[i]);
            }
        }
        confirm();
    }

    /**
     * Closes a screen as Android does once it finishes.
     */
    protected static void close(Activity activity) {
        // Finish, pause, stop and destroy follow the lifecycle order; removing the decor view
        // takes the window off the window manager.
        activity.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        activity.getWindowManager().removeViewImmediate(activity.getWindow().getDecorView());
        idle();
    }

    /**
     * The row of a list that holds the view.
     */
    protected static View row(View view) {
        // A view outside any RecyclerView climbs past the root and fails with an exception rather
        // than returning.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the clickable view that holds the text.
     */
    protected static void tap(View root, String text) throws Exception {
        clickable(find(root, text)).performClick();
        idle();
    }

    protected static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Long-presses the view and picks the item of the menu it shows.
     */
    protected static void longClick(View view, String item) throws Exception {
        view.performLongClick();
        idle();
        // The menu is looked up by its item, not taken as the latest dialog.
        Dialog menu = dialogWith(item);
        assertNotNull("no menu item " + item, menu);
        tap(menu.getWindow().getDecorView(), item);
    }

    /**
     * Types into the prompt dialog shown last and confirms it.
     */
    protected static void answer(String value) {
        // Only the first field gets the text.
        List<EditText> fields = views(latestDialog(), EditText.class);
        assertFalse("no field in the dialog", fields.isEmpty());
        fields.get(0).setText(value);
        confirm();
    }

    /**
     * Confirms the dialog shown last.
     */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
