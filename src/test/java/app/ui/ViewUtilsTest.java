/*
 * Builds a root holding an id-less row that holds a text view, and checks that findChildViewById
 * searches only below the view it is given.
 */
package app.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bound layout's views are found among the root's children, never the root itself. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void findsAViewBelowTheParentButNotTheParent() {
        LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
        root.setId(1);
        FrameLayout row = new FrameLayout(root.getContext());
        TextView title = new TextView(root.getContext());
        title.setId(2);
        row.addView(title);
        root.addView(row);
        assertSame(title, ViewUtils.findChildViewById(root, 2));
        assertNull(ViewUtils.findChildViewById(root, 1));
        // title has id 2 itself, yet the result is null: the view passed in is not matched, and a
        // TextView has no children.
        assertNull(ViewUtils.findChildViewById(title, 2));
        HasRootView binding = () -> root;
        // A binding is reduced to its getRoot(), so searching from that root finds the same nested
        // view.
        assertSame(title, ViewUtils.<View>findChildViewById(binding.getRoot(), 2));
    }
}
