package leo.android.cglib.dx.util;

/**
 * Mutability flag: m() clears it and nothing sets it back, so an instance only goes from mutable
 * to immutable.
 */
public class w_2 {
  private boolean a;

  public w_2() {
    this.a = true;
  }

  // Throws if this instance is no longer mutable
  public final void n()
  {
    if (!this.a) {
      throw new x_2("immutable instance");
    }
  }

  // Throws if this instance is still mutable
  public final void o() {
    if (this.a) {
      throw new x_2("mutable instance");
    }
  }

  public w_2(boolean a) {
    this.a = a;
  }

  public final boolean g() {
    return this.a;
  }

  public final boolean l() {
    return !this.a;
  }

  public void m() {
    this.a = false;
  }
}
