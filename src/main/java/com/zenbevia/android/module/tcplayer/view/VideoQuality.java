package com.zenbevia.android.module.tcplayer.view;

/**
 * A quality entry as the player's VideoQualityCallback reports it; the same data as TcPlayerView,
 * so it can be passed wherever the quality views take one.
 */
public class VideoQuality extends TcPlayerView {

    public VideoQuality(String id, String name, String definition, String url) {
        super(id, name, definition, url);
    }
}
