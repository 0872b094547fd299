/*
 * Plain data holder for one video: name, URL, KeyValue request headers, subtitle, track list,
 * frame size, codec and id, all public with Java's default null and zero.
 */
package com.zenbevia.android.module.tcplayer;

import playermodel.TcPlayerSubtitle;
import playermodel.TcPlayerTrack;

import java.util.List;

public class VideoInfo {
    public String name;
    public String url;
    public List<KeyValue> headers;
    public TcPlayerSubtitle subtitle;
    public List<TcPlayerTrack> tracks;
    public int videoWidth;
    public int videoHeight;
    public String codec;
    public String id;
}
