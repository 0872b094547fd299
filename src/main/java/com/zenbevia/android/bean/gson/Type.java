package com.zenbevia.android.bean.gson;

/**
 * Tag kinds for ValueItem; value is the default a ValueItem gets when none is passed.
 */
public enum Type {
    value, cancel
}
