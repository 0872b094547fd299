/* Stand-in for the dex toolkit's IntSet (leo.android.cglib.dx.util): a set of non-negative ints. */
package leo.android.cglib.dx.util;

public interface r_2 {
    void add(int value);

    void remove(int value);

    // has
    boolean b(int value);

    // merge: adds every element of other
    void c(r_2 other);

    // elements: the count
    int a();

    p_2 iterator();
}
