/*
 * Base adapter holding a public Context and a list of T. It gives subclasses null-safe count and
 * item lookup, position-based ids, a mode value and a setItems that runs on the UI thread, while
 * each subclass supplies getView.
 */
package com.zenbevia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ContentListAdapter<T> extends BaseAdapter {
	public Context context;

	public ArrayList<T> items;

	public int mode;

	/**
	 * Stores the mode and redraws at once, so rows built in getView can reflect the new value.
	 */
	public void setMode(int ed) {
		this.mode = ed;
		super.notifyDataSetChanged();
	}

	public ContentListAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return items != null ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The posted runnable needs an Activity context; any other Context makes the cast throw before
	 * anything is posted.
	 */
	public void setItems(final ArrayList<T> items) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ContentListAdapter.this.items = items;
				notifyDataSetChanged();
			}
		});
	}
}
