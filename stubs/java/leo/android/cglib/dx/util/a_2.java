/* Stand-in for the dex toolkit's AnnotatedOutput (leo.android.cglib.dx.util): the output type the instruction formats write to. */
package leo.android.cglib.dx.util;

public interface a_2 extends z_2 {
}
