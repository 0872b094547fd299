/*
 * Callback pair through which a caller either loads a song with an auto-play flag or offers
 * products for purchase.
 */
package com.zenbevia.android.moudle.music.musicmanagerHelper;

import com.zenbevia.android.bean.gson.tv.product.ProductBean;

import java.util.Map;

public interface MusicPlayCallback {
    void onLoad(boolean autoPlay);

    void onBuy(Map<String, ProductBean> bean);
}
