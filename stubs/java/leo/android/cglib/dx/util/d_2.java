/* Stand-in for the dex toolkit's ByteArray (leo.android.cglib.dx.util): only the type that z_2.k(..) takes. */
package leo.android.cglib.dx.util;

public final class d_2 {
}
