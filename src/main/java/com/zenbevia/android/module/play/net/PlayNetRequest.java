package com.zenbevia.android.module.play.net;

/**
 * Identifies one play-info request; PlayNetListener gets it back with each result.
 */
public class PlayNetRequest {
}
