/*
 * Shows musician categories. loadKinds fetches every kind with its first batch, hands the kinds to
 * the adapter and records a PageInfo per typeid, holding the current page and a page count derived
 * from the total. When the adapter reports a type click, loadMore requests that type's next page
 * of three, wrapping to page 1 after the last. On success it swaps that kind's data in kinds,
 * advances its page and asks the adapter to redraw that row.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.zhengren.ZhengrenKindAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenKindBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenKindDataBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenKlistDataBean;
import com.zenbevia.android.bean.gson.zhengren.ZhengrenListDataBean;
import com.zenbevia.android.ui.self.topbar.BackTitleTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;
import java.util.HashMap;

public class ZhengrenIndexActivity extends ImmesionThemeActivity {
    ZhengrenIndexActivity activity;
    BackTitleTopbar topbar;
    ListView listView;
    ZhengrenKindAdapter adapter;

    ArrayList<ZhengrenKindBean> kinds = new ArrayList<>();
    /**
     * Has to agree with the num=3 sent in loadMore, since the page counts are derived from it.
     */
    final int pageSize = 3;
    /**
     * Keyed by typeid; entries exist only for kinds with a valid typeid and non-null data.
     */
    HashMap<String, PageInfo> pageStates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	activity = this;
	setContentView(R.layout.activity_zhengrenindex);

	initViews();
	loadKinds();
	pageName = "音乐家首页";
    }

    private void initViews() {
	topbar = (BackTitleTopbar) findViewById(R.id.topbar);
	topbar.setBackListener(activity);
	listView = (ListView) findViewById(R.id.datalist);
	listView.setAdapter(adapter = new ZhengrenKindAdapter(activity, null, new ZhengrenKindAdapter.OnTypeClickListener() {
	    @Override
	    public void onTypeSelected(String type) {
		loadMore(type);
	    }
	}));
    }

    private void loadKinds() {
	String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.gangqinjiaUrl());
	Logger.logMessage("url:" + url);
	requestCached(url, new OkDownloader.DownloadCallback() {
	    @Override
	    public void onFinished(String response) throws Exception {
		ZhengrenKindDataBean dataBean = new Gson().fromJson(response, ZhengrenKindDataBean.class);
		if(dataBean != null && "0".equals(dataBean.getError())) {
		    ArrayList<ZhengrenKindBean> datas = dataBean.getData();
		    if(datas != null && datas.size() > 0) {
			kinds = datas;
			adapter.setItems(kinds);
			for(ZhengrenKindBean kind : kinds) {
			    if(CommonUtils.isValidString(kind.getTypeid()) && kind.getData() != null) {
				int total = CommonUtils.toInt(kind.getData().getTotal());
				// Ceiling division: a total of 7 gives 7 / 3 = 2, plus 1 for the remainder, so 3
				// pages; 6 gives 2 and 0 gives 0.
				int pageCount = (total % pageSize) > 0 ? (total / pageSize) + 1 : (total / pageSize);
				// The page starts at 1 because the kind list already carries the first batch.
				pageStates.put(kind.getTypeid(), new PageInfo(1, pageCount));
			    }
			}
		    }
		}else if(dataBean != null && CommonUtils.isValidString(dataBean.getMsg())) {
		    CommonUtils.showShortToast(activity, dataBean.getMsg());
		}else {
		    CommonUtils.showShortToast(activity, "获取音乐家频道数据失败！");
		}
	    }
	    @Override
	    public void onError(Exception ex) {
		CommonUtils.showShortToast(activity, "获取音乐家频道数据失败！");
	    }
		}
	);
    }


    private void loadMore(final String typeid) {
	PageInfo pageInfo = pageStates.get(typeid);
	int pageCount = pageInfo.pageCount;
	// With zero or one page there is nothing else to show, so no request is made.
	if(pageCount <= 1) {
	    CommonUtils.showShortToast(activity, "暂无更多音乐家");
	    return;
	}
	int page = pageInfo.page;
	// wraps back to the first page after the last one
	final String nextPage = page < pageCount ? String.valueOf(page + 1) : "1";
	String url = ApiEndpoints.appendUserParams(activity, ApiEndpoints.gangqinjiaUrl()) +
		    "&typeid=" + typeid +
		    "&num=3" +
		    "&page=" + nextPage;
	requestCached(url, new OkDownloader.DownloadCallback() {
	    @Override
	    public void onFinished(String response) throws Exception {
		ZhengrenListDataBean dataBean = new Gson().fromJson(response, ZhengrenListDataBean.class);
		if(dataBean != null && "0".equals(dataBean.getError())) {
		    ZhengrenKlistDataBean bean = dataBean.getData();
		    if(bean != null && bean.getLists() != null && bean.getLists().size() > 0) {
			int index = -1;
			if(kinds != null ) {
			    for(int i = 0; i < kinds.size(); i++){
				// Finds the row for typeid by a linear scan. The page only advances when the row
				// is found and the response has items, so a failed or empty reply asks for the
				// same page next time.
				if(kinds.get(i).getTypeid().equals(typeid)) {
				    index = i;
				    break;
				}
			    }
			    if(index >= 0) {
				kinds.get(index).setData(bean);
				pageStates.get(typeid).page = Integer.valueOf(nextPage);
				adapter.replaceData(kinds, index);
			    }
			}
		    }
		}else if(dataBean != null && CommonUtils.isValidString(dataBean.getMsg())) {
		    CommonUtils.showShortToast(activity, dataBean.getMsg());
		}else {
		    CommonUtils.showShortToast(activity, "换一批\"音乐家\"失败！");
		}

	    }
	    @Override
	    public void onError(Exception ex) {
		CommonUtils.showShortToast(activity, "换一批\"音乐家\"失败！");
	    }
		}
	);
    }

    public static void start(Context context) {
	context.startActivity(new Intent(context, ZhengrenIndexActivity.class));
    }

    /**
     * Mutable paging state for one kind: page is the batch currently shown, and pageCount is the
     * number of batches.
     */
    public class PageInfo {
	public PageInfo(int page, int pageCount) {
	    this.page = page;
	    this.pageCount = pageCount;
	}

	public int page;
	public int pageCount;
    }
}
