/*
 * Base for category adapters that need the current user. setPerson stores the PersonBean and calls
 * notifyDataSetChanged, so visible rows rebind, and subclass click handlers read the new value
 * when tapped.
 */
package com.zenbevia.android.adapter.mine.categary;

import android.content.Context;

import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.person.PersonBean;

import java.util.ArrayList;

public abstract class CategoryBaseAdapter extends ContentListAdapter {
    PersonBean person;

    public void setPerson(PersonBean person) {
        this.person = person;
        notifyDataSetChanged();
    }

    public CategoryBaseAdapter(Context context, ArrayList items) {
        super(context, items);
    }

}
