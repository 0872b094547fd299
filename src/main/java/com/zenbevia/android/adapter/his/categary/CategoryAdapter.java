/*
 * Abstract base for category list adapters over CategoryBean items; it stores the three ids given
 * at construction so subclasses can pass them on when a row is tapped.
 */
package com.zenbevia.android.adapter.his.categary;

import android.content.Context;

import com.zenbevia.android.adapter.ContentListAdapter;

import java.util.ArrayList;

public abstract class CategoryAdapter extends ContentListAdapter<com.zenbevia.android.bean.gson.mine.CategoryBean> {

    String primaryId, secondaryId, tertiaryId;

    public CategoryAdapter(Context context, ArrayList items, String primaryId, String secondaryId, String tertiaryId) {
        super(context, items);
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.tertiaryId = tertiaryId;
    }
}
