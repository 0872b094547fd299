/* Stand-in for the dex toolkit's IntIterator (leo.android.cglib.dx.util). */
package leo.android.cglib.dx.util;

public interface p_2 {
    boolean hasNext();

    int next();
}
