/* Stand-in for the dex toolkit's BitIntSet (leo.android.cglib.dx.util): an int set kept as bits in a, growing as needed. */
package leo.android.cglib.dx.util;

import java.util.NoSuchElementException;

/**
 * Keeps value v as bit v & 31 of word v >>> 5. An add past the end grows the array to at least
 * double its length, while remove and b treat out-of-range values as absent.
 */
public class b_2 implements r_2 {
    public int[] a;

    public b_2(int max) {
        a = new int[(Math.max(max, 1) + 31) >>> 5];
    }

    private void ensure(int value) {
        if (value >= a.length * 32) {
            int[] bigger = new int[Math.max((value >>> 5) + 1, a.length * 2)];
            System.arraycopy(a, 0, bigger, 0, a.length);
            a = bigger;
        }
    }

    @Override
    public void add(int value) {
        ensure(value);
        a[value >>> 5] |= 1 << (value & 31);
    }

    @Override
    public void remove(int value) {
        if (value < a.length * 32) {
            a[value >>> 5] &= ~(1 << (value & 31));
        }
    }

    @Override
    public boolean b(int value) {
        return value < a.length * 32 && (a[value >>> 5] & (1 << (value & 31))) != 0;
    }

    @Override
    public void c(r_2 other) {
        p_2 it = other.iterator();
        while (it.hasNext()) {
            add(it.next());
        }
    }

    @Override
    public int a() {
        int count = 0;
        for (int word : a) {
            count += Integer.bitCount(word);
        }
        return count;
    }

    @Override
    public p_2 iterator() {
        return new p_2() {
            private int next = c_2.e(a, 0);

            @Override
            public boolean hasNext() {
                return next >= 0;
            }

            @Override
            public int next() {
                if (next < 0) {
                    throw new NoSuchElementException();
                }
                int value = next;
                next = c_2.e(a, next + 1);
                return value;
            }
        };
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        p_2 it = iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append('}').toString();
    }
}
