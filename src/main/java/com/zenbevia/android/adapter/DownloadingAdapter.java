/*
 * Shows each download record as a row with a title, a progress bar, progress text, a type icon and
 * a delete button. Each item's stored JSON is parsed into a ScoreBean to get the title. Items with
 * model id "29" count progress in pictures, and others count it in bytes. Finished items (status
 * 1) swap the progress area for a status area. Taps go to DownloadItemClickListener, and
 * refreshItem lets the owner rebind one visible row without reloading the whole list.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.module.download.DownloadService;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import java.util.ArrayList;

public class DownloadingAdapter extends ContentListAdapter {

    /**
     * Turns a byte-size string and a percentage into the downloaded size, multiplying first and
     * then dividing, in long. E.g. "2048000" at 50 gives 1024000 before formatting. A missing or
     * non-numeric size returns an empty string.
     */
    private String calculateProgressSize(String totalSize, int progress) {
        try {
            long size = Long.valueOf(totalSize);
            size *= progress;
            size /= 100;
            return CommonUtils.formatSize(String.valueOf(size));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Nothing is set when the item or its parsed ScoreBean lacks an id, so such a row keeps what
     * it showed before.
     */
    private void bindView(View view, int position) {
        final DownloadingAdapter.DownloadViewHolder holder = (DownloadingAdapter.DownloadViewHolder) view.getTag();
        final DownloadDao.DownloadItem downloadItem = (DownloadDao.DownloadItem) items.get(position);
        if (downloadItem != null && CommonUtils.isNotEmpty(downloadItem.getId())) {

            Gson gson = new Gson();

            ScoreBean bean = gson.fromJson(downloadItem.getDataJson(), ScoreBean.class);
            if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
                holder.titleText.setText(bean.getTitle());
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(downloadItem.getProgress());
                boolean isType29 = "29".equals(downloadItem.getModelId());
                if (isType29) {

                    // Pictures come as a comma-separated list, and the percentage is scaled to a
                    // picture count and capped at the total. E.g. pics "a,b,c" at 70 gives 210 /
                    // 100 = 2, shown as "2/3".
                    int count = 0;
                    if (CommonUtils.isNotEmpty(downloadItem.getPics())) {
                        count = downloadItem.getPics().split(",").length;
                    }

                    int progress = (downloadItem.getProgress() * count) / 100;
                    progress = Math.min(progress, count);

                    holder.progressText.setText(progress + "/" + count + "");
                    holder.statusIcon.setImageResource(R.drawable.icon_d_score);
                } else {
                    Logger.logMessage("bean.getSinglesize():" + downloadItem.getSingleSize());
                    String totalSize = CommonUtils.formatSize(downloadItem.getSingleSize());
                    String progressSize = calculateProgressSize(downloadItem.getSingleSize(), downloadItem.getProgress());
                    holder.progressText.setText(progressSize + "/" + totalSize);
                    holder.statusIcon.setImageResource(R.drawable.icon_d_song);
                }
                // Status 1 means finished; the same value decides in DownloadItemClickListener
                // whether a tap pauses the download or checks the paid state.
                boolean isDownloaded = downloadItem.getStatus() == 1;
                setStatusVisibility(holder.progressLayout, holder.statusLayout, isDownloaded);

                view.setOnClickListener(new DownloadItemClickListener(this, downloadItem, isType29));

                // Cancels any running transfer first, then deletes the stored record for the same
                // id and model id.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadService.cancelDownload(context, downloadItem.getId(), downloadItem.getModelId());
                        DownloadHelper.deleteRecord((BaseActivity) context, downloadItem.getId(), downloadItem.getModelId());
                    }
                });
            }

        }
    }

    private void setStatusVisibility(View progressLayout, View statusLayout, boolean isFinished) {
        progressLayout.setVisibility(isFinished ? View.GONE : View.VISIBLE);
        statusLayout.setVisibility(isFinished ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates a row only when none is offered for reuse and caches its child views in a
     * DownloadViewHolder tag, which bindView requires.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_downloading, null);

            DownloadingAdapter.DownloadViewHolder holder = new DownloadingAdapter.DownloadViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.progressText = (TextView) view.findViewById(R.id.progressText);
            holder.statusLayout = view.findViewById(R.id.statuslayout);
            holder.progressLayout = view.findViewById(R.id.progresslayout);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
            holder.deleteButton = view.findViewById(R.id.delete);
            holder.statusIcon = (ImageView) view.findViewById(R.id.icon1);

            view.setTag(holder);
        }

        bindView(view, position);

        return view;
    }


    public class DownloadViewHolder {
        public TextView titleText;
        public TextView progressText;
        public ProgressBar progressBar;
        public View statusLayout;
        public View progressLayout;
        public View deleteButton;
        public ImageView statusIcon;
    }


    public DownloadingAdapter(Context context, ArrayList<DownloadDao.DownloadItem> items) {
        super(context, items);

    }

    /**
     * 刷新某一项
     */
    public void refreshItem(View view, int position) {
        // A null view, such as for a row that is not on screen, is ignored.
        if (view == null) {
            return;
        }
        bindView(view, position);
    }

}
