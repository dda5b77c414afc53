/*
 * Loads the file named by EXTRA_IMAGE_PATH, cuts the largest centred square out of it and shrinks
 * that to at most 640 pixels a side. It shows the square, and on confirm writes it as a JPEG to
 * the cache dir and posts the path through EventBus.
 */
package com.bravivio.android.base.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivio.android.base.AConstant;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture to the square in its middle and hands back the new file as RESULT_IMAGE_PATH,
 * under the action "BravivioCropImageActivity".
 */
public class BravivioCropImageActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";
    /**
     * Upper bound for the output side; smaller squares keep their size.
     */
    private static final int MAX_SIZE = 640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
        // A missing or undecodable file closes the screen without posting anything.
        if (source == null) {
            finish();
            return;
        }
        // The square side is the shorter edge; for a 1200 x 800 picture it is 800.
        int side = Math.min(source.getWidth(), source.getHeight());
        // Offsets centre the square: for 1200 x 800 the cut starts at (200, 0), and the 800 square
        // is then scaled to 640 x 640.
        final Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side), Math.min(side, MAX_SIZE), Math.min(side, MAX_SIZE), true);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(square);
        // A height of 0 with weight 1 lets the picture take all the space the button leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText("确定");
        layout.addView(confirm);
        setContentView(layout);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A millisecond timestamp names each saved crop in the cache dir.
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    finish();
                    return;
                }
                // The action is fixed to the simple name of the AConstant entry rather than echoed
                // from the caller.
                EventBus.getDefault().post(new Intent()
                        .putExtra("EXTRA_DO_ACTION", AConstant.BravivioCropImageActivity.class.getSimpleName())
                        .putExtra(AConstant.BravivioCropImageActivity.RESULT_IMAGE_PATH.name(), file.getAbsolutePath()));
                finish();
            }
        });
    }
}
