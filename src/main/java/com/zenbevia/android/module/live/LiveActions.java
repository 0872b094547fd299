/*
 * Holds a shared action string constant, LIVE_FINISH.
 */
package com.zenbevia.android.module.live;

public class LiveActions {

    public static final String ACTION_LIVE_FINISH = "LIVE_FINISH";

}
