package com.bravivio.android.base.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Whether the file's content starts as a GIF image does ("GIF8").
     */
    public static boolean isGifImage(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than four bytes, or a short read, gives false. ISO-8859-1 maps each
            // byte to one char, so this compares raw bytes.
            return in.read(head) == 4 && new String(head, "ISO-8859-1").equals("GIF8");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A size in bytes for people, e.g. "512B", "1.5KB", "2.25MB".
     */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        // Divides while a larger unit exists; 1536 gives 1.5 and "1.5KB", 1024 gives "1KB". Sizes
        // past TB stay in TB, and negative sizes stay in B.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // "#.##" rounds to at most two decimals and drops trailing zeros.
        return new DecimalFormat("#.##").format(size) + units[unit];
    }

    /**
     * The extension of a file name, path or address without its dot, e.g. "png"; "" when there
     * is none.
     */
    public static String getFileExtName(String fileNameOrUrl) {
        if (fileNameOrUrl == null) {
            return "";
        }
        String name = fileNameOrUrl;
        // The query and fragment are cut first, so dots in them do not count: "a/b.png?v=1.2"
        // gives "png".
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        // Only the last path segment is kept, so "a.b/c" gives "" and ".nomedia" gives "nomedia".
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * A local file path for a picked Uri: a file Uri's own path, the media store's path of a
     * content Uri, or else a copy of the content in the app's cache; null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The media store's path is used only when this app can read it; otherwise the
                // content is copied.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName >= 0) {
                    name = cursor.getString(displayName);
                    if (name != null) {
                        // Only the last segment of the display name is kept, so the copy cannot
                        // land outside its cache folder.
                        name = new File(name).getName();
                    }
                }
            }
        } catch (Exception e) {
            // not a queryable Uri; it is copied below
        }
        if (name == null) {
            // getPath may be null, which String.valueOf turns into the name "null".
            name = new File(String.valueOf(uri.getPath())).getName();
        }
        // Each pick gets a fresh folder named by the time, so the file keeps its own name and does
        // not overwrite an earlier pick with the same name.
        File file = new File(new File(context.getCacheDir(), "pick_" + System.currentTimeMillis()), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            org.apache.commons.io.FileUtils.copyInputStreamToFile(in, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the file in an app that shows its kind. The file is handed over through the media
     * store, so it has to lie in shared storage; the user is told when no app can open it.
     */
    public static void openFile(final Context context, final File file) {
        String ext = getFileExtName(file.getName()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        final String mimeType = type == null ? "*/*" : type;
        // The scanner reports on another thread; the toast and the chooser are posted to the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The Uri is null when the scanner did not index the file, for
                                // example when it lies outside shared storage.
                                if (uri == null) {
                                    Toast.makeText(context, "无法打开此文件！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    BaseAppUtils.startActionIntent(context, Intent.createChooser(intent, "打开文件"), false);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context, "没有可以打开此文件的应用！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Lets the gallery show the picture file where it lies.
     */
    public static void saveImageToGallery(Context context, File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtName(file.getName()).toLowerCase());
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{type == null ? "image/*" : type}, null);
    }
}
