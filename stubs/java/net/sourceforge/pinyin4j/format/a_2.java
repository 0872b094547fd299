/* Stand-in for pinyin4j's case type (net.sourceforge.pinyin4j.format, obfuscated a_2):
   c is lower case, the only case this app asks for. */
package net.sourceforge.pinyin4j.format;

public final class a_2 {
    public static final a_2 c = new a_2();

    private a_2() {
    }
}
