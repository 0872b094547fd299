/* Stand-in for the emoticon keyboard's FuncLayout (sj.keyboard.widget): the panel under the input bar, telling listeners when it opens and closes. */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FuncLayout extends FrameLayout {

    public interface b_2 {
        // the panel opened with this height
        void K(int height);

        // the panel closed
        void k();
    }

    private final List<b_2> listeners = new ArrayList<>();

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnKeyBoardListener(b_2 listener) {
        listeners.add(listener);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void open() {
        setVisibility(VISIBLE);
        int height = getLayoutParams() == null ? 0 : getLayoutParams().height;
        for (b_2 l : listeners) {
            l.K(height);
        }
    }

    public void close() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            for (b_2 l : listeners) {
                l.k();
            }
        }
    }
}
