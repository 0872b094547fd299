package com.zenbevia.android.module.tcplayer.view;

/**
 * One quality (definition) of a video the player can switch to: id, the label shown in quality
 * lists, the definition code ("SD" or "HD") and the address played for it.
 */
public class TcPlayerView {
    public String id;
    public String name;
    public String definition;
    public String url;

    public TcPlayerView(String id, String name, String definition, String url) {
        this.id = id;
        this.name = name;
        this.definition = definition;
        this.url = url;
    }
}
