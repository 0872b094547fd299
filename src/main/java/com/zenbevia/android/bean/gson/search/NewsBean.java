/*
 * News search item that reuses the ContentBean fields and reports a list item type derived from
 * its catid.
 */
package com.zenbevia.android.bean.gson.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.io.Serializable;

public class NewsBean extends ContentBean implements MultiItemEntity, Serializable {

    @Override
    public int getItemType() {
        // Returns 1 only when catid equals "180". Any other value yields 0, including "58" or a
        // null catid.
        if (!"58".equals(getCatid()) && "180".equals(getCatid())) {
            return 1;
        } else {
            return 0;
        }
    }
}
