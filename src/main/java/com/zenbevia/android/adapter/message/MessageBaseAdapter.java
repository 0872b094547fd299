/*
 * Shared base for message list adapters, adding the ItemActionListener callback type and passing
 * context and items to ContentListAdapter.
 */
package com.zenbevia.android.adapter.message;

import android.content.Context;

import com.zenbevia.android.adapter.ContentListAdapter;

import java.util.ArrayList;

public abstract class MessageBaseAdapter<T> extends ContentListAdapter {
	public interface ItemActionListener {
		void onItemAction();
	}
	public MessageBaseAdapter(Context context, ArrayList infos) {
		super(context, infos);
	}
}
