/*
 * Exception that w_2 throws from its mutability checks; each constructor passes its arguments on
 * to j_2.
 */
package leo.android.cglib.dx.util;

public class x_2 extends j_2
{
  public x_2(String message)
  {
    super(message);
  }

  public x_2(Throwable throwable) {
    super(throwable);
  }

  public x_2(String message, Throwable throwable) {
    super(message, throwable);
  }
}
