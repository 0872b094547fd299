package lombok;

public class c_2
{
  /**
   * Never returns normally, so callers can write "throw c(t)" to satisfy the compiler.
   */
  public static RuntimeException c(Throwable t)
  {
    if (t == null) throw new NullPointerException("t");
    return d(t);
  }

  // Rethrows any throwable without the compiler requiring it to be declared
  @SuppressWarnings({"unchecked"})
  private static <T extends Throwable> T d(Throwable t) throws T
  {
    // The cast is unchecked, so t is thrown as its own type.
    throw (T) t;
  }

  public static <T> T a(T value, String msg)
  {
    if (value == null) throw new NullPointerException(msg);
    return value;
  }

  public static <R> R b(R value)
  {
    return value;
  }
}
