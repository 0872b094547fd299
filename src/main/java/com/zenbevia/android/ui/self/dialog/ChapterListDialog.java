/*
 * Shows a list of FileBean chapters in a dialog and reports a tapped position to a
 * ChapterSelectListener before closing. Every input comes through the constructor. onCreate
 * inflates the layout and binds the views, and FileGridAdapter builds the rows from the ids, the
 * selected index, the files and the file type. The dialog height comes from the file count, and
 * the list is placed below the header layout. setSelectedIndex passes the new index to the
 * adapter, so it can only be called after onCreate has created that adapter.
 */
package com.zenbevia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.adapter.tv.program.FileGridAdapter;
import com.zenbevia.android.bean.gson.tv.program.FileBean;

import java.util.ArrayList;

public class ChapterListDialog extends ActivityAlertDialog {

    // view
    TextView titleView;
    View closeView;
    ListView listView;
    FileGridAdapter adapter;

    int selectedIndex;

    BaseActivity activity12;
    ArrayList<FileBean> files;
    ChapterSelectListener listener;

    String tvId;
    String programId;
    String columnId;
    String fileType;

    public ChapterListDialog(BaseActivity activity, String tvId, String programId, String columnId, int selectedIndex, ArrayList<FileBean> files,
                             String fileType, ChapterSelectListener listener) {
        super(activity, R.style.loading_dialog);
        this.activity12=activity;
        this.files=files;
        this.selectedIndex=selectedIndex;
        this.tvId=tvId;
        this.programId=programId;
        this.columnId=columnId;
        this.fileType=fileType;
        this.listener=listener;
    }

    private void bindViews() {
        listView=findViewById(R.id.listview);
        titleView=findViewById(R.id.title);
        // The title shows the file count, so files must not be null by the time the dialog is
        // created.
        titleView.setText("章节列表 " + files.size());
        closeView=findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter=new FileGridAdapter(activity12,tvId, programId,columnId,selectedIndex,files,fileType);
        listView.setAdapter(adapter);
        int itemHeight=activity12.getResources().getDimensionPixelOffset(R.dimen.p50);
        int paddingLen=activity12.getResources().getDimensionPixelOffset(R.dimen.p60);
        // Height is one p50 header plus one p60 per file plus one extra p60. For example, 3 files
        // give p50 + 4 × p60.
        adjustHeight(itemHeight+paddingLen*(files.size()+1));
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors the list under the header so the two do not overlap once the height is set
        // explicitly.
        params.addRule(RelativeLayout.BELOW,R.id.headlayout);
        listView.setLayoutParams(params);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at position 0 does nothing and the dialog stays open. Any other position
                // goes to the listener unchanged, and the dialog then closes.
                if(position!=0){
                    if(listener!=null){
                        listener.onChapterSelected(position);
                    }
                    dismiss();
                }
            }
        });
        // Scrolls so the row of the chapter selected on entry is in view when the dialog opens.
        listView.smoothScrollToPosition(selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // adapter is only assigned in bindViews, so calling this before the dialog is first
        // created throws NullPointerException.
        adapter.setMode(selectedIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closelist);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    public interface ChapterSelectListener{
        void onChapterSelected(int position);
    }
}
