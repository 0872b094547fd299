package com.zenbevia.android.moudle.music;

public final class MusicConstants2 {
}
