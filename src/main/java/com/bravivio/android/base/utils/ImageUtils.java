package com.bravivio.android.base.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.extend.glide.GlideApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, AConfig.getDefaultImage());
    }

    /**
     * Loads the image of the address, showing the default image until it comes or when it fails.
     */
    public static void displayImage(ImageView imageView, String url, int defaultResId) {
        // The application context ties the load to the application's lifecycle rather than the
        // activity's. The fallback image covers a null url.
        GlideApp.with(imageView.getContext().getApplicationContext()).load(url).dontAnimate()
                .placeholder(defaultResId).error(defaultResId).fallback(defaultResId).into(imageView);
    }

    /**
     * The drawable's own bitmap, or the drawable drawn at its size (1px where it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap, so it must not be recycled while the drawable is
        // still in use.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as colours, report -1, and createBitmap rejects sizes
        // below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The picture as a JPEG of at most maxKb kilobytes, as far as lowering the quality gets it;
     * see-through parts become white.
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        // JPEG has no alpha, so the picture is first drawn over white to fix what see-through
        // pixels become.
        Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(opaque);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        opaque.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, and so on down to 10, then stops even when still too large; maxKb
        // 200 means 204800 bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            opaque.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The limit applies to the encoded bytes. The decoded bitmap carries the JPEG loss but
        // still takes full pixel memory.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes the picture as a JPEG of the given quality (0-100) to targetPath, making its folder;
     * false when there is no picture or it cannot be written.
     */
    public static boolean compressImage(Bitmap bitmap, String targetPath, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(targetPath);
        // A bare file name has no parent folder to make.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress gives false when encoding or writing fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first frame of a local video, or null when it cannot be read.
     */
    public static Bitmap getVideoFirstImage(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Time 0 with the default option gives the sync frame nearest the start.
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            // Released in every case; an error while releasing is ignored.
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }

    /**
     * Whether the local file is a GIF image.
     */
    public static boolean isGif(String path) {
        return FileUtils.isGifImage(new File(path));
    }

    /**
     * Tints the drawable with the colours; the drawable is changed for its users too, and the
     * tinted one is returned (null for none).
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from spreading to other drawables loaded from the same resource;
        // wrap lets the tint list work on older platform versions.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }
}
