/* Stand-in for pinyin4j's HanyuPinyinOutputFormat (net.sourceforge.pinyin4j.format): e takes the
   case type (always lower case here), f sets the tone type. Default: lower case with tone numbers,
   ü written "u:". */
package net.sourceforge.pinyin4j.format;

public class HanyuPinyinOutputFormat {
    private c_2 toneType;

    public void e(a_2 caseType) {
    }

    public void f(c_2 toneType) {
        this.toneType = toneType;
    }

    /** Applies this format to one reading from the table, such as "lu:4". */
    public String apply(String reading) {
        String s = reading;
        if (toneType == c_2.c) s = s.replaceAll("[1-5]$", "");
        // Every case type offered is lower case, which the table already is.
        return s;
    }
}
