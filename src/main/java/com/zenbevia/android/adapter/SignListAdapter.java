/*
 * Binds each sign (tag) entry to a row with its title, formatted count and icon, and marks the row
 * whose status matches the score's current status with a shadow and a check icon. Tapping a row
 * sends one of two requests for the score held in itemId. An unmarked row asks the server to set
 * the score to that row's status. The marked row asks the server to remove it. On success it shows
 * a toast and sends a CHANGE_FAVORITE_STATUS broadcast, and in every outcome it dismisses the
 * owning dialog. updateData swaps in a new list and status and redraws, so the mark moves to the
 * new matching row.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.SignBean;
import com.zenbevia.android.data.QupuApi;
import com.zenbevia.android.ui.self.dialog.score.ScoreSignDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

/**
 * <P>标签列表适配器</P>
 */
public class SignListAdapter extends ContentListAdapter {
    /**
     * Current status of the score; each row compares its own status to this value to decide
     * whether it is the marked one.
     */
    String status; // 收藏状态
    /**
     * Score id sent with both the set and the remove requests, and put into the success broadcast
     * after a set.
     */
    String itemId; // 乐谱id
    /**
     * Dialog that hosts this list; it is dismissed after every request finishes or fails, whatever
     * the result.
     */
    ScoreSignDialog dialog;

    public SignListAdapter(Context context, ScoreSignDialog dialog, ArrayList<SignBean> contentBeans, String status, String itemId) {
        super(context, contentBeans);
        this.status = status;
        this.itemId = itemId;
        this.dialog = dialog;
    }

    /**
     * Assigns the given list object and status directly, then redraws every visible row against
     * the new status.
     */
    public void updateData(ArrayList<SignBean> contentBeans, String status) {
        this.items = contentBeans;
        this.status = status;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views are cached in a holder only on first use; recycled rows
        // reuse the holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_signas, null);
            SignHolder holder = new SignHolder();
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.shadow = convertView.findViewById(R.id.shadow);
            holder.signIcon = convertView.findViewById(R.id.signas);
            convertView.setTag(holder);
        }
        SignHolder holder = (SignHolder) convertView.getTag();
        // The cast requires the list to hold only SignBean objects.
        SignBean item = (SignBean) items.get(position);
        // Rows with a null item or an empty status are cleared here, and their click listener is
        // removed.
        if (item != null && CommonUtils.isNotEmpty(item.getStatus())) {
            holder.title.setText(item.getTitle());
            holder.count.setText(CommonUtils.formatNumber(item.getNum()) + "首谱");
            ImageLoader2.load(context, item.getIcon(), holder.thumb);
            // Example: with status "2", a row whose status is "2" is marked and a tap removes it,
            // while a row with status "3" is unmarked and a tap sets the score to "3".
            boolean selected = item.getStatus().equals(status);
            holder.shadow.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            holder.signIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selected) {
                        // 添加
                        final String currentStatus = item.getStatus();
                        // The context must be a BaseActivity, or this cast throws when the row is
                        // tapped.
                        QupuApi.getQupuByStatus((BaseActivity) context, itemId, item.getStatus(), new OkDownloader.DownloadCallback() {

                            @Override
                            public void onFinished(String data) throws Exception {
                                ResultBean result = new Gson().fromJson(data, ResultBean.class);
                                // Success means the error field is exactly "0"; any other reply
                                // shows the server message only when one is present, and otherwise
                                // shows nothing.
                                if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                                    CommonUtils.showToast(context, "设为成功");
                                    Intent intent = new Intent();
                                    intent.setAction("CHANGE_FAVORITE_STATUS");
                                    // Listeners receive the newly set status and the score id, so
                                    // they can update without reloading.
                                    intent.putExtra("status", currentStatus);
                                    intent.putExtra("id", itemId);
                                    context.sendBroadcast(intent);
                                } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                    CommonUtils.showToast(context, "设为失败:" + result.getMsg());
                                }
                                // Dismissed after success and failure alike, so the dialog closes
                                // once the request is settled.
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Exception e) {
                                CommonUtils.showToast(context, "设为失败!");
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // 移除
                        QupuApi.getQupuByUid((BaseActivity) context, itemId, new OkDownloader.DownloadCallback() {

                            @Override
                            public void onFinished(String data) throws Exception {
                                ResultBean result = new Gson().fromJson(data, ResultBean.class);
                                if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                                    CommonUtils.showToast(context, "移出成功");
                                    // The remove broadcast carries no extras, unlike the set
                                    // broadcast.
                                    Intent intent = new Intent("CHANGE_FAVORITE_STATUS");
                                    context.sendBroadcast(intent);
                                } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                    CommonUtils.showToast(context, "移出失败:" + result.getMsg());
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Exception e) {
                                CommonUtils.showToast(context, "移出失败!");
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            holder.title.setText("");
            holder.count.setText("");
            holder.thumb.setImageDrawable(null);
            holder.shadow.setVisibility(View.INVISIBLE);
            holder.signIcon.setVisibility(View.INVISIBLE);
            // A recycled view may still carry the previous row's listener, so it is cleared here.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    public class SignHolder {

        public TextView title;
        public TextView count;
        private ImageView thumb;
        private View shadow;
        private View signIcon;
    }
}
