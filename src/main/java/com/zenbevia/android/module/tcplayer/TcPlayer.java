/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.zenbevia.android.module.tcplayer;

public final class TcPlayer {
}
