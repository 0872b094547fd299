/* Stand-in for pinyin4j's tone type (net.sourceforge.pinyin4j.format, obfuscated c_2):
   c drops the tone number, the only tone style this app asks for. */
package net.sourceforge.pinyin4j.format;

public final class c_2 {
    public static final c_2 c = new c_2();

    private c_2() {
    }
}
