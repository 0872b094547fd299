/*
 * Shows the musicians of one category as an alphabetical list with a letter side bar. The category
 * id and display name arrive as intent extras. The name becomes the title, and the id goes into a
 * single cached request for up to 99999 entries. A successful reply is regrouped by pinyin first
 * letter into A to Z followed by '#', and that one pass fills both sortedBeans for the adapter and
 * sectionLetters for the side bar. The side bar callback reads those same two fields to scroll to
 * the first entry under a tapped letter.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.zhengren.ZhengrenAdapter;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenKlistDataBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenListDataBean;
import com.zenbevia.android.ui.SideBar;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.Pinyin;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.HashMap;

/*
音乐家列表
 */
public class ZhengrenListActivity extends ImmesionThemeActivity {

    /**
     * Reference to this screen, used as the Context inside the anonymous callbacks.
     */
    ZhengrenListActivity activity;
    TextView titleView;
    ListView listView;
    SideBar sideBar;

    ZhengrenAdapter adapter;

    /**
     * Both come from extras and may be null; string concatenation puts a null typeId into the URL
     * as the text null.
     */
    String typeId,name;


    /**
     * Extras are read before the views so the title can show the name. The views exist before
     * loading so the reply callback can fill the adapter and side bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_zhengrenlist);

        readIntentExtras();
        initViews();
        loadZhengrenList();
        pageName="分类下音乐家列表";
    }

    private void readIntentExtras() {
        typeId=getIntent().getStringExtra("typeid");
        name=getIntent().getStringExtra("name");
    }

    private void initViews() {
        ((BackTitleTopbar) findViewById(R.id.topbar)).setBackListener(activity);
        titleView=findViewById(R.id.name);
        titleView.setText(name);

        listView=findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        // Starts with no items; setItems fills it after a successful load.
        adapter=new ZhengrenAdapter(activity,null);
        listView.setAdapter(adapter);

        // 点击侧边字母时，跳到该字母下的第一个音乐家；"#"对应非字母开头的音乐家
        sideBar.setOnStrSelectCallBack(new SideBar.LetterSelectListener() {
            @Override
            public void onStrSelect(int n, String letter) {
                int position = -1;
                // sectionLetters stays null until a load produces at least one group, so taps
                // before then do nothing.
                if (sectionLetters != null) {
                    for (int i = 0; i < sortedBeans.size(); i++) {
                        String firstLetter;
                        // Looks for the first title whose uppercased first letter is a single
                        // character outside A to Z, which is where the '#' block starts in
                        // sortedBeans.
                        if (letter.equalsIgnoreCase("#")){
                            firstLetter=Pinyin.getFirstLetter(sortedBeans.get(i).getTitle()).toUpperCase();
                            if (firstLetter.length()==1){
                                char first=firstLetter.charAt(0);
                                if (first>='A'&&first<='Z'){

                                }else {
                                    position=i;
                                    listView.setSelection(position);
                                    return;
                                }
                            }
                        }else{
                            // The match ignores case, so a tap on B also matches b. Entries are
                            // grouped, so the first match is the start of that letter's block;
                            // with no match the list stays where it is.
                            firstLetter=Pinyin.getFirstLetter(sortedBeans.get(i).getTitle());
                            if (letter.equalsIgnoreCase(firstLetter)) {
                                position = i;
                                listView.setSelection(position);
                                return;
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * The extra keys must match the ones readIntentExtras reads.
     */
    public static void start80(Context context,String typeid,String name) {
        Intent starter = new Intent(context, ZhengrenListActivity.class);
        starter.putExtra("typeid",typeid);
        starter.putExtra("name",name);
        context.startActivity(starter);
    }

