/* Stand-in for DanmakuFlameMaster's IllegalDataException (obfuscated b4.b_2): a danmaku source could not be read. */
package b4;

public class b_2 extends Exception {
    public b_2(Throwable cause) {
        super(cause);
    }
}
