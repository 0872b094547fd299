/* Stand-in for AndroidX ItemTouchHelper under its short name (androidx.recyclerview.widget.o_2);
 * all the work is in ItemTouchHelper. */
package androidx.recyclerview.widget;

public class o_2 extends ItemTouchHelper {
    public o_2(Callback callback) {
        super(callback);
    }
}
