/* Stand-in for pinyin4j's PinyinHelper (net.sourceforge.pinyin4j): the readings of one Chinese
   character, looked up in the table pinyindb/unicode_to_hanyu_pinyin.txt that the pinyin4j jar
   carries on the class path (lines like "4E00 (yi1)"). Obfuscated h = readings with tone numbers. */
package net.sourceforge.pinyin4j;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PinyinHelper {
    private static final String TABLE = "pinyindb/unicode_to_hanyu_pinyin.txt";
    private static Map<Character, String[]> table;

    private static synchronized Map<Character, String[]> table() {
        if (table != null) return table;
        Map<Character, String[]> map = new HashMap<>();
        InputStream in = PinyinHelper.class.getClassLoader().getResourceAsStream(TABLE);
        if (in == null) throw new IllegalStateException(TABLE + " is not on the class path (pinyin4j jar missing)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                int open = line.indexOf('(');
                int close = line.lastIndexOf(')');
                if (open < 1 || close < open) continue;
                String readings = line.substring(open + 1, close);
                if (readings.startsWith("none")) continue;
                int code = Integer.parseInt(line.substring(0, open).trim(), 16);
                map.put((char) code, readings.split(","));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + TABLE, e);
        }
        table = map;
        return table;
    }

    /** The readings with tone numbers, or null when the character has none. */
    public static String[] h(char c) {
        String[] readings = table().get(c);
        return readings == null ? null : readings.clone();
    }

    /** The readings in the given format, or null when the character has none. */
    public static String[] toHanyuPinyinStringArray(char c, HanyuPinyinOutputFormat format) {
        String[] readings = h(c);
        if (readings == null) return null;
        for (int i = 0; i < readings.length; i++) readings[i] = format.apply(readings[i]);
        return readings;
    }
}
