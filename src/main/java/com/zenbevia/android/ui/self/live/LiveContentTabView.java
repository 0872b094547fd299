/*
 * A tab bar with up to three tabs whose labels, visible tabs and default selection depend on a
 * string state set through bind or showEnded. Clicking a tab tells the registered
 * TabSelectListener its index (0, 1 or 2) and then restyles the tabs through selectTab. A member
 * count is kept in memberCount and shown by updateCount only in state "1". There it can be
 * adjusted locally with incrementCount and decrementCount or refreshed from the server by
 * loadMemberCount, which adds memberBase to the returned number. setListener must come before bind
 * or showEnded, because setState calls the listener directly.
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.group.GroupListBean;
import com.zenbevia.android.bean.gson.live.group.GroupListDataBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import app.db.UserSession;

/**
 * 直播内容区的Tab切换控件
 */
public class LiveContentTabView extends LinearLayout {

    /**
     * Offset stored by bind and added to the server's member number in loadMemberCount; it is not
     * shown on its own.
     */
    private int memberBase;
    /**
     * Count that updateCount displays; it is changed by incrementCount, decrementCount,
     * setListener (reset to 1) and loadMemberCount.
     */
    int memberCount = 0;
    private String groupId;
    public interface TabSelectListener{
        void onTabSelected(int index);
    }
    TextView hostTab, interactTab, coursewareTab, countView;
    View hostLine, interactLine, coursewareLine, hostLayout, interactLayout;
    TabSelectListener listener;
    /**
     * Holds "0", "1" or "2" as handled by setState and updateCount; any other string leaves the
     * layout and the count text untouched. The default "0" means selectTab recolours the tabs even
     * before bind is called.
     */
    private String state = "0";

    private boolean hasCourseware = false;
    public LiveContentTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's own layout attributes are not applied; addView
        // at the end of the constructor attaches it with this LinearLayout's default params.
        View rootView = inflater.inflate(R.layout.view_contenttab, null);

        hostTab = (TextView)rootView.findViewById(R.id.tab1);
        interactTab = (TextView)rootView.findViewById(R.id.tab2);
        coursewareTab = (TextView)rootView.findViewById(R.id.tab3);

        hostLine = rootView.findViewById(R.id.line1);
        interactLine = rootView.findViewById(R.id.line2);
        coursewareLine = rootView.findViewById(R.id.line3);

        countView = (TextView)rootView.findViewById(R.id.count);

        hostLayout = rootView.findViewById(R.id.tab1layout);
        interactLayout = rootView.findViewById(R.id.tab2layout);