    private void loadZhengrenList() {
        String url = ApiEndpoints.appendUserParams(activity,ApiEndpoints.gangqinjiaUrl());
        // num=99999 asks for the whole category in one page; this screen does no paging.
        url+="&typeid="+typeId+"&num=99999";
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                ZhengrenListDataBean resopnseBean = new Gson().fromJson(response, ZhengrenListDataBean.class);
                // An error code of "0" means success. A successful reply with no entries changes
                // nothing and shows no toast.
                if (resopnseBean!=null&&"0".equals(resopnseBean.getError())){
                    ZhengrenKlistDataBean dataBean = resopnseBean.getData();
                    if (dataBean!=null&&dataBean.getLists()!=null&&dataBean.getLists().size()>0){
                        ArrayList<ZhengrenBean> beans = dataBean.getLists();
                        // Must run before the next two lines, since it builds the arrays they
                        // receive.
                        groupBeansByLetter(beans);
                        sideBar.setDataResource(sectionLetters);
                        adapter.setItems(sortedBeans);
                        sideBar.setVisibility(View.VISIBLE);
                    }
                }else if (resopnseBean!=null&&CommonUtils.isNotEmpty(resopnseBean.getMsg())){
                    CommonUtils.showToast(activity,"获取音乐家列表失败:"+resopnseBean.getMsg());
                }else{
                    CommonUtils.showToast(activity,"获取音乐家列表失败！");
                }
            }

            @Override
            public void onError(Exception exception) {
                CommonUtils.showToast(activity,"获取音乐家列表失败！");
            }
        });
    }

    /**
     * Entries reordered by letter group, and the letters that have at least one entry, both in the
     * same A to Z then '#' order.
     */
    private ArrayList<ZhengrenBean> sortedBeans;
    private String[] sectionLetters;

    // 按拼音首字母分组，按 A-Z、# 的顺序排好，并记下出现过的字母
    private void groupBeansByLetter(ArrayList<ZhengrenBean> beans){
        // Rebuilt from scratch on each call, so a reload replaces the previous order.
        sortedBeans=new ArrayList<>();
        ArrayList<String> letters=new ArrayList<>();
        HashMap<String,ArrayList<ZhengrenBean>> map=new HashMap<>();
        for (ZhengrenBean bean:beans){
            String title=bean.getTitle();
            String ss=Pinyin.getFirstLetter(title).toUpperCase();
            // When the first-letter string is not exactly one character, the entry is left out of
            // both the list and the side bar.
            if (ss.length()==1){
                char firstLetter=ss.charAt(0);
                if (firstLetter>='A'&&firstLetter<='Z'){
                    if (map.get(String.valueOf(firstLetter))==null){
                        map.put(String.valueOf(firstLetter),new ArrayList<ZhengrenBean>());
                    }
                    map.get(String.valueOf(firstLetter)).add(bean);
                }else {
                    if (map.get(String.valueOf('#'))==null){
                        map.put(String.valueOf('#'),new ArrayList<ZhengrenBean>());
                    }
                    map.get(String.valueOf('#')).add(bean);
                }
            }

        }
        // Example: entries under D, B and # give sortedBeans as the B entries, then D, then #,
        // each group keeping its original order, and sectionLetters [B, D, #].
        for (char letter='A';letter<='Z';letter++){
            addLetterGroup(letter,letters,map);
        }
        addLetterGroup('#',letters,map);
        if (letters.size()>0){
            sectionLetters=new String[letters.size()];
            for (int i=0;i<letters.size();i++){
                sectionLetters[i]=letters.get(i);
            }
        }
    }

    /**
     * Adds a group and its letter only when the group is non-empty, so the list and the letters
     * stay in step.
     */
    private void addLetterGroup(char letter, ArrayList<String> letters, HashMap<String,ArrayList<ZhengrenBean>> map){
        ArrayList<ZhengrenBean> groupBeans=map.get(String.valueOf(letter));
        if (groupBeans!=null&&groupBeans.size()>0){
            sortedBeans.addAll(groupBeans);
            letters.add(String.valueOf(letter));
        }
    }
}
