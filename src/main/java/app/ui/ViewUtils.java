/*
 * A static helper that searches a parent's children for a view id. It never matches the parent
 * itself and returns null when the parent is not a ViewGroup or no child subtree contains the id.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewUtils {

    @Nullable
    public static <T extends View> T findChildViewById(View parent, @IdRes int id) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // findViewById checks the child and its descendants, and children are tried in
                // index order, so the first match wins.
                View target = child.findViewById(id);
                if (target != null) {
                    // The cast is unchecked. A wrong T fails with ClassCastException at the
                    // caller's assignment, not here.
                    return (T) target;
                }
            }
        }

        return null;
    }

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * method.
     */
    private ViewUtils() {
    }
}
