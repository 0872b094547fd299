/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j: whole syllables, the first
 * letter of the first character, or the first letter of every character. All three methods reuse
 * one static StringBuffer, clearing it on entry and returning a new String built from it, so a
 * returned value is not changed by later calls.
 */
package com.zenbevia.android.util;

public class Pinyin {
    public static StringBuffer buffer = new StringBuffer();

    public static String toPinyin(String str) {
        buffer.setLength(0);
        char[] charArray = str.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultOutputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultOutputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        defaultOutputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < charArray.length; i++) {
            // Non-ASCII characters are converted, everything else is copied as is
            if (charArray[i] > 128) {
                try {
                    buffer.append(net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultOutputFormat)[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(charArray[i]);
            }
        }
        return buffer.toString();
    }

    public static String getFirstLetter(String zhongwen) {
        buffer.setLength(0);
        // An empty string throws here; a character with no pinyin is returned unchanged, and only
        // the first letter of the default-format reading is kept, so any tone suffix is
        // irrelevant.
        char c = zhongwen.charAt(0);
        String[] pinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyinArray != null) {
            buffer.append(pinyinArray[0].charAt(0));
        } else {
            buffer.append(c);
        }
        return buffer.toString();
    }

    public static String getInitials(String str) {
        buffer.setLength(0);
        char[] charArray = str.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultOutputFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultOutputFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        defaultOutputFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] > 128) {
                try {
                    // Same walk as toPinyin but keeps one letter per character, so '中a国' becomes
                    // 'zag'.
                    buffer.append(net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultOutputFormat)[0].charAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                buffer.append(charArray[i]);
            }
        }
        return buffer.toString();
    }
}
