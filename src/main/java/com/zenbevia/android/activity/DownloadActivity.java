/*
 * Shows downloaded scores and songs in two tabs. Each tab has a count of active downloads, a list
 * of finished local downloads, and a collapsible cloud list of server items that have no local
 * record yet. onCreate loads the local records and starts both cloud fetches before initViews
 * builds the adapters, so loadLocalLists guards against null adapters. The showScores flag picks
 * which lists and adapters every click, refresh and empty check works on. A broadcast receiver
 * reloads or trims the shared lists on download, delete and payment events and then refreshes the
 * views.
 */
package com.zenbevia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.BaseContentAdapter;
import com.zenbevia.android.adapter.score.DcloudScoreAdapter;
import com.zenbevia.android.adapter.score.ScoreAdapter;
import com.zenbevia.android.adapter.song.DcloudSongAdapter;
import com.zenbevia.android.adapter.song.DownloadSongAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.song.list.SonglistBean;
import com.zenbevia.android.data.ContentSyncApi;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.module.download.DownloadDao.DownloadItem;
import com.zenbevia.android.module.download.DownloadHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.topbar.SimpleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;
import com.zyq.easypermission.b_2;
import com.zyq.easypermission.f_2;

import java.util.ArrayList;

import permission.PermissionRationale;
import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DownloadActivity extends ImmesionThemeActivity {
    View downloadingLayout;
    TextView ingTitle;
    TextView scoreTab;
    View scoreTabLine;
    TextView songTab;
    View songTabLine;
    NoScrollListView localList;
    View cloudLayout;
    SwipeMenuListView cloudList;
    ImageView arrow;
    NestedScrollView scrollView;
    private View noContentLayout;

    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context without
     * qualifying this.
     */
    DownloadActivity activity;

    ScoreAdapter scoreLocalAdapter;
    DcloudScoreAdapter scoreCloudAdapter;
    DownloadSongAdapter songLocalAdapter;
    DcloudSongAdapter songCloudAdapter;

    /**
     * These lists are reassigned by the reload and fetch methods. The adapters built in initViews
     * keep their first instances, so each new list must be handed over through the adapter's
     * update method.
     */
    ArrayList<DownloadItem> localScores = new ArrayList<>();
    ArrayList<DownloadItem> localSongs = new ArrayList<>();
    /**
     * Active download records. They count toward the non-empty state of both tabs.
     */
    ArrayList<DownloadItem> downloadingRecords = new ArrayList<>();
    ArrayList<ContentBean> cloudScores = new ArrayList<>();
    ArrayList<ContentBean> cloudSongs = new ArrayList<>();

    /**
     * True shows the score tab. initData overwrites it from the launch intent.
     */
    boolean showScores=true;
    boolean cloudExpanded=true;
    /**
     * Set by the local adapters' dialog callbacks so that an ADDTO_NEW_SCORELIST broadcast can
     * close the dialog.
     */
    private Dialog rankDialog;

    /**
     * Gesture state shared between the cloud list and the scroll view by the one touch listener
     * below.
     */
    private int touchDownX=0;
    private int touchDownY=0;
    private boolean horizontalDragging=false;
    private boolean disallowIntercept=false;

    /**
     * Shows the placeholder only when the current tab has no active downloads, no local items and
     * no cloud items. For example, with no scores anywhere but one active download, the score tab
     * still hides the placeholder.
     */
    private void updateEmptyState(){
        boolean hasContent=showScores
                ?(downloadingRecords.size()>0||!localScores.isEmpty()||!cloudScores.isEmpty())
                :(downloadingRecords.size()>0||!localSongs.isEmpty()||!cloudSongs.isEmpty());
        noContentLayout.setVisibility(hasContent?View.GONE:View.VISIBLE);
    }

    // A mostly horizontal drag on the cloud list keeps the scroll view from taking the gesture
    private final View.OnTouchListener touchListener=new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v,MotionEvent event){
            // For the scroll view, returning true consumes the event, so it doesn't scroll itself
            // while a horizontal drag on the list is under way.
            if(v==scrollView){
                return disallowIntercept;
            }
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touchDownX=(int)event.getX();
                    touchDownY=(int)event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                // The gesture has ended, so the scroll view may intercept again and the next drag
                // starts fresh.
                case MotionEvent.ACTION_CANCEL:
                    disallowIntercept=false;
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    horizontalDragging=false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(!horizontalDragging){
                        int dx=Math.abs((int)event.getX()-touchDownX);
                        int dy=Math.abs((int)event.getY()-touchDownY);
                        // The check runs only until a drag is judged horizontal. For example, dx
                        // 30 and dy 10 lock it horizontal, while a tie of 10 and 10 leaves the
                        // scroll view in control.
                        if(dy<dx){
                            disallowIntercept=true;
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            horizontalDragging=true;
                        }
                    }
                    break;
            }
            // Returns false so the list still gets every event for its own swipe and click
            // handling.
            return false;
        }
    };

    BroadcastReceiver actionReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context,Intent intent){
            // The action names here must match the filter built in registerActions.
            switch(intent.getAction()){
                case "DELETE_LOCAL":
                    String id=intent.getStringExtra("id");
                    String modelid=intent.getStringExtra("modelid");
                    removeLocalItem(id,modelid);
                    break;
                case "ADDTO_NEW_SCORELIST":
                    if(rankDialog!=null){
                        rankDialog.dismiss();
                    }
                    break;
                case "DOWNLOAD_SUCCESS":
                    // A finished download changes both the local lists and the active count.
                    loadLocalLists();
                    updateDownloadingEntry();
                    break;
                case "DOWNLOAD_CANCLE":
                case "DOWNLOAD_ADD":
                    updateDownloadingEntry();
                    break;
                case "PAY_SUCCESS":
                    // A payment may change what the server returns, so both cloud lists are
                    // fetched again.
                    fetchCloudScores();
                    fetchCloudSongs();
                    break;
            }
        }
    };

    /**
     * Removes the first local item with the given id from the list that matches the model id, then
     * refreshes that adapter. The break right after remove ends the for-each loop before it can
     * throw ConcurrentModificationException. Any other model id only refreshes the empty state.
     */
    private void removeLocalItem(String id,String modelid){
        if(modelid.equals("29")&&localScores!=null){
            for(DownloadItem item:localScores){
                if(item.getId().equals(id)){
                    localScores.remove(item);
                    break;
                }
            }
            scoreLocalAdapter.updateData(localScores);
        }else if(modelid.equals("21")&&localSongs!=null){
            for(DownloadItem item:localSongs){
                if(item.getId().equals(id)){
                    localSongs.remove(item);
                    break;
                }
            }
            songLocalAdapter.updateDownloads(localSongs);
        }
        updateEmptyState();
    }

    /**
     * Starts a score download from a cloud row and drops that row from the cloud list. The
     * position guard ignores stale clicks after the list has shrunk.
     */
    private final BaseContentAdapter.OnPositionClickListener scoreItemCallback = new BaseContentAdapter.OnPositionClickListener(){
        @Override
        public void onPositionClick(final int position){
            if(cloudScores==null||position>=cloudScores.size()){return;}
            String[]perms={WRITE_EXTERNAL_STORAGE};
            if(b_2.a().k(perms)){
                ContentBean bean=cloudScores.get(position);
                DownloadButtonHelper.downloadScore(activity,bean);
                cloudScores.remove(position);
                refreshAdapters();
            }else{
                // Keeps the bean itself, because cloudScores may be reassigned or shortened before
                // f runs. The row is then found again by id, not by the old position.
                final ContentBean pending=cloudScores.get(position);
                b_2.a().p(1001).o(perms).m(
                        new PermissionRationale("示例应用需文件读写权限","示例应用需文件读写权限，用于下载曲谱到相册，拒绝或取消授权将影响以上功能，不影响使用其他服务")
                ).q(new f_2(){
                    @Override
                    public void f(int requestCode){
                        super.f(requestCode);
                        DownloadButtonHelper.downloadScore(activity,pending);
                        for(int i=0;i<cloudScores.size();i++){
                            if(pending.getId().equals(cloudScores.get(i).getId())){
                                cloudScores.remove(i);
                                break;
                            }
                        }
                        refreshAdapters();
                    }
                }).w();
            }
        }
    };

    /**
     * Unlike the score path, a missing storage permission only shows a toast; no permission
     * request is made.
     */
    private final BaseContentAdapter.OnPositionClickListener songItemCallback = new BaseContentAdapter.OnPositionClickListener(){
        @Override
        public void onPositionClick(int position){
            if(cloudSongs==null||position>=cloudSongs.size()){return;}
            if(EasyPermissions.hasPermissions(activity,WRITE_EXTERNAL_STORAGE)){
                ContentBean bean=cloudSongs.get(position);
                DownloadButtonHelper.downloadSongOrPlay(activity,bean,0,null);
                cloudSongs.remove(position);
                refreshAdapters();
            }else{
                CommonUtils.showToast(activity,"缺少存储权限，无法开始下载");
            }
        }
    };

    /**
     * The tab flag is read before initViews so that updateTabs attaches the matching adapters.
     */
    private void initData(){
        showScores=getIntent().getBooleanExtra("isScore",true);
        loadLocalLists();
        fetchCloudScores();
        fetchCloudSongs();
    }

    private void setupListViews(){
        // Each row gets a single swipe item, which is why the click handler below acts only on
        // index 0.
        SwipeMenuCreator menuCreator=new SwipeMenuCreator(){
            @Override
            public void create(SwipeMenu menu){
                SwipeMenuItem deleteItem=new SwipeMenuItem(getApplicationContext());
                deleteItem.i(new ColorDrawable(Color.rgb(0xF4,0x34,0x35)));
                deleteItem.q(getResources().getDimensionPixelOffset(R.dimen.p75));
                deleteItem.setTitle("删除");
                deleteItem.p(16);
                deleteItem.o(Color.WHITE);
                menu.a(deleteItem);
            }
        };
        cloudList.setMenuCreator(menuCreator);
        cloudList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener(){
            @Override
            public boolean onMenuItemClick(int position,SwipeMenu menu,int index){
                // Deletes the download record for the current tab's model id and removes the row
                // locally, so the row vanishes without waiting for a fetch.
                if(index==0){
                    if(showScores){
                        ContentBean bean=cloudScores.get(position);
                        DownloadHelper.deleteRecord(activity,bean.getId(),"29");
                        cloudScores.remove(position);
                    }else{
                        ContentBean bean=cloudSongs.get(position);
                        DownloadHelper.deleteRecord(activity,bean.getId(),"21");
                        cloudSongs.remove(position);
                    }
                    refreshAdapters();
                }
                return false;
            }
        });
        cloudList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        cloudList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                // Scores open by id. Songs go to MusicPlayer with 1 when the triangle value is "2"
                // and 0 otherwise.
                if(showScores){
                    if(position<cloudScores.size()){
                        ContentBean bean=cloudScores.get(position);
                        ScoreActivity.startWithId(activity,bean.getId());
                    }
                }else{
                    if(position<cloudSongs.size()&&cloudSongs!=null){
                        MusicPlayer.handleContentClick(activity,cloudSongs.get(position),"2".equals(cloudSongs.get(position).getTriangle())?1:0);
                    }
                }
            }
        });
        cloudList.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener(){
            @Override
            public void a(int position){
                updateSwipeButton(position,true);
            }

            @Override
            public void b(int position){
                updateSwipeButton(position,false);
            }
        });
        // Both views share one listener, and onTouch tells them apart by comparing the view with
        // scrollView.
        cloudList.setOnTouchListener(touchListener);
        scrollView.setOnTouchListener(touchListener);
    }

    /**
     * Order matters here. The downloading views must be found before updateDownloadingEntry writes
     * to them, and cloudList and scrollView must exist before setupListViews. updateTabs runs last
     * because it attaches the adapters created just above.
     */
    private void initViews(){
        SimpleTopbar topbar=findViewById(R.id.topbar);
        topbar.setBackListener(activity);
        scrollView=findViewById(R.id.scrollView);
        downloadingLayout=findViewById(R.id.downloaddinglayout);
        ingTitle=findViewById(R.id.ingtitle);
        findViewById(R.id.tab_layout);
        updateDownloadingEntry();
        downloadingLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                DownloadingActivity.start(activity);
            }
        });
        scoreTab=findViewById(R.id.scoretext);
        scoreTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showScores=true;
                updateTabs();
            }
        });
        songTab=findViewById(R.id.songtext);
        songTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showScores=false;
                updateTabs();
            }
        });
        scoreTabLine=findViewById(R.id.line1);
        songTabLine=findViewById(R.id.line2);
        localList=findViewById(R.id.locallist);
        localList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                if(showScores){
                    // Local scores open from their stored record rather than by id.
                    if(position<localScores.size()){
                        ScoreActivity.startWithData(activity,localScores.get(position));
                    }
                }else{
                    // Every local song's stored JSON is parsed into a SongBean, so the whole
                    // download list plays starting from the tapped row.
                    if(position>=localSongs.size()||localSongs==null){return;}
                    ArrayList<SongBean> beans=new ArrayList<>();
                    for(DownloadItem item:localSongs){
                        beans.add(new Gson().fromJson(item.getDataJson(),SongBean.class));
                    }
                    MusicPlayer.playSongList(activity,beans,position,false,"我的下载");
                }
            }
        });
        localList.setFocusable(false);
        cloudLayout=findViewById(R.id.cloudlayout);
        arrow=findViewById(R.id.arrow);
        cloudLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only the list below the header is toggled. The header stays and updateCloudArrow
                // flips the arrow.
                cloudExpanded=!cloudExpanded;
                updateCloudArrow();
            }
        });
        cloudList=findViewById(R.id.cloudlist);
        cloudList.setFocusable(false);
        // The adapters are created once with the current list instances. Later lists reach them
        // through updateItems, updateData or updateDownloads.
        scoreCloudAdapter=new DcloudScoreAdapter(activity,cloudScores,scoreItemCallback);
        songCloudAdapter=new DcloudSongAdapter(activity,cloudSongs,songItemCallback);
        // Both local adapters report their dialog into the single rankDialog field, so only the
        // latest one is kept.
        scoreLocalAdapter=new ScoreAdapter(activity,localScores,new RankView.RankDialogCallback(){
            @Override
            public void onDialogReady(AlertDialog dialog){
                rankDialog=dialog;
            }
        });
        songLocalAdapter=new DownloadSongAdapter(activity,localSongs,new RankView.RankDialogCallback(){
            @Override
            public void onDialogReady(AlertDialog dialog){
                rankDialog=dialog;
            }
        });
        setupListViews();
        updateTabs();
        updateCloudArrow();
    }

    /**
     * The flag is stored under the key that initData reads, "isScore".
     */
    public static void launch(Context from,boolean isScoresTab){
        Intent intent=new Intent(from,DownloadActivity.class);
        intent.putExtra("isScore",isScoresTab);
        from.startActivity(intent);
    }

    /**
     * Refreshes both cloud adapters whatever the tab, so switching tabs later shows current data.
     * The cloud list is then measured again because its height is fixed to its row total.
     */
    private void refreshAdapters(){
        scoreCloudAdapter.updateItems(cloudScores);
        songCloudAdapter.updateItems(cloudSongs);
        measureListHeight(cloudList);
        updateEmptyState();
        updateCloudSectionVisibility();
    }

    /**
     * The receiver stays registered until onDestroy.
     */
    private void registerActions(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("DELETE_LOCAL");
        filter.addAction("ADDTO_NEW_SCORELIST");
        filter.addAction("DOWNLOAD_SUCCESS");
        filter.addAction("DOWNLOAD_CANCLE");
        filter.addAction("DOWNLOAD_ADD");
        filter.addAction("PAY_SUCCESS");
        registerReceiver(actionReceiver,filter);
    }

    private void updateTabs(){
        scoreTab.setSelected(showScores);
        songTab.setSelected(!showScores);
        scoreTabLine.setVisibility(showScores?View.VISIBLE:View.GONE);
        songTabLine.setVisibility(showScores?View.GONE:View.VISIBLE);
        // Swapping adapters changes the rows, so the height is measured after setAdapter;
        // measureListHeight reads the adapter it finds.
        localList.setAdapter(showScores?scoreLocalAdapter:songLocalAdapter);
        cloudList.setAdapter(showScores?scoreCloudAdapter:songCloudAdapter);
        measureListHeight(cloudList);
        scrollView.scrollTo(0,0);
        updateEmptyState();
        updateCloudSectionVisibility();
    }

    private void updateCloudArrow(){
        cloudList.setVisibility(cloudExpanded?View.VISIBLE:View.GONE);
        // Rotation is 0 when expanded and 180 when collapsed.
        arrow.setRotation(cloudExpanded?0:180);
    }

    /**
     * Hides the whole cloud header when the current tab has no cloud items, whatever cloudExpanded
     * says.
     */
    private void updateCloudSectionVisibility(){
        if(showScores){
            cloudLayout.setVisibility(cloudScores!=null&&cloudScores.size()>0?View.VISIBLE:View.GONE);
        }else{
            cloudLayout.setVisibility(cloudSongs!=null&&cloudSongs.size()>0?View.VISIBLE:View.GONE);
        }
    }

    // Keeps only the cloud entries that have no local download record yet
    private ArrayList<ContentBean> filterDownloaded(ArrayList<ContentBean> all,String modelId){
        ArrayList<ContentBean> filtered=new ArrayList<>();
        // Local records are queried once and each cloud bean is compared by id against all of
        // them, keeping the server order. For example, server ids A, B, C with a local record for
        // B give A, C.
        ArrayList<DownloadItem> downloaded=DownloadDao.queryItems(activity,0,modelId);
        for(ContentBean bean:all){
            boolean isDownloaded=false;
            for(DownloadItem item:downloaded){
                if(item.getId().equals(bean.getId())){
                    isDownloaded=true;
                    break;
                }
            }
            if(!isDownloaded){filtered.add(bean);}
        }
        return filtered;
    }

    /**
     * Turns an adapter position into a child index among visible rows. For example, position 12
     * with the first visible position at 10 gives child 2. Rows that are not on screen have no
     * child and are skipped.
     */
    private void updateSwipeButton(int position,boolean selected){
        int offset=position-cloudList.getFirstVisiblePosition();
        if(offset!=-1&&offset<cloudList.getChildCount()){
            View child=cloudList.getChildAt(offset);
            if(child!=null){
                View todo=child.findViewById(R.id.todo);
                View lock=child.findViewById(R.id.locklayout);
                todo.setVisibility(selected||lock.getVisibility()==View.VISIBLE?View.INVISIBLE:View.VISIBLE);
            }
        }
    }

    private void updateDownloadingEntry(){
        // The active records are replaced on every call, and the entry shows their count or hides
        // when there are none.
        downloadingRecords=DownloadDao.queryActiveItems(activity);
        if(downloadingRecords!=null&&downloadingRecords.size()!=0){
            ingTitle.setText("正在下载("+downloadingRecords.size()+")");
            downloadingLayout.setVisibility(View.VISIBLE);
        }else{
            downloadingLayout.setVisibility(View.GONE);
        }
        updateEmptyState();
    }

    /**
     * Called from initData before any adapter exists, hence the null checks. Later calls push the
     * newly queried lists into the existing adapters.
     */
    private void loadLocalLists(){
        localScores=DownloadDao.queryItems(activity,3,"29");
        localSongs=DownloadDao.queryItems(activity,3,"21");
        if(scoreLocalAdapter!=null){scoreLocalAdapter.updateData(localScores);}
        if(songLocalAdapter!=null){songLocalAdapter.updateDownloads(localSongs);}
        updateEmptyState();
    }

    /**
     * The cloud score list is replaced only when the response parses to a non-empty list. An empty
     * or unparseable response leaves the old list in place, and onError does nothing.
     */
    private void fetchCloudScores(){
        ContentSyncApi.getModelInfo(activity,"29",new DownloadCallback(){
            @Override
            public void onFinished(String content)throws Exception{
                ContentlistListBean listBean=new Gson().fromJson(content,ContentlistListBean.class);
                if(listBean!=null&&listBean.getLists()!=null&&listBean.getLists().size()>0){
                    cloudScores=filterDownloaded(listBean.getLists(),"29");
                    refreshAdapters();
                    // New rows can change the page height, so the view returns to the top.
                    scrollView.scrollTo(0,0);
                }
            }

            @Override
            public void onError(Exception e){
            }
        });
    }

    /**
     * Same flow as fetchCloudScores, but it parses SonglistBean and uses the song model id.
     */
    private void fetchCloudSongs(){
        ContentSyncApi.getModelInfo(activity,"21",new DownloadCallback(){
            @Override
            public void onFinished(String content)throws Exception{
                SonglistBean listBean=new Gson().fromJson(content,SonglistBean.class);
                if(listBean!=null&&listBean.getLists()!=null&&listBean.getLists().size()>0){
                    cloudSongs=filterDownloaded(listBean.getLists(),"21");
                    refreshAdapters();
                    scrollView.scrollTo(0,0);
                }
            }

            @Override
            public void onError(Exception e){
            }
        });
    }

    // Sizes the list to the full height of its rows so it can sit inside the scroll view
    public void measureListHeight(ListView listView){
        Adapter adapter=listView.getAdapter();
        if(adapter==null)return;
        int count=adapter.getCount();
        int totalHeight=0;
        for(int i=0;i<count;i++){
            // Passing null as convertView inflates a fresh row for each index. measure(0,0)
            // measures it with an UNSPECIFIED spec, so each row reports its natural height.
            View child=adapter.getView(i,null,listView);
            child.measure(0,0);
            totalHeight+=child.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params=listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 100 px with a 1 px divider give
        // 302 px, and no rows give 0.
        params.height=totalHeight+listView.getDividerHeight()*Math.max(0,adapter.getCount()-1);
        listView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        activity=this;
        noContentLayout=findViewById(R.id.nocontentlayout);
        initData();
        initViews();
        registerActions();
        pageName="下载记录";
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        try{
            unregisterReceiver(actionReceiver);
        }catch(Exception ignored){
        }
    }
}
