/*
 * Mutable pair of strings; VideoInfo keeps its request headers as a list of these.
 */
package com.zenbevia.android.module.tcplayer;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
