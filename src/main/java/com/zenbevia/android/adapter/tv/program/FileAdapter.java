/*
 * Lists FileBean names with one selected row, and gives each row a VIP tag value worked out from
 * program-level flags and the file's free flag. setFiles stores the list and the flags together
 * and calls m(), so tags use the new flags on the next bind. setSelectedIndex and a tap both move
 * selectedIndex into previousIndex and call n on both rows. A tap also reports the bound position
 * to OnFileClickListener.
 */
package com.zenbevia.android.adapter.tv.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.bean.gson.tv.program.FileBean;
import com.zenbevia.android.ui.TvFileVipTapView;
import com.zenbevia.android.util.common.CommonUtils;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.h_2<FileAdapter.FileViewHolder> {
    ArrayList<FileBean> files = new ArrayList<>();
    int selectedIndex = 0;
    int previousIndex = -1;
    /**
     * These strings are read through CommonUtils.toInt when each row's tag is picked, and every
     * row shares them.
     */
    String accessLevel, purchasedFlag, vipFlag, tipText;
    private LayoutInflater inflater;
    public OnFileClickListener listener;

    public FileAdapter(Context context, OnFileClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        // This only skips when the old selection was -1; selectedIndex starts at 0.
        if (previousIndex != -1) {
            n(previousIndex);
        }
        n(selectedIndex);
    }

    public void setFiles(ArrayList<FileBean> files, String accessLevel, String purchasedFlag, String vipFlag, String tipText) {
        this.files = files;
        this.accessLevel = accessLevel;
        this.purchasedFlag = purchasedFlag;
        this.vipFlag = vipFlag;
        this.tipText = tipText;
        m();
    }

    @Override
    public void x(final FileViewHolder holder, final int position) {
        final FileBean bean = files.get(position);
        // A null entry returns without touching the row.
        if (bean != null) {
            holder.titleView.setSelected(position == selectedIndex);
            holder.titleView.setText(bean.getName());
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onFileClick(position);
                    }
                    previousIndex = selectedIndex;
                    selectedIndex = holder.p();
                    n(previousIndex);
                    n(selectedIndex);
                }
            });
            // pick the tag type from the VIP, access and purchase flags
            int vipTagValue = 0;
            // A vipFlag of 0 or less gives 0, and so does any purchased flag other than 0.
            // Otherwise the value is 2 only when accessLevel is 1 and the file's free flag is 0,
            // and 1 in every other case. For example, vipFlag 1, accessLevel 1, free 0 and
            // purchased 0 give 2, while free 1 with the rest unchanged gives 1.
            if (CommonUtils.toInt(vipFlag) > 0) {
                if (CommonUtils.toInt(accessLevel) == 1) {
                    if (CommonUtils.toInt(bean.getFree()) == 0) {
                        if (CommonUtils.toInt(purchasedFlag) == 0) {
                            vipTagValue = 2;
                        } else {
                            vipTagValue = 0;
                        }
                    } else {
                        if (CommonUtils.toInt(purchasedFlag) == 0) {
                            vipTagValue = 1;
                        } else {
                            vipTagValue = 0;
                        }
                    }
                } else {
                    if (CommonUtils.toInt(purchasedFlag) == 0) {
                        vipTagValue = 1;
                    } else {
                        vipTagValue = 0;
                    }
                }
            } else {
                vipTagValue = 0;
            }
            // The tag view gets the computed value together with the shared tipText.
            holder.vipTag.showTap(vipTagValue, tipText);
        }
    }

    @Override
    public FileViewHolder z(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public int g() {
        if (files == null) {
            return 0;
        }
        return files.size();
    }

    public interface OnFileClickListener {
        void onFileClick(int index);
    }

    public class FileViewHolder extends RecyclerView.c0_2 {
        public TextView titleView;
        public TvFileVipTapView vipTag;

        public FileViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            vipTag = (TvFileVipTapView) view.findViewById(R.id.tv_vip);
            view.setTag(this);
        }
    }
}
