/*
 * Shows a full-width, dialog-style screen anchored to the bottom of the window, whose content is a
 * LiveEditView. start() packs six values into the Intent, and onCreate reads them back into fields
 * and hands them to LiveEditView.setup. It then registers a receiver that closes the screen when a
 * "SEND_LOCAL_MSG" broadcast arrives, and onDestroy unregisters it.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.live.LiveEditView;

public class SendLiveActivity extends BaseActivity{
    LiveEditView liveEditView;

    String state;
    String adminUid;
    String uuid;
    String roomId;
    String teacherId;
    ShareHelper.ShareContent shareBean;

    /**
     * Closes this screen on a "SEND_LOCAL_MSG" broadcast; any other action reaching it is ignored.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SEND_LOCAL_MSG":
                    finish();
                    break;
            }
        }
    };


    private void readIntentExtras() {
        state=getIntent().getStringExtra("state");
        adminUid=getIntent().getStringExtra("admin_uid");
        roomId=getIntent().getStringExtra("roomid");
        teacherId=getIntent().getStringExtra("teacherid");
        uuid = getIntent().getStringExtra("uuid");
        // A missing extra leaves this null; a present one must be a ShareHelper.ShareContent or
        // the cast throws.
        shareBean = (ShareHelper.ShareContent) getIntent().getSerializableExtra("shareBean");
    }

    private void initLiveView() {
        liveEditView = (LiveEditView)findViewById(R.id.liveedit);
        // Needs the layout already set, since the view is found by id, and the fields already
        // filled by readIntentExtras.
        liveEditView.setup(state,adminUid,uuid,roomId,teacherId,shareBean);
    }

    /**
     * Each key here must match the one read in readIntentExtras; adminid travels under
     * "admin_uid".
     */
    public static void start(BaseActivity activity, String state, String adminid, String uuid, String roomid, String teacherid, ShareHelper.ShareContent shareBean){
        Intent intent=new Intent(activity,SendLiveActivity.class);
        intent.putExtra("state",state);
        intent.putExtra("admin_uid",adminid);
        intent.putExtra("roomid",roomid);
        intent.putExtra("teacherid",teacherid);
        intent.putExtra("shareBean",shareBean);
        intent.putExtra("uuid",uuid);
        activity.startActivity(intent);
    }

    private void registerLocalReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_LOCAL_MSG");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the activity's exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // show as a full-width dialog anchored to the bottom of the screen
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // The decor view's LayoutParams are edited in place and then pushed back through
        // updateViewLayout, because changing the fields alone does not resize the window. The
        // params are read here, after attach, when the decor view holds window layout params.
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getWindowManager().updateViewLayout(decorView, lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sendlive);
        // Order matters: the layout must exist before initLiveView finds the view, and the extras
        // must be read before setup uses them.
        readIntentExtras();
        initLiveView();
        registerLocalReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed, so destroying the activity never
            // fails here.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {

        }
    }
}
