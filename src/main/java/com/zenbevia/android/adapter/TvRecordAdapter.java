/*
 * Lists recently watched programs with thumbnail, title, uploader and VIP tag. Tapping a row opens
 * that program's TV screen by id. The more button opens a ProgramDoDialog that receives a
 * ContentBean built from the program's ids, title and audio. Rows whose program is null or has no
 * id are cleared instead. Their image, text and both listeners are removed and the VIP tag is
 * hidden, so recycled views show nothing from an earlier program.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.tv.program.ProgramBean;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.dialog.tv.ProgramDoDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

/**
 * <P>最近观看适配器</P>
 */
public class TvRecordAdapter extends ContentListAdapter {

    /**
     * The list must hold ProgramBean objects, since getView casts each item to that type.
     */
    public TvRecordAdapter(Context context, ArrayList<ProgramBean> contentBeans) {
        super(context, contentBeans);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and caches the row views only when no recycled view is passed in.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_tv_record, null);
            TvHolder holder = new TvHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.thumb = (SelectableRoundedImageView) convertView.findViewById(R.id.thumb);
            holder.moreButton = (ImageView) convertView.findViewById(R.id.todo);
            holder.vipTag = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        }
        TvHolder holder = (TvHolder) convertView.getTag();
        final ProgramBean program = (ProgramBean) items.get(position);
        // Programs that are null or have an empty id are shown as an empty row without listeners.
        if (program != null && CommonUtils.isNotEmpty(program.getId())) {
            ImageLoader2.load(context, program.getThumb(), holder.thumb);
            holder.title.setText(program.getTitle());
            // Shows "--" when the program has no uploader name.
            holder.username.setText(CommonUtils.isNotEmpty(program.getUsername()) ? program.getUsername() : "--");
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The context must be a BaseActivity for this cast. The dialog receives the
                    // program id, title, uid, zhengquid, qupuid, audio and jiemuid, in that order.
                    new ProgramDoDialog((BaseActivity) context, 2)
                            .showContent(new ContentBean(program.getId(), program.getTitle(),
                                    program.getUid(), program.getZhengquid(), program.getQupuid(),
                                    program.getAudio(), program.getJiemuid()));
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the TV screen using only the program id; the program is final so these
                    // listeners can capture it.
                    TvActivity.start(context, program.getId());
                }
            });
            // Called on every bind, so a recycled row's tag is set again for the new program.
            holder.vipTag.setVipInfo(program.getVip_flag(), program.getGoods_typeid());
        } else {
            holder.thumb.setImageDrawable(null);
            holder.title.setText("");
            holder.username.setText("");
            holder.moreButton.setOnClickListener(null);
            convertView.setOnClickListener(null);
            // Hidden with GONE, so the empty row takes no space for the tag.
            holder.vipTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class TvHolder {

        public TextView title;
        public TextView username;
        public SelectableRoundedImageView thumb;
        public ImageView moreButton;
        public TvVipTapView vipTag;
    }
}
