/*
 * ItemTouchHelper callback that lets the user drag thumbnails to reorder them or drop them into a
 * delete band at the bottom of the list. Moves shift entries in images and names together so the
 * two lists stay aligned, and no move starts from or lands on the last entry. An optional
 * DragListener is told when a drag starts, whether the item is over the band, and when the view is
 * cleared.
 */
package com.zenbevia.android.module.publish;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;

import java.util.Collections;
import java.util.List;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * images and names are edited directly here, and clearView then refreshes the adapter, so they
     * should be the lists the adapter displays.
     */
    public ItemTouchCallback(ImageAdapter adapter, List<String> images, List<String> names) {
        this.adapter = adapter;
        this.images = images;
        this.names = names;
    }

    private ImageAdapter adapter;
    private List<String> images;
    private List<String> names;
    private DragListener listener;
    private boolean dragging;
    /**
     * Kept as fields, so a layout manager of neither kind reuses the flags from the previous call.
     */
    private int dragFlags;
    private int swipeFlags;

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A staggered grid drags every way, a linear list (the feedback strip) along its row.
        // swipeFlags is only ever 0.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so a grid takes this branch and can
            // only be dragged sideways.
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return ItemTouchHelper.Callback.v(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        int from = srcHolder.k();//移动前的位置
        int to = targetHolder.k();//移动后的位置

        //不能和最后一项交换位置
        if(to != images.size()-1 && images.size()-1 != from) {
            //交换位置
            if(from < to) {
                //正序
                for (int i = from; i < to; i++) {
                    // Adjacent swaps shift everything between from and to by one place; for
                    // example, from 0 to 2 on [a, b, c, d] gives [b, c, a, d].
                    Collections.swap(images, i, i + 1);
                    Collections.swap(names, i, i + 1);
                }
            } else {
                //逆序
                for (int i = from; i > to; i--) {
                    Collections.swap(images, i, i - 1);
                    Collections.swap(names, i, i - 1);
                }
            }
            adapter.q(from, to);
        }
        // Returns true even when a move touching the last entry was refused.
        return true;
    }

    private void resetDragState(){
        if (listener!=null){
            listener.setOverDelete(false);
            listener.setDragging(false);
        }
        dragging=false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder srcHolder, int direction) {

    }



    @Override
    public void w(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (listener==null){
            return;
        }

        // The threshold is the list height minus the item's bottom minus article_post_delete. For
        // example, with height 1000, bottom 300 and dimension 100, dY ≥ 600 puts the item's bottom
        // edge in the last 100 px of the list.
        if (dY>= recyclerView.getHeight()- viewHolder.itemView.getBottom()- MyApp.instance.getResources().getDimensionPixelOffset(R.dimen.article_post_delete)){
            //超过了 垃圾桶的位置
            listener.setOverDelete(true);
            // The item is removed only once the dragging flag is set; while it is still held, the
            // listener just shows the over-delete state.
            if (dragging){
                // Hidden first so the item does not flash back before the refresh; both lists lose
                // the same position, and the return skips the default drawing.
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                //执行删除操作
                names.remove(viewHolder.k());
                images.remove(viewHolder.k());
                adapter.v(viewHolder.k());
                resetDragState();
                return;
            }

        }
        else {

            // This class hides item views only in the deletion branch, so an invisible view here
            // ends the dragging state for the listener.
            if (View.INVISIBLE==viewHolder.itemView.getVisibility()){
                listener.setDragging(false);
            }

            listener.setOverDelete(false);
        }
        super.w(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // ItemTouchHelper asks for this duration when the dragged item is released, so the flag
        // marks release and arms the deletion branch.
        dragging=true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (ItemTouchHelper.ACTION_STATE_DRAG==actionState){
            if (listener!=null){
                listener.setDragging(true);
            }

        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The full refresh lets the click positions captured by ImageAdapter match the reordered
        // or shortened lists.
        adapter.notifyDataSetChanged();

        resetDragState();
        if (listener!=null){
            listener.clearView();
        }
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public interface DragListener{
        void setDragging(boolean dragging);
        void setOverDelete(boolean delete);
        void clearView();
    }
}
