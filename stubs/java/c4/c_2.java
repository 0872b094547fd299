/* Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (obfuscated c4.c_2): a(tag) makes a loader; field a names the XML format. */
package c4;

import b4.a_2;

public final class c_2 {
    public static final String a = "bili";

    private c_2() {
    }

    public static a_2 a(String tag) {
        return new a_2();
    }
}
