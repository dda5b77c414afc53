/*
 * Hashes text with MD5 after encoding it as UTF-8; a null text fails inside the try and comes out
 * as an IllegalStateException.
 */
package com.bravivio.android.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Encrypt {

    /**
     * The MD5 digest of the text as 32 lower-case hex digits.
     */
    public static String MD5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Formatting a Byte with %02x treats it as unsigned, so -1 gives "ff" and 10 gives
                // "0a", always two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
