package com.bravivio.android.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {

    /**
     * Whether the file's content starts as a GIF image does ("GIF8").
     */
    public static boolean isGifImage(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && new String(head, "ISO-8859-1").equals("GIF8");
        } catch (Exception e) {
            return false;
        }
    }
}
