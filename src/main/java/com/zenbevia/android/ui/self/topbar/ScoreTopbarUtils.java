/*
 * Static score operations that each take a ScoreTopbar.PlaybackListener; every method body is
 * empty, so a call changes no state and returns nothing.
 */
package com.zenbevia.android.ui.self.topbar;

public final class ScoreTopbarUtils {
    public static void setScoreIndex(ScoreTopbar.PlaybackListener listener, int index) {

    }

    public static void clearScore(ScoreTopbar.PlaybackListener listener) {

    }

    public static void setScoreLevel(ScoreTopbar.PlaybackListener listener, int level) {

    }

    public static void resetScore(ScoreTopbar.PlaybackListener listener) {

    }

    public static void setScoreText(ScoreTopbar.PlaybackListener listener, String s) {

    }
}
