/*
 * Drives drag-to-reorder and drag-to-delete on the photo grid through ItemTouchHelper. It keeps
 * two parallel lists, photoUrls and photoPaths, in the same order. onMove reorders both lists by
 * swapping neighbours. The overridden w watches the vertical drag offset and, once the item
 * reaches a delete zone near the bottom, removes it from both lists. dragEnabled is set when
 * getAnimationDuration is called and gates that removal, and resetState clears it together with
 * the listener's zone and drag flags. The DragListener receives these state changes for the
 * surrounding screen.
 */
package com.zenbevia.android.module.wechatphoto;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;

import java.util.Collections;
import java.util.List;

public class PhotoDragSwipeCallback extends ItemTouchHelper.Callback {
    public interface DragListener {
        /**
         * 删除区域是否处于激活状态
         * @param deleteState
         */
        void setDeleteZoneActive(boolean deleteState);

        /**
         * 是否处于拖动状态
         * @param dragActive
         */
        void setDragActive(boolean dragActive);

        void clearView();
    }
    /**
     * Both lists are shared with the owner and changed in place. Every swap and removal is applied
     * to both, so they must start with the same length and order.
     */
    private List<String> photoUrls;
    private List<String> photoPaths;
    /**
     * These keep their values between calls. They are assigned only under a
     * StaggeredGridLayoutManager; otherwise both stay at their default 0.
     */
    private int dragFlags;
    private int swipeFlags;
    private PhotoAdapter adapter;

    private DragListener listener;
    private boolean dragEnabled;

    public PhotoDragSwipeCallback(PhotoAdapter adapter, List<String> photoUrls, List<String> photoPaths) {
        this.adapter = adapter;
        this.photoUrls = photoUrls;
        this.photoPaths = photoPaths;
    }

    //清空状态：拖动开关置为false,拖动删除区置不激活，拖动状态置不激活
    private void resetState() {
        if (null != listener) {
            listener.setDeleteZoneActive(false);
            listener.setDragActive(false);
        }
        dragEnabled = false;
    }

    /**
     * Left empty; swiping never starts under a staggered grid because swipeFlags is 0 there.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.k();    //拖动photo的position
        int toPosition = target.k();          //目标photo的position
        // The last item is pinned. A move from it or onto it returns true without touching either
        // list; with 5 items, dropping onto position 4 changes nothing.
        if (toPosition == photoUrls.size() - 1 || photoUrls.size() - 1 == fromPosition) {
            //起始或目标位置为最后一个item时不移动
            return true;
        }
        //从前向后拖动
        if (fromPosition < toPosition) {
            // Adjacent swaps keep the order of the items in between. Moving 1 to 3 in [a,b,c,d]
            // gives [a,c,b,d] and then [a,c,d,b], and the backward loop mirrors this.
            for (int i = fromPosition; i < toPosition; i++) {
                //向后交换,从前向后交换
                Collections.swap(photoUrls, i, i + 1);
                Collections.swap(photoPaths, i, i + 1);
            }
        } else {
            //从后向前交换
            for (int i = fromPosition; i > toPosition; i--) {
                //向前交换
                Collections.swap(photoUrls, i, i - 1);
                Collections.swap(photoPaths, i, i - 1);
            }
        }
        adapter.q(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is reported here; every state, including idle, still reaches
        // super.
        if(ItemTouchHelper.ACTION_STATE_DRAG == actionState){
            //开始拖动
            if (null != listener) {
                listener.setDragActive(true);
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The full refresh redraws every cell from the reordered lists, which reapplies
        // PhotoAdapter's visibility rules.
        adapter.notifyDataSetChanged();
        resetState();
        // The listener's clearView runs after resetState, so it sees the zone and drag flags
        // already off.
        if (null != listener) {
            listener.clearView();
        }
    }

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // Side effect: this call arms dragEnabled, so w can remove an item only after this method
        // has run since the last reset.
        dragEnabled = true;
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }
        return ItemTouchHelper.Callback.v(dragFlags, swipeFlags);
    }

    /**
     * The listener may stay null; every use above checks it first.
     */
    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void w(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // With no listener the method returns before the zone test and before super.
        if (null == listener) {
            return;
        }
        //判断item被拖到底部
        if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom() - MyApp.instance.getResources().getDimensionPixelOffset(R.dimen.article_post_delete)) {
            //置删除zone激活
            listener.setDeleteZoneActive(true);
            // The zone test above fires when dY is at least the RecyclerView height minus the
            // item's bottom minus the article_post_delete offset. For example, height 1000, bottom
            // 600 and offset 150 need dY of 250 or more. Even then, removal also needs
            // dragEnabled.
            if (dragEnabled) {
                //如果拖动开关打开，则隐藏拖动item，同时更新图片列表、清空拖动状态
                viewHolder.itemView.setVisibility(View.INVISIBLE);
                // The path and then the URL at the index k returns are removed, then adapter.v
                // gets that same index, which keeps the two lists aligned.
                photoPaths.remove(viewHolder.k());
                photoUrls.remove(viewHolder.k());
                adapter.v(viewHolder.k());
                // Disarming here means later frames inside the zone only toggle the zone flag and
                // do not remove again.
                resetState();
                return;
            }
        } else {
            // The deletion branch above is what makes the item invisible. After a removal, moving
            // out of the zone therefore also clears the drag flag.
            if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                //当前被拖动item隐藏，取消拖动激活状态
                listener.setDragActive(false);
            }
            //置删除zone不激活
            listener.setDeleteZoneActive(false);
        }
        // Reached only when no removal happened in this call, because the removal path returns
        // early.
        super.w(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
