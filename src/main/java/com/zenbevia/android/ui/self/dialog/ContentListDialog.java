/*
 * Presents a list of content items in a dialog and reports the tapped position through
 * ContentSelectListener, then closes. onCreate sets the layout and calls initViews. initViews puts
 * the item count in the title and builds a TvColumnAdapter that also receives selectedId, the
 * listener and the dialog itself. It then sizes the dialog from the item count, places the list
 * below the header and scrolls to the item whose id matches selectedId.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.tv.column.TvColumnAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class ContentListDialog extends ActivityAlertDialog {

    ArrayList<ContentBean> contents;
    TvColumnAdapter adapter;
    TextView titleView;
    View closeButton;
    ContentSelectListener listener;
    BaseActivity activity;
    String selectedId;
    ListView listView;

    public ContentListDialog(BaseActivity activity, String selectedId, ArrayList<ContentBean> contents, ContentSelectListener listener) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.contents = contents;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    private void initViews(){
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.title);
        // The title shows the item count, so contents must be non-null by the time the dialog is
        // created.
        titleView.setText("节目列表 " + contents.size());
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new TvColumnAdapter(activity, selectedId, contents, listener, this);
        listView.setAdapter(adapter);
        // Height is one p50 header plus one p60 row for each item plus one spare row. With 5 items
        // this gives p50 + 6 × p60.
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.p50) + activity.getResources().getDimensionPixelOffset(R.dimen.p60) * (contents.size() + 1);
        adjustHeight(height);
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerLp.addRule(RelativeLayout.BELOW, R.id.headlayout);
        listView.setLayoutParams(headerLp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, and the dialog closes whether or not one is set.
                // position is the index into contents, since no header views are added to the
                // list.
                if(listener != null){
                    listener.onItemSelected(position);
                }
                dismiss();
            }
        });
        // Scrolls to the matching item, or to the top when there is no match.
        listView.smoothScrollToPosition(findSelectedIndex());
    }

    public int findSelectedIndex(){
        for(int i=0;i<contents.size();i++){
            // By the equals contract, a null selectedId matches nothing. If no id matches, the
            // method falls back to index 0.
            if(contents.get(i).getId().equals(selectedId)){
                return i;
            }
        }
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closelist);
        setCanceledOnTouchOutside(true);
        initViews();
    }



    /**
     * Receives the index into the contents list passed to the dialog.
     */
    public interface ContentSelectListener{
        void onItemSelected(int index);
    }

}
