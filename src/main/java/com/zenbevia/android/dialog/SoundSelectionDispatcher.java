/*
 * Static hook that takes a sound listener and a sound key; its body calls nothing.
 */
package com.zenbevia.android.dialog;

public final class SoundSelectionDispatcher {
    public static void dispatchSoundSelected(BeatSoundDialog.OnSoundSelectedListener listener, String sound) {
    }
}
