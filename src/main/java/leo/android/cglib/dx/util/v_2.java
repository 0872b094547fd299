/*
 * Keeps a set of ints in the q_2 held in field a, calling E() on it at construction and after bulk
 * merges from another v_2 or a b_2. add inserts only on a negative result from q, remove deletes
 * only on a non-negative result from u, and the iterator reads positions 0 to size()-1 through s.
 */
package leo.android.cglib.dx.util;

import java.util.NoSuchElementException;

public class v_2 implements r_2 {
  final q_2 a;

  public v_2() {
    this.a = new q_2();
    this.a.E();
  }

  @Override
  public void add(int v) {
    // A negative p marks an absent value whose insert position is -(p + 1), e.g. p = -3 inserts at
    // index 2; p >= 0 adds nothing, so values are not repeated.
    int p = this.a.q(v);
    if (p < 0) {
      this.a.v((-(p + 1)), v);
    }
  }

  // Adds every element of the given set to this one
  @Override
  public void c(r_2 interval) {
    int i = 0;
    if ((interval instanceof v_2)) {
      v_2 other = (v_2)interval;
      int size = this.a.size();
      int otherSize = other.a.size();
      int j = 0;
      while ((i < otherSize) && (j < size)) {
        while ((i < otherSize) && (other.a.s(i) < this.a.s(j)))
        {
          add(other.a.s(i));
          i++;
        }
        if (i == otherSize) {
          break;
        }
        while ((j < size) && (other.a.s(i) >= this.a.s(j)))
        {
          j++;
        }
      }
      for (; i < otherSize; i++) {
        add(other.a.s(i));
      }
      this.a.E();
    } else if ((interval instanceof b_2))
    {
      b_2 bits = (b_2)interval;
      // A negative result from c_2.e ends the loop, and i++ makes each call resume after the last
      // index found.
      i = c_2.e(bits.a, 0);
      while (i >= 0)
      {
        add(i);
        i++;
        i = c_2.e(bits.a, i);
      }
      this.a.E(); } else {
      p_2 it = interval.iterator();
      while (it.hasNext()) {
        add(it.next());
      }
    }
  }

  @Override
  public void remove(int v) {
    int p = this.a.u(v);
    if (p >= 0) {
      this.a.B(p);
    }
  }

  @Override
  public int a() {
    return this.a.size();
  }

  @Override
  public boolean b(int v) {
    return this.a.u(v) >= 0;
  }

  @Override
  public p_2 iterator() {
    return new p_2() {
      private int a = 0;

      @Override
      public int next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        return v_2.this.a.s(this.a++);
      }

      @Override
      public boolean hasNext() {
        return this.a < v_2.this.a.size();
      }
    };
  }

  @Override
  public String toString() {
    return this.a.toString();
  }
}
