/*
 * An admin dialog for one member of a live group, offering a mute toggle and a kick toggle. On
 * creation, loadStatus asks LiveMemberApi for the member's speech status and LiveEnterHelper for
 * the kick status, and fills in the button labels and selection. Each toggle sends the opposite of
 * the current flag, and only after a response whose "error" field is "0" does it flip the flag and
 * relabel its button. While the member counts as kicked, the mute button is hidden.
 */
package com.zenbevia.android.ui.self.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.module.live.LiveMemberApi;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveMemberActionDialog extends ActivityAlertDialog {

    View closeButton;
    TextView titleView, shutupButton, kickoutButton, cancelButton;
    String groupId;
    String userId;
    String eventType;
    Activity ownerActivity;

    /**
     * Both flags start false, so a tap made before loadStatus answers sends a request to mute or
     * kick.
     */
    boolean muted;
    int pendingCount;
    boolean kicked;

    public LiveMemberActionDialog(BaseActivity activity, String eventType, String groupId, String userId) {
        super(activity, R.style.loading_dialog);
        this.ownerActivity = activity;
        this.groupId = groupId;
        this.userId = userId;
        this.eventType = eventType;
    }

    /**
     * Same as the other constructor but with eventType fixed to "EVENT_TIC", which is later passed
     * to toggleSpeechOrKick.
     */
    public LiveMemberActionDialog(BaseActivity activity, String groupId, String userId) {
        super(activity, R.style.loading_dialog);
        this.ownerActivity = activity;
        this.groupId = groupId;
        this.userId = userId;
        this.eventType = "EVENT_TIC";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_action);
        setCanceledOnTouchOutside(true);
        bindViews();

    }

    private void bindViews(){
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText("管理员操作");
        cancelButton = (TextView)findViewById(R.id.do_cancle);
        shutupButton = (TextView)findViewById(R.id.do_shutup);
        kickoutButton = (TextView)findViewById(R.id.do_kickout);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveMemberActionDialog.this.dismiss();
            }
        });

        shutupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clicks are blocked while the request is in flight and re-enabled in both
                // callbacks, so repeated taps cannot send overlapping requests.
                v.setClickable(false);
                final LiveMemberActionDialog dialog = LiveMemberActionDialog.this;
                // Sends !muted, meaning the state the admin wants to reach, not the current state.
                LiveMemberApi.setMemberSilence(dialog.activity, !dialog.muted, groupId, userId, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        v.setClickable(true);
                        CommonUtils.showToast(dialog.activity, "操作失败！");
                    }

                    @Override
                    public void onFinished(String response) throws Exception {
                        v.setClickable(true);

                        JSONObject json = (JSONObject)new JSONTokener(response).nextValue();
                        String err = json.optString("error");
                        boolean ok = CommonUtils.isNotEmpty(err) && err.equals("0");
                        if(ok){
                            // The button is styled from !muted before muted is flipped, so for
                            // example muted false gives a selected button reading "已禁言" and then
                            // muted becomes true.
                            dialog.shutupButton.setSelected(!dialog.muted);
                            dialog.shutupButton.setText(!dialog.muted ? "已禁言" : "禁言");
                            dialog.muted = !dialog.muted;
                        }
                    }
                });
            }
        });

        kickoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final LiveMemberActionDialog dialog = LiveMemberActionDialog.this;
                // The clicked view is handed to the API call, and both callbacks make it clickable
                // again.
                LiveMemberApi.toggleSpeechOrKick(dialog.eventType, dialog.activity, v, !dialog.kicked, groupId, userId, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        v.setClickable(true);
                        // An error whose message equals the cancle string resource returns
                        // silently with no failure toast; any other error shows one.
                        if(e.getMessage() != null && e.getMessage().equals(dialog.activity.getResources().getString(R.string.cancle))){
                            return;
                        }
                        CommonUtils.showToast(dialog.activity, "操作失败！");
                    }

                    @Override
                    public void onFinished(String response) throws Exception {
                        v.setClickable(true);

                        JSONObject json = (JSONObject)new JSONTokener(response).nextValue();
                        String err = json.optString("error");
                        boolean ok = CommonUtils.isNotEmpty(err) && err.equals("0");
                        if(ok){
                            dialog.kickoutButton.setSelected(!dialog.kicked);
                            dialog.kickoutButton.setText(!dialog.kicked ? "已踢出" : "踢出直播间");
                            dialog.kicked = !dialog.kicked;
                            // Kicking hides the mute button and un-kicking shows it again,
                            // matching what loadStatus does.
                            dialog.shutupButton.setVisibility(dialog.kicked ? View.GONE: View.VISIBLE);
                        }
                    }
                });
            }
        });

        loadStatus();
    }

    /**
     * Both lookups run in parallel and update their own buttons independently; a failure or denial
     * leaves that button as the layout defined it.
     */
    private void loadStatus(){
        String groupId = this.groupId;
        String userId = this.userId;

        LiveMemberApi.getUserSpeechStatus(activity, groupId, userId, new LiveMemberApi.MemberStatusListener() {
            @Override
            public void onStatusChecked(boolean muted) {
                LiveMemberActionDialog.this.muted = muted;
                shutupButton.setSelected(muted);
                shutupButton.setText(muted ? "已禁言" : "禁言");
                shutupButton.setClickable(true);
            }

            @Override
            public void onFailure() {

            }
        });
        LiveEnterHelper.authorizeWatch(activity, groupId, userId, new LiveEnterHelper.EnterListener() {
            @Override
            public void onResult(boolean allowWatch) {
                kicked = allowWatch;
                kickoutButton.setSelected(allowWatch);
                kickoutButton.setText(kicked ? "已踢出" : "踢出直播间");
                kickoutButton.setClickable(true);

                shutupButton.setVisibility(kicked ? View.GONE: View.VISIBLE);
            }

            @Override
            public void onDenied() {

            }
        });
    }
}
