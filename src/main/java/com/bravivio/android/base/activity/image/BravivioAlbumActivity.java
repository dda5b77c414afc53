/*
 * Opens the system content picker and turns its answer into local file paths, which are posted
 * through EventBus together with a copy of the caller's own extras. Each picked item is first
 * copied into the cache dir, then sorted as a video or a picture. When the caller asks for videos,
 * onCreate also builds a flash-photo box. If any pictures then come back, a dialog lets the user
 * tick that box before the result is posted.
 */
package com.bravivio.android.base.activity.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import com.bravivio.android.base.AConstant;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures (and, with EXTRA_VIDEO, videos) through the system's picker and hands back their
 * local copies: RESULT_IMAGES_PATH (all pictures), RESULT_SINGLE_IMAGES_PATH (the first one) and
 * RESULT_VIDEO_PATH, with the caller's options (its "EXTRA_DO_ACTION" among them). Pictures for a
 * message (with EXTRA_VIDEO) may go as a flash photo: the "闪照" box, offered once they are picked,
 * hands back "show".
 */
public class BravivioAlbumActivity extends Activity {

    /**
     * Request code passed to the picker and returned in onActivityResult.
     */
    private static final int REQUEST_PICK = 1;
    private CheckBox flash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By default only pictures can be picked; CATEGORY_OPENABLE limits the choices to content
        // that can be opened as a stream, which copy relies on.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        if (getIntent().getBooleanExtra(AConstant.BravivioAlbumActivity.EXTRA_VIDEO.name(), false)) {
            flash = new CheckBox(this);
            flash.setText("闪照");
            setContentView(flash);
            pick.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // Multiple selection is offered only when the limit is above one.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelect() > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    private int maxSelect() {
        // With no EXTRA_MAX_SELECT, up to 9 items are kept.
        return getIntent().getIntExtra(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or an empty answer nothing is posted; the screen simply finishes.
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // A multiple pick arrives as ClipData, and a single pick may come only as getData,
            // which is why the next step falls back to it.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            List<String> images = new ArrayList<>();
            List<String> videos = new ArrayList<>();
            // Items past the limit are dropped in pick order: 12 picked with a limit of 9 keeps
            // the first 9.
            for (Uri uri : uris.subList(0, Math.min(uris.size(), maxSelect()))) {
                String type = getContentResolver().getType(uri);
                String path = copy(uri);
                // Items that fail to copy are skipped. An item counts as a video if its MIME type
                // starts with "video" or its copied path ends in ".mp4"; anything else counts as a
                // picture.
                if (path != null) {
                    (type != null && type.startsWith("video") || path.endsWith(".mp4") ? videos : images).add(path);
                }
            }
            // The caller's extras, EXTRA_DO_ACTION among them, are copied first, so the result
            // keys added after them override any of the same name.
            Intent result = new Intent().putExtras(getIntent())
                    .putExtra(AConstant.BravivioAlbumActivity.RESULT_IMAGES_PATH.name(), images.toArray(new String[0]))
                    .putExtra(AConstant.BravivioAlbumActivity.RESULT_VIDEO_PATH.name(), videos.toArray(new String[0]))
                    .putExtra("show", flash != null && flash.isChecked());
            // RESULT_SINGLE_IMAGES_PATH is set only when at least one picture came back.
            if (!images.isEmpty()) {
                result.putExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name(), images.get(0));
            }
            // The flash question is asked only in video mode and only when there are pictures;
            // here the post is deferred to the dialog, so the method returns without finishing.
            if (flash != null && !images.isEmpty()) {
                askFlash(result);
                return;
            }
            EventBus.getDefault().post(result);
        }
        finish();
    }

    private void askFlash(final Intent result) {
        // The dialog mirrors its single checkbox into flash, so the OK handler reads the latest
        // choice.
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(new CharSequence[]{flash.getText()}, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        flash.setChecked(isChecked);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK posts the result; dismissing the dialog any other way finishes
                        // with nothing posted.
                        EventBus.getDefault().post(result.putExtra("show", flash.isChecked()));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after OK or after any dismissal, so the screen always closes once
                        // the dialog is gone.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Copies the picked content into the app's cache, keeping its file name.
     */
    private String copy(Uri uri) {
        // A nanoTime prefix keeps two picks with the same name from overwriting each other, while
        // the last segment of the URI path is kept as the suffix.
        File file = new File(getCacheDir(), "album_" + System.nanoTime() + "_" + new File(uri.getPath()).getName());
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open or copy gives null, and the caller then skips the item.
            return null;
        }
    }
}
