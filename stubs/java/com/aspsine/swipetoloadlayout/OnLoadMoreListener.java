/* Stand-in for SwipeToLoadLayout's OnLoadMoreListener (com.aspsine.swipetoloadlayout). */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener extends b_2 {
    void onLoadMore();

    @Override
    default void c() {
        onLoadMore();
    }
}
