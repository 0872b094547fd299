/* Stand-in for AndroidX DefaultItemAnimator (androidx.recyclerview.widget.DefaultItemAnimator):
 * fades newly inserted items in. */
package androidx.recyclerview.widget;

import android.view.View;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(getAddDuration()).start();
        return true;
    }
}
