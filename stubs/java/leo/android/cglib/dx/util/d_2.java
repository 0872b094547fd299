/* Stand-in for the dex toolkit's ByteArray (leo.android.cglib.dx.util): a read-only view of bytes that z_2.k(..) writes out. */
package leo.android.cglib.dx.util;

public final class d_2 {
    private final byte[] bytes;

    public d_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    public int getByte(int offset) {
        return bytes[offset];
    }
}
