/* Stand-in for the dex toolkit's IntList (leo.android.cglib.dx.util): a growable int list that can be kept sorted for binary search. */
package leo.android.cglib.dx.util;

import java.util.Arrays;

/**
 * Appends and inserts keep a sorted flag by comparing the new value with its neighbours, so E()
 * sorts only when it is off and u(..) binary-searches only while it is on. A full array grows to
 * size*3/2+10, so 4 becomes 16.
 */
public final class q_2 extends w_2 {
    private int[] values = new int[4];
    private int size;
    private boolean sorted = true;

    public int size() {
        return size;
    }

    // get
    public int s(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("n >= size()");
        }
        return values[index];
    }

    // add
    public void p(int value) {
        n();
        grow();
        values[size++] = value;
        if (sorted && size > 1) {
            sorted = value >= values[size - 2];
        }
    }

    // insert
    public void v(int index, int value) {
        n();
        if (index > size) {
            throw new IndexOutOfBoundsException("n > size()");
        }
        grow();
        System.arraycopy(values, index, values, index + 1, size - index);
        values[index] = value;
        size++;
        sorted = sorted && (index == 0 || value >= values[index - 1])
                && (index == size - 1 || value <= values[index + 1]);
    }

    // removeIndex
    public void B(int index) {
        n();
        if (index >= size) {
            throw new IndexOutOfBoundsException("n >= size()");
        }
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
    }

    // sort
    public void E() {
        n();
        if (!sorted) {
            Arrays.sort(values, 0, size);
            sorted = true;
        }
    }

    // binarysearch: the index, or -(insertion point + 1) when absent; the list must be sorted
    public int q(int value) {
        return Arrays.binarySearch(values, 0, size, value);
    }

    // indexOf: the index, or a negative number when absent
    public int u(int value) {
        if (sorted) {
            int p = q(value);
            return p >= 0 ? p : -1;
        }
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private void grow() {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 3 / 2 + 10);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(values[i]);
        }
        return sb.append('}').toString();
    }
}
