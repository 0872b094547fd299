/*
 * Connects list data and the server with the local download table. queryDownloadedIdsAsync
 * collects the ids of unresolved items, looks them up through DownloadDao on a worker thread, and
 * posts the finished ids to the caller's Handler. The caller then passes that Message to
 * refreshAfterQuery, which marks each item 3 or 1 and refreshes the adapter. The other methods
 * delete a record both locally and through ContentSyncApi, add or sync records with the server,
 * and add a finished score's saved files to the media library.
 */
package com.zenbevia.android.module.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.data.ContentSyncApi;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载模块的静态辅助方法。
 *
 * <ol>
 *   <li>用 modelId + id 集合查询本地已下载状态，回写列表项的
 *       {@link ContentBean#getDownload_status()}（见 {@link #markDownloadStatus}）</li>
 *   <li>{@link #addDownloadRecord} 新增一条下载记录</li>
 *   <li>{@link #deleteRecord} 删除下载记录，并发送
 *       {@link #ACTION_DELETE_LOCAL} 广播</li>
 * </ol>
 */
public final class DownloadHelper {

    /**
     * The action of the system-wide broadcast that deleteRecord sends with "id" and "modelid"
     * extras, unlike the local broadcasts DownloadService sends.
     */
    public static final String ACTION_DELETE_LOCAL = "DELETE_LOCAL";

    /**
     * 异步查询哪些列表项已经在下载列表里，并通过 Handler 派发结果。
     *
     * @param context         调用方 context
     * @param modelId         当前列表对应的模块 ID
     * @param dataList        待回写的列表
     * @param handlerWhat     结果通过 Handler 派发时使用的 what 值
     * @param handler         接收查询结果的 Handler
     */
    public static void queryDownloadedIdsAsync(final Context context, final String modelId,
                                                final ArrayList<ContentBean> dataList,
                                                final int handlerWhat,
                                                final Handler handler) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        final ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Items already at 3 or 1 are skipped here, and markDownloadStatus also leaves them
            // untouched.
            if (dataList.get(i).getDownload_status() == 3
                    || dataList.get(i).getDownload_status() == 1) {
                continue;
            }
            if (dataList.get(i) != null && CommonUtils.isNotEmpty(dataList.get(i).getId())) {
                ids.add(dataList.get(i).getId());
            }
        }

        // When no id remains, no thread starts and no message is sent, so the list is not
        // refreshed.
        if (ids.size() <= 0) {
            return;
        }

        // The database query runs off the calling thread. The Handler delivers the result on its
        // own looper, and handlerWhat lets the caller recognize the message.
        new Thread() {
            @Override
            public void run() {
                // queryDownloadedIds is synchronized, so overlapping calls from several of these
                // threads run one after another.
                ArrayList<String> downloadedIds = DownloadDao.queryDownloadedIds(context, ids, modelId);
                // When nothing is downloaded, an empty list is still sent, so refreshAfterQuery
                // marks the queried items as not downloaded.
                if (downloadedIds != null) {
                    Message msg = Message.obtain();
                    msg.obj = downloadedIds;
                    msg.what = handlerWhat;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 删除一条下载记录，同时：
     * <ul>
     *   <li>发送 {@link #ACTION_DELETE_LOCAL} 广播</li>
     *   <li>从下载记录表删除该条目</li>
     *   <li>调用 {@link ContentSyncApi#getModelContent} 通知服务端</li>
     * </ul>
     */
    public static void deleteRecord(final BaseActivity activity, final String id, final String modelId) {
        // The broadcast is sent before the row is deleted, and the server call comes last. Its
        // callback ignores both errors and the parsed result.
        Intent intent = new Intent(ACTION_DELETE_LOCAL);
        intent.putExtra("id", id);
        intent.putExtra("modelid", modelId);
        activity.sendBroadcast(intent);

        DownloadDao.deleteItem(activity, id, modelId);

        ContentSyncApi.getModelContent(activity, id, modelId, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onFinished(String string) throws Exception {
                ResultBean resultBean = new Gson().fromJson(string, ResultBean.class);
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())) {
                    if (resultBean.getError().equals("0")) {
                    }
                }
            }
        });
    }

    /**
     * 用查询结果回写列表项的下载状态并刷新列表。
     */
    public static void refreshAfterQuery(Message msg, ArrayList<ContentBean> dataList,
                                          ContentListAdapter adapter) {
        // msg.obj must be the id list sent by queryDownloadedIdsAsync, because the cast is
        // unchecked. dataList should be the same list that was queried.
        ArrayList<String> ids = (ArrayList<String>) msg.obj;
        markDownloadStatus(dataList, ids);
        adapter.notifyDataSetChanged();
    }

    // ==================== 下载完成回调 ====================

    /**
     * 版谱下载完成回调。多图文件按逗号拆分，逐个添加到系统相册。
     */
    public static void saveDownloadedScore(BaseActivity activity, DownloadDao.DownloadItem item) {
        // The paths come from images, the local files recorded by updateProgress. When that value
        // is empty, nothing is added and no toast is shown.
        String pics = item.getImages();
        if (!CommonUtils.isNotEmpty(pics)) {
            return;
        }

        String[] picArray = pics.split(",");

        // Each comma-separated path, for example each of "a.jpg,b.jpg", is registered with the
        // media store in turn.
        for (String picPath : picArray) {
            File imgFile = new File(picPath);
            MediaLibraryHelper.addToMediaStoreAndScan(activity, imgFile, picPath);
        }

        // The title is parsed from the stored datajson; if parsing gives null, the toast is
        // skipped.
        ScoreBean bean = new Gson().fromJson(item.getDataJson(), ScoreBean.class);
        if (bean != null) {
            CommonUtils.showToast(activity, "\"" + bean.getTitle() + "\"" + "保存完成");
        }
    }

    // ==================== 下载记录同步 ====================

    /**
     * 把本地 status 为 0 的下载记录的 id 与 modelId 提交给服务端。
     */
    public static void syncDownloadRecords(final BaseActivity activity) {
        // A status of 0 applies no status filter in queryItems, so every row of every model is
        // sent.
        ArrayList<DownloadDao.DownloadItem> dbItems = DownloadDao.queryItems(activity, 0, null);
        if (dbItems == null || dbItems.size() == 0) {
            return;
        }

        // ids and modelIds are parallel lists: entry i of each comes from the same row.
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> modelIds = new ArrayList<>();
        for (DownloadDao.DownloadItem item : dbItems) {
            ids.add(item.getId());
            modelIds.add(item.getModelId());
        }

        // Neither branch of this callback acts on the response.
        ContentSyncApi.syncLocalToCloud(activity, ids, modelIds, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onFinished(String string) throws Exception {
                ResultBean resultBean = new Gson().fromJson(string, ResultBean.class);
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())
                        && resultBean.getError().equals("0")) {
                } else if (resultBean != null) {
                    if (CommonUtils.isNotEmpty(resultBean.getMsg())) {
                    }
                }
            }
        });
    }

    // ==================== 内部辅助 ====================

    private static void markDownloadStatus(ArrayList<ContentBean> dataList, ArrayList<String> ids) {
        // Sets each unresolved item to 3 if its id is among ids, and to 1 otherwise. For example,
        // items a and b with ids [b] end as a=1 and b=3. A null list changes nothing.
        if (ids == null || dataList == null) {
            return;
        }

        for (int j = 0; j < dataList.size(); j++) {
            if (dataList.get(j).getDownload_status() == 3
                    || dataList.get(j).getDownload_status() == 1) {
                continue;
            }
            boolean isFound = false;
            // A linear scan of ids for each item; the first match ends the search.
            for (int i = 0; i < ids.size(); i++) {
                if (dataList.get(j).getId().equals(ids.get(i))) {
                    dataList.get(j).setDownload_status(3);
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                dataList.get(j).setDownload_status(1);
            }
        }
    }

    /**
     * 向服务端新增一条下载记录，失败时提示。
     */
    public static void addDownloadRecord(final BaseActivity activity, String id, final String modelId) {
        // A request failure or a nonzero error code is reported to the user.
        ContentSyncApi.getContentDetail(activity, id, modelId, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception exception) {
                CommonUtils.showToast(activity, "新增下载记录失败~");
            }

            @Override
            public void onFinished(String string) throws Exception {
                ResultBean resultBean = new Gson().fromJson(string, ResultBean.class);
                // A null result or an empty error field shows no toast.
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())) {
                    if (resultBean.getError().equals("0")) {
                    } else {
                        CommonUtils.showToast(activity, "新增下载记录失败~");
                    }
                }
            }
        });
    }
}
