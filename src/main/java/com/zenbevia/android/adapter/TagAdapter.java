/*
 * Shows tag names as single text rows, and puts each row in the selected state when its tag is
 * chosen, so the layout can style chosen tags.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

/**
 * <P>标签列表适配器</P>
 */
public class TagAdapter extends ContentListAdapter {

	public TagAdapter(Context context, ArrayList<TagBean> contentBeans) {
		super(context, contentBeans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_text, null);
			TagHolder holder = new TagHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		TagHolder holder = (TagHolder) convertView.getTag();
		TagBean tag = (TagBean) items.get(position);
		// A null tag or one with an empty id leaves the row unchanged, so a recycled view keeps
		// its previous text and selection.
		if (tag != null && CommonUtils.isNotEmpty(tag.getId())) {
			holder.nameView.setText(tag.getName());
			holder.nameView.setSelected(tag.isChoose());
		}
		return convertView;
	}

	public class TagHolder {
		public TextView nameView;
	}
}
