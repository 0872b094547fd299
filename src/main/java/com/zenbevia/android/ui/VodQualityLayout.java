/*
 * Connects a TCVodQualityView picker to the player. attachTo registers this layout as the picker's
 * listener, and setVideoQualityList stores the choices. selectQuality records the current choice
 * and updates the label. showQualityList shows the picker with the current choice preselected,
 * matched by id. A pick made in the picker goes to the player and hides the picker again.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.module.tcplayer.view.TcPlayerView;

import java.util.ArrayList;

public class VodQualityLayout extends RelativeLayout implements TCVodQualityView.QualityChangeListener {
    public TCVodQualityView qualityView;
    protected TcPlayerView selectedQuality;
    protected ArrayList<TcPlayerView> qualityList;
    public TextView qualityLabel;
    private TCPlayerView playerContext;
    /**
     * True once showQualityList has preselected the current quality for the stored list.
     * setVideoQualityList clears it so the next list gets its preselection again.
     */
    protected boolean defaultApplied;
    public VodQualityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the picker reports a selection, because onQualitySelected reads
     * playerContext without a null check.
     */
    public void attachTo(TCVodQualityView qualityView, TCPlayerView playerView){
        playerContext=playerView;
        this.qualityView = qualityView;
        this.qualityView.setCallback(this);
    }

    @Override
    public void onQualitySelected(TcPlayerView quality) {
        playerContext.controller.player.setQuality(quality);
        if(qualityView!=null){
            qualityView.setVisibility(View.GONE);
        }
    }

    public void showQualityList(){
        // With a missing or empty list the picker is not made visible.
        if(qualityList==null||qualityList.size()==0){
            return;
        }
        if(qualityView!=null){
            qualityView.setVisibility(View.VISIBLE);
        }
        // Example: for the list [A id "1", B id "2"] with a selected id of "2", the first open
        // calls setDefaultSelectedQuality(1) and later opens skip this step. The flag is set even
        // when no id matches.
        if(!defaultApplied&&selectedQuality!=null) {
            for (int i = 0; i < qualityList.size(); i++) {
                TcPlayerView curr = qualityList.get(i);
                if (curr != null && curr.id != null && curr.id.equals(selectedQuality.id)) {
                if(qualityView!=null){
                    qualityView.setDefaultSelectedQuality(i);
                }
                break;
                }
            }
            defaultApplied = true;
        }
        if (qualityView != null) {
            qualityView.setVideoQualityList(qualityList);
        }
    }

    /**
     * quality must not be null, since its name and id are read. The label updates even without a
     * list, but the index preselect needs a list.
     */
    public void selectQuality(TcPlayerView quality){
        this.selectedQuality=quality;
        if(qualityLabel!=null) {
            qualityLabel.setText(quality.name);
        }
        if(qualityList==null||qualityList.size()==0){
            return;
        }
        for (int i = 0; i < qualityList.size(); i++) {
            TcPlayerView curr = qualityList.get(i);
            if (curr != null && curr.id != null && curr.id.equals(selectedQuality.id)) {
                if(qualityView!=null){
                    qualityView.setDefaultSelectedQuality(i);
                }
                break;
            }
        }
    }

    public void setVideoQualityList(ArrayList<TcPlayerView> qualityList) {
        // The list is kept by reference, so later changes to the caller's list show up here.
        this.qualityList=qualityList;
        defaultApplied=false;
    }

}
