/* Stand-in for SwipeToLoadLayout's refresh trigger (com.aspsine.swipetoloadlayout). */
package com.aspsine.swipetoloadlayout;

public interface c_2 {
    void onRefresh();
}
