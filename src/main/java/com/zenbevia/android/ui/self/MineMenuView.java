/*
 * A menu strip of three entries (balance, cards and music manager) plus a cards count label, where
 * each entry opens its screen only for a signed-in user. One shared click listener checks
 * UserSession for a non-empty auth token and otherwise opens the login screen. The music manager
 * also needs the vip flag set through setVip, and shows VipHintDialog when the flag is false. The
 * host context must be a BaseActivity for the login and cards launches.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.MusicManagerActivity;
import com.zenbevia.android.activity.MyCardsActivity;
import com.zenbevia.android.activity.RechargeActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.ui.self.dialog.VipHintDialog;
import com.zenbevia.android.util.common.CommonUtils;

import app.db.UserSession;

public class MineMenuView extends LinearLayout {

    View rootView;
    TextView labelText;
    TextView cCountText;

    Context context;
    /**
     * Read on each music manager click, so setVip can change it at any time; it is false until
     * set.
     */
    boolean vip;

    public MineMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_minemenu, null);
        addView(rootView);
        bindViews();
    }

    /**
     * The auth token is read again on every click, so signing in or out takes effect without
     * rebuilding the view.
     */
    View.OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.banlancelayout:
                    if (CommonUtils.isNotEmpty(UserSession.getAuthToken(context))) {
                        RechargeActivity.start(context);
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.cardslayout:
                    if (CommonUtils.isNotEmpty(UserSession.getAuthToken(context))) {
                        MyCardsActivity.launch((BaseActivity) context, 0);
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
                case R.id.musicmanagerlayout:
                    if (CommonUtils.isNotEmpty(UserSession.getAuthToken(context))) {
                        if (vip) {
                            MusicManagerActivity.start(context);
                        } else {
                            new VipHintDialog(context).show();
                        }
                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                    break;
            }
        }
    };

    private void bindViews() {
        rootView.findViewById(R.id.musicmanagerlayout).setOnClickListener(menuClickListener);
        rootView.findViewById(R.id.cardslayout).setOnClickListener(menuClickListener);
        rootView.findViewById(R.id.banlancelayout).setOnClickListener(menuClickListener);
        cCountText = (TextView) rootView.findViewById(R.id.c_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always the p79 dimension, whatever the incoming spec says.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.p79), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCCount(String cCount) {
        // The count string goes through CommonUtils.formatCount before it is joined to the fixed
        // 卡包 label.
        cCountText.setText(CommonUtils.joinLabel("卡包", CommonUtils.formatCount(cCount)));
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
