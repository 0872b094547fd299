/*
 * Shows a full-width grid of share targets at the bottom of the screen for one ShareContent, and
 * runs the action for the tapped cell. setupGrid builds the ShareItem list in a fixed order. The
 * click handler depends on that order: positions 0 to 4 map to SHARE_MEDIA platforms by index, and
 * the later cells are matched by their label text. Platform taps are passed to ShareHelper, and
 * each handled tap closes the dialog.
 */
package com.zenbevia.android.moudle.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.activity.SharetoDynamicActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.SafeDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class ShareDialog extends SafeDialog {
    /**
     * Parallel to shareLabels: entry i of each array describes grid cell i. setupGrid loops over
     * shareLabels.length, so this array must be at least as long.
     */
    private final int[] shareIcons = {R.drawable.share_wechat, R.drawable.share_penyouquan, R.drawable.share_qq, R.drawable.share_qqzone, R.drawable.share_weibo};
    /**
     * These five cells must stay at positions 0 to 4, because the click handler maps those
     * positions to WEIXIN, WEIXIN_CIRCLE, QQ, QZONE and SINA in that order.
     */
    private final String[] shareLabels = {"微信好友", "朋友圈", "QQ好友", "QQ空间", "微博"};
    Context context;
    ShareHelper.ShareContent shareContent;

    public ShareDialog(Context context, ShareHelper.ShareContent shareContent) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.shareContent = shareContent;
        setContentView(R.layout.dialog_share);
        Window dialogWindow = this.getWindow();
        // Clearing the decor padding and using MATCH_PARENT width makes the sheet span the whole
        // screen width. BOTTOM gravity pins it to the lower edge, and WRAP_CONTENT keeps it as
        // tall as the grid.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        GridView grid = (GridView) findViewById(R.id.grid);
        setupGrid(grid);
        setCanceledOnTouchOutside(true);
    }

    private void setupGrid(GridView grid) {
        ArrayList<ShareItem> shareItem = new ArrayList<ShareItem>();
        for (int i = 0; i < shareLabels.length; i++) {
            shareItem.add(new ShareItem(shareIcons[i], shareLabels[i]));
        }

        // The three link cells need a target URL, so they are added only when one is present. With
        // a URL the grid has 9 cells and feedback is at position 8; without one it has 6 cells and
        // feedback is at position 5.
        if (CommonUtils.isNotEmpty(shareContent.getTargetUrl())) {
            shareItem.add(new ShareItem(R.drawable.goto_dynamic, "转到动态"));
            shareItem.add(new ShareItem(R.drawable.goto_copy, "复制链接"));
            shareItem.add(new ShareItem(R.drawable.goto_browser, "浏览器访问"));
        }
        // Feedback is always the last cell. Its label, like the three above, must exactly match a
        // case in the click handler's label switch.
        shareItem.add(new ShareItem(R.drawable.goto_feedback, "意见反馈"));
        grid.setAdapter(new ShareAdapter(context, shareItem));
    }

    /* *
     * gridView的adapter
     *
     *
     */
    public class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (items == null) {
                return -1;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Order defines what each position does when tapped.
         */
        ArrayList<ShareItem> items;
        Context context;

        public ShareAdapter(Context context, ArrayList<ShareItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell is inflated only when there is no recycled view to reuse. The ViewHolder kept
            // in the view's tag avoids repeating findViewById on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.thumb);
                holder.label = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(items.get(position).iconRes);
            holder.label.setText(items.get(position).label);
            // The listener is replaced on every bind, because a recycled view may now show another
            // position and the closure captures this call's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A rapid repeat tap returns before dismiss, so it starts nothing and the
                    // dialog stays open.
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    SHARE_MEDIA shareMedia = null;
                    switch (position) {
                        case 0:
                            shareMedia = SHARE_MEDIA.WEIXIN;
                            break;
                        case 1:
                            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                        case 2:
                            shareMedia = SHARE_MEDIA.QQ;
                            break;
                        case 3:
                            shareMedia = SHARE_MEDIA.QZONE;
                            break;
                        case 4:
                            shareMedia = SHARE_MEDIA.SINA;
                            break;
                    }
                    if (shareMedia != null) {
                        // The share type comes from the content. A non-empty id gives a music
                        // share; otherwise a non-empty image path gives an image share; otherwise
                        // it is a web share. For example, content made with only an image path has
                        // a null id and goes to shareImage.
                        if (CommonUtils.isNotEmpty(shareContent.getId())) {
                            ShareHelper.shareMusic(context, shareContent, shareMedia);
                        } else if (CommonUtils.isNotEmpty(shareContent.getImagePath())) {
                            ShareHelper.shareImage(context, shareContent, shareMedia);
                        } else {
                            ShareHelper.shareWeb(context, shareContent, shareMedia);
                        }
                    } else {
                        // Positions above 4 leave shareMedia null and are dispatched on the label.
                        // This works in both the 6-cell and the 9-cell grid, where the same action
                        // sits at different indices.
                        switch (items.get(position).label) {
                            case "转到动态":
                                SharetoDynamicActivity.start(context, shareContent);
                                break;
                            case "复制链接":
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText("share", shareContent.getTargetUrl());
                                cm.setPrimaryClip(mClipData);
                                CommonUtils.showToast(context, "已复制到剪切板");
                                break;
                            case "浏览器访问":
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(shareContent.getTargetUrl());
                                intent.setData(content_url);
                                context.startActivity(intent);
                                break;
                            case "意见反馈":
                                // The feedback source is the target URL when present, else the
                                // host activity's pageName. If the context is not a BaseActivity,
                                // the failed cast is swallowed and an empty source is sent.
                                String from = "";
                                try {
                                    if (CommonUtils.isNotEmpty(shareContent.getTargetUrl())) {
                                        from = shareContent.getTargetUrl();
                                    } else {
                                        from = ((BaseActivity) context).pageName;
                                    }
                                } catch (Exception e) {

                                }
                                FeedBackActivity.launch(context, from);
                                break;
                        }
                    }
                    // Every tap that passes the fast-click check ends here, including one whose
                    // label matches no case.
                    dismiss();
                }
            });
            return convertView;
        }


    }

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * The label doubles as the action key for cells past the five platforms.
     */
    public class ShareItem {
        public String label;
        public int iconRes;

        public ShareItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }
}
