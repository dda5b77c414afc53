package com.bravivio.android.base.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

public class SelfStrUtils {

    /**
     * The text with each Chinese character spelled in upper-case pinyin without tones (its first
     * reading) and every other character upper-cased, e.g. "张三" gives "ZHANGSAN" and "a李" gives
     * "ALI"; "" for null.
     */
    public static String chineseToFirstSpellToUpper(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V spells ü as "V", so a syllable such as nü comes out as "NV".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder spell = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // The library can refuse the format with an exception. The character is then kept,
                // upper-cased, like any character that is not Chinese.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not spelled
            }
            // Null or empty means the character has no reading. A character with several readings
            // always takes its first.
            if (readings != null && readings.length > 0) {
                spell.append(readings[0]);
            } else {
                spell.append(String.valueOf(c).toUpperCase(Locale.ROOT));
            }
        }
        return spell.toString();
    }
}
