/*
 * Offers one static entry point that accepts a score action callback.
 */
package com.zenbevia.android.ui.self.action;

public final class ScoreActionUtils {
    public static void bindScoreAction(final ScoreActionView.ScoreActionCallback callback) {
    }
}
