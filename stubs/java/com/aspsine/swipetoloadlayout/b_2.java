/* Stand-in for SwipeToLoadLayout's load-more trigger (com.aspsine.swipetoloadlayout): c() starts loading more. */
package com.aspsine.swipetoloadlayout;

public interface b_2 {
    void c();
}
