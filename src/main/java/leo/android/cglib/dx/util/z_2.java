/*
 * Declares an output contract extending h_2: fixed-width writes of bytes, shorts, ints and longs,
 * whole or partial byte-array writes, and further int-taking methods plus one taking a d_2 item.
 */
package leo.android.cglib.dx.util;

public abstract interface z_2 extends h_2
{
  public abstract int a();

  public abstract int c(int value);

  public abstract void f(int value);

  public abstract void g(int value);

  public abstract int i(int value);

  public abstract void k(d_2 item);

  public abstract void m(int value);

  public abstract void write(byte[] bytes);

  public abstract void write(byte[] bytes, int offset, int length);

  @Override
  public abstract void writeByte(int value);

  public abstract void writeInt(int value);

  public abstract void writeLong(long value);

  public abstract void writeShort(int value);
}
