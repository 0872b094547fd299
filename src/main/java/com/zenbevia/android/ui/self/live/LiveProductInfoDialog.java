/*
 * Full-screen side panel that presents a live class's product details: a title, three optional
 * labelled sections, and a line with the presenter name and start time. onCreate runs on the first
 * show, configures the window and looks up the text views. bindData therefore shows the dialog
 * before filling those views. A section whose content is empty is hidden.
 */
package com.zenbevia.android.ui.self.live;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;

public class LiveProductInfoDialog extends ActivityAlertDialog {

    private TextView titleView;
    private TextView fitPeopleView;
    private TextView classContentView;
    private TextView teacherView;
    private TextView descView;

    public LiveProductInfoDialog(BaseActivity activity) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
    }

    /**
     * Builds a two-part text: the prefix at the larger size in the darker grey, a newline, then
     * the content smaller and lighter. For a 4-character prefix and content "abc", totalStr has
     * length 8, the prefix spans cover 0 to 4 and the content spans 5 to 8, leaving the newline
     * unstyled.
     */
    private void setSectionText(TextView view, String prefix, String content) {
        if (CommonUtils.isNotEmpty(content)) {
            view.setVisibility(View.VISIBLE);
            String totalStr = prefix + "\n" + content;
            SpannableString sp = new SpannableString(totalStr);
            sp.setSpan(new AbsoluteSizeSpan(activity.getResources()
                    .getDimensionPixelOffset(R.dimen.sp16)), 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, prefix.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(activity.getResources()
                    .getDimensionPixelOffset(R.dimen.sp14)), totalStr.length() - content.length(), totalStr.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), totalStr.length() - content.length(),
                    totalStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.setText(sp);
        } else {
            // Empty or null content collapses the row so no bare heading shows.
            view.setVisibility(View.GONE);
        }
    }

    public void bindData(LiveClassDataBean classData) {
        // Must come before the setText calls: the views are found in onCreate, which the first
        // show triggers, so they are null until then.
        super.show();
        ProductBean product = classData.getGoods();
        titleView.setText(product.getTitle());
        setSectionText(fitPeopleView, "适合人群", product.getFit_people());
        setSectionText(classContentView, "课程内容", product.getTarget());
        setSectionText(teacherView, "讲师介绍", product.getTeacher());
        // With no teacher the line starts with only the spacing and the start time.
        String teacherName = "";
        if (classData.getTeacher() != null) {
            teacherName = "主讲人:  " + classData.getTeacher().getUsername();
        }
        String desc = teacherName + "   开播时间:  " + classData.getStart_time();
        descView.setText(desc);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this dialog window, both through the decor view flag and the
        // window flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width and height both come from element 1 of the screen size array, so the panel is
        // square, and Gravity.RIGHT pins it to the right edge.
        wl.width = DisplayUtils.getScreenSize(activity)[1];
        wl.height = DisplayUtils.getScreenSize(activity)[1];
        // 设置显示位置
        wl.gravity = Gravity.RIGHT;
        window.setAttributes(wl);
        setContentView(R.layout.dialog_liveproductinfo);
        // Tapping outside or the close button dismisses the panel.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.des);
        fitPeopleView = (TextView) findViewById(R.id.fit_people);
        classContentView = (TextView) findViewById(R.id.class_content);
        teacherView = (TextView) findViewById(R.id.teacher);
    }
}
