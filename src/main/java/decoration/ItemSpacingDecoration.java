package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a gap of spacingDp between the items of a list: below each item (vertical) or right of it (horizontal), none after the last. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacingPx;
    private final boolean vertical;

    public ItemSpacingDecoration(Context context, int spacingDp, boolean vertical) {
        this.spacingPx = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        boolean last = position == RecyclerView.NO_POSITION || position >= count - 1;
        if (vertical) {
            outRect.set(0, 0, 0, last ? 0 : spacingPx);
        } else {
            outRect.set(0, 0, last ? 0 : spacingPx, 0);
        }
    }
}
