/*
 * Dialog for picking up to three tags from a list fetched on every show. show first displays the
 * dialog so that onCreate has built the grid and adapter. It then downloads the list, marks tags
 * already in selectedTags and hands the list to the adapter. Each tap toggles a tag's choose flag
 * and refuses a fourth new tag. When a listener is set, the tap also rebuilds selectedTags from
 * the flags and reports it.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.TagAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.data.ModelUrlApi;
import com.zenbevia.android.ui.NoScrollGridView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TagChooseDialog extends ActivityAlertDialog {

    BaseActivity activity4;
    ArrayList<TagBean> allTags;
    /**
     * When the caller passes a list, this field is that same object, so the click handler's clear
     * and refill also change the caller's list.
     */
    ArrayList<TagBean> selectedTags;
    TagSelectListener listener;
    TagAdapter tagAdapter;
    View closeView;
    /**
     * Passed unchanged to ModelUrlApi.getModelListByFlag.
     */
    boolean refresh;
    NoScrollGridView tagGridView;
    private static final int MAX_SELECTED_TAGS = 3;
    public interface TagSelectListener{
        public void onTagsChanged(ArrayList<TagBean> tags);
    }

    public TagChooseDialog(BaseActivity activity, TagSelectListener listener, ArrayList<TagBean> selectedTags,boolean refresh){
        super(activity, R.style.loading_dialog);
        this.activity4 = activity;
        allTags = new ArrayList<>();
        this.selectedTags = new ArrayList<>();
        this.listener = listener;
        this.refresh = refresh;
        if(selectedTags != null){
            this.selectedTags = selectedTags;
        }
    }

    /**
     * Runs after each fetch so that earlier choices carry over to the new TagBean objects;
     * matching is by id.
     */
    private void markChosenTags(){
        for(TagBean t : selectedTags){
            String tagId = t.getId();
            for(TagBean sT : allTags){
              if(sT.getId().equals(tagId)){
                  sT.setChoose(true);
                  break;
              }
            }
        }
    }

    private void initViews(){

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dismiss();
            }
        });
        tagGridView = findViewById(R.id.taglist);
        // The adapter starts with the empty allTags list, and show replaces it through setItems
        // once the download finishes.
        tagAdapter = new TagAdapter(activity4,  allTags);
        tagGridView.setAdapter(tagAdapter);
        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if(allTags != null && pos < allTags.size()) {
                    boolean isChosen = false;

                    if (allTags != null && pos < allTags.size()) {
                        String tagId = allTags.get(pos).getId();
                        // With three tags selected, tapping one of them still passes so it can be
                        // unselected; any other tag shows the toast and changes nothing.
                        if (isLimitReached(tagId)) {
                            CommonUtils.showToast(activity4, "*选择适合的标签，最多选3个");
                            return;
                        }
                        if (allTags.get(pos).isChoose()) {
                            isChosen = false;
                        } else {
                            isChosen = true;
                        }
                        allTags.get(pos).setChoose(isChosen);
                        tagAdapter.setItems(allTags);
                        if(listener != null){
                            // selectedTags is rebuilt from the choose flags only inside this
                            // listener check.
                            selectedTags.clear();
                            for(TagBean tag: allTags){
                                if(tag.isChoose()){
                                    selectedTags.add(tag);
                                }
                            }
                            listener.onTagsChanged(selectedTags);
                        }
                    }
                }

            }

        });
    }

    /**
     * True only when exactly MAX_SELECTED_TAGS tags are selected and tag is not among them. For
     * example, with {a,b,c} selected, c gives false and d gives true; with two selected, anything
     * gives false.
     */
    private boolean isLimitReached(String tag){
        if(selectedTags.size() == MAX_SELECTED_TAGS){
            boolean reached = true;
            for(TagBean t : selectedTags){
                if(t.getId().equals(tag)){
                    return false;
                }
            }

            return reached;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choosetag);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void show() {
        // Showing first matters: the first show runs onCreate, which creates the tagAdapter that
        // the download callback uses.
        super.show();
        ModelUrlApi.getModelListByFlag(activity4, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String json) throws Exception {
                Type type = new TypeToken<ArrayList<TagBean>>() {
                }.getType();
                ArrayList<TagBean> tagList = new Gson().fromJson(json, type);

                // A null or empty result leaves the previous tags and choices in place.
                if(tagList != null && tagList.size() > 0){
                    allTags = tagList;
                    markChosenTags();
                    tagAdapter.setItems(allTags);
                }
            }

            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity4,"获取标签列表失败~");
            }
        },refresh);

    }
}
