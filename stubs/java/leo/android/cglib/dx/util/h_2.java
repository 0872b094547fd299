/* Stand-in for the dex toolkit's ByteOutput (leo.android.cglib.dx.util): a sink of single bytes. */
package leo.android.cglib.dx.util;

public interface h_2 {
    void writeByte(int value);
}
