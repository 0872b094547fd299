/*
 * Offers one static notifyBeat method, whose body does nothing.
 */
package com.zenbevia.android.module.beat;

public final class BeatDispatcher {

    public static void notifyBeat(MetronomeService.BeatListener listener, int beatIndex) {
    }
}
