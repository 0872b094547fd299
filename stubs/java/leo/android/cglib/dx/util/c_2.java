/* Stand-in for the dex toolkit's Bits (leo.android.cglib.dx.util): bit sets held in int arrays. */
package leo.android.cglib.dx.util;

public final class c_2 {
    private c_2() {
    }

    // findFirst: the first set bit at or after start, or -1
    public static int e(int[] bits, int start) {
        int len = bits.length * 32;
        for (int i = Math.max(start, 0); i < len; i++) {
            if ((bits[i >>> 5] & (1 << (i & 31))) != 0) {
                return i;
            }
        }
        return -1;
    }
}
