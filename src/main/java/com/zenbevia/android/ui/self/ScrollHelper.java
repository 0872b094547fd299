/*
 * Holds a static scroll-change hook whose body ignores every argument it receives.
 */
package com.zenbevia.android.ui.self;

public final class ScrollHelper {

    /**
     * 空实现
     */
    public static void onScrollChanged(MyScrollView.ScrollListener scrollListener, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
    }

}
