package com.zenbevia.android.bean.gson.first;

import java.io.Serializable;

/**
 * One icon entry of the first-page index ("icons"); no caller reads its fields yet.
 */
public class IconBean implements Serializable {
}
