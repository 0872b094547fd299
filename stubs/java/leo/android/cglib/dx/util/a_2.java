/* Stand-in for the dex toolkit's AnnotatedOutput (leo.android.cglib.dx.util): an output that can also take notes on what it writes. */
package leo.android.cglib.dx.util;

public interface a_2 extends z_2 {
    boolean annotates();

    // annotates the next amount bytes with the message
    void annotate(int amount, String message);
}
