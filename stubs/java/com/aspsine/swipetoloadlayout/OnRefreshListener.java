/* Stand-in for SwipeToLoadLayout's OnRefreshListener (com.aspsine.swipetoloadlayout). */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener extends c_2 {
}
