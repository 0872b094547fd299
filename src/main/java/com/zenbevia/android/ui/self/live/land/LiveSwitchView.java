package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Chat on/off toggle in the live chat panel title: reads "关闭" while chat is open and "打开" while
 * it is closed. The panel flips it with setChecked on each click.
 */
public class LiveSwitchView extends TextView {

    private boolean checked = true;

    public LiveSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        refresh();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    private void refresh() {
        setText(checked ? "关闭" : "打开");
        setSelected(checked);
    }
}
