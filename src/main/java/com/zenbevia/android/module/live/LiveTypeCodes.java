/*
 * Named string constants for room types and class type codes, matching the literals compared in
 * LiveEnterHelper and ClassRouteListener.
 */
package com.zenbevia.android.module.live;

public class LiveTypeCodes {

    public static final String TYPE_FREE = "0";
    public static final String TYPE_EVENT = "1";
    public static final String TYPE_PAID = "2";

    public static final String CLASS_CODE_172 = "172";
    public static final String CLASS_CODE_174 = "174";
    public static final String CLASS_CODE_173 = "173";
    public static final String CLASS_CODE_175 = "175";
}