        // Each tab notifies the listener first and only then updates its own selection look; the
        // listener may be null here, unlike in setState.
        hostTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTabSelected(0);
                }
                selectTab(0);
            }
        });
        interactTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTabSelected(1);
                }
                selectTab(1);
            }
        });
        coursewareTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTabSelected(2);
                }
                selectTab(2);
            }
        });



        addView(rootView);
    }

    /**
     * Only state "0" recolours text, with the selected tab dark grey and the others light grey;
     * hostTab's colour is never changed here. The underline views are toggled in every state, so
     * exactly one of the three is selected for index 0, 1 or 2.
     */
    private void selectTab(int index){

        if(state.equals("0")){
            interactTab.setTextColor(index == 1 ? 0xFF333333 : 0xFF999999);
            coursewareTab.setTextColor(index == 2 ? 0xFF333333 : 0xFF999999);
        }
        interactLine.setSelected(index == 1);
        coursewareLine.setSelected(index == 2);
        hostLine.setSelected(index == 0);
    }

    /**
     * In state "1" a count of exactly 1 shows nothing, and any other value shows the number with
     * the "人" suffix; for example, memberCount 35 gives "35人" and 0 gives "0人". States "0" and "2"
     * always clear the text.
     */
    private void updateCount(){
        switch (this.state){
            case "1":
                if(memberCount == 1){
                    countView.setText("");
                }
                else {
                    countView.setText(memberCount + "人");
                }

                break;
            case "0":
            case "2":
                countView.setText("");
                break;
        }

    }
    /**
     * Besides switching layouts and labels, each known state picks a default tab and reports it to
     * the listener: tab 1 for "0" and tab 0 for "1" and "2". The courseware tab label depends on
     * hasCourseware, so that field must be set before this runs.
     */
    private void setState(String newState){
        this.state = newState;
        switch (state){
            case "0":
                hostLayout.setVisibility(GONE);
                interactLayout.setVisibility(VISIBLE);
                selectTab(1);
                interactTab.setText("直播互动");
                coursewareTab.setText(hasCourseware ? "课件" : "课程详情");
                // The listener is called without a null check, so setListener must already have
                // been called.
                listener.onTabSelected(1);
                break;
            case "1":
                hostLayout.setVisibility(VISIBLE);
                interactLayout.setVisibility(VISIBLE);
                selectTab(0);
                hostTab.setTextColor(0xFF353535);
                interactTab.setTextColor(0xFF353535);
                coursewareTab.setTextColor(0xFF353535);
                hostTab.setText("主持人");
                interactTab.setText("互动");
                coursewareTab.setText("课件");
                listener.onTabSelected(0);
                break;
            case "2":
                hostLayout.setVisibility(VISIBLE);
                interactLayout.setVisibility(GONE);
                selectTab(0);
                interactTab.setText("直播互动");
                coursewareTab.setText(hasCourseware ? "课件" : "课程详情");
                listener.onTabSelected(0);
                break;
        }
    }

    /**
     * Also resets memberCount to 1, so in state "1" the count text stays empty until the count
     * changes.
     */
    public void setListener(TabSelectListener listener){
        this.listener = listener;
        memberCount = 1;
    }



    /**
     * Stops at zero, so extra decrements never make the count negative.
     */
    public void decrementCount(){
        if(memberCount > 0) {
            memberCount--;
            updateCount();
        }
    }
    public void incrementCount(){
        memberCount++;
        updateCount();
    }

    /**
     * Runs only in state "1" and needs the view's context to be a BaseActivity because of the
     * cast. A failure is only logged and keeps the current count.
     */
    public void loadMemberCount(){
        if(state.equals("1")){
            String url = ApiEndpoints.groupListUrl() + "&id=" + groupId + "&auth=" + UserSession.getAuthToken(getContext());
            BaseActivity activity = (BaseActivity)getContext();
            activity.requestCached(url, new OkDownloader.DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    Logger.logMessage("获取互动人数失败");
                }

                @Override
                public void onFinished(String response) throws Exception {
                    Gson gson = new Gson();
                    GroupListBean groupInfo = gson.fromJson(response, GroupListBean.class);
                    // Accepts the response only when the error field is exactly "0" and the data
                    // is present; otherwise the displayed count is left as it was.
                    if(groupInfo != null && groupInfo.getError() != null && groupInfo.getError().equals("0")) {

                        GroupListDataBean groupInfoData = groupInfo.getData();

                        if(groupInfoData != null) {
                            String memberCount = groupInfoData.getMemberNum();
                            // The server number replaces any local increments rather than adding
                            // to them; for example, memberBase 10 and a member number of "25" set
                            // memberCount to 35.
                            LiveContentTabView.this.memberCount = memberBase + CommonUtils.parseCount(memberCount);
                            updateCount();
                        }
                    }
                }
            });
        }
    }
    /**
     * groupId, memberBase and hasCourseware are stored before setState because setState and a
     * later loadMemberCount read them. The count passed in goes only to memberBase, so memberCount
     * itself is unchanged here.
     */
    public void bind(String state, int count, String groupId, boolean hasCourseWare){
        this.groupId = groupId;
        memberBase = count;
        this.hasCourseware = hasCourseWare;
        setState(state);
        updateCount();
    }

    /**
     * Switches to state "2", which shows only the host tab and clears the count text.
     */
    public void showEnded(){
        setState("2");
        updateCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height is fixed to the p55 dimension whatever the parent offers, while the width
        // spec is passed through unchanged.
        int height = getResources().getDimensionPixelSize(R.dimen.p55);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
