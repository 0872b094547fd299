/*
 * Keeps a disk cache of music-box ad files in HQGQ/musicad under the app's files directory,
 * matched to a JSON array of URLs fetched from the server. fetchAds requests that list. On a
 * non-empty reply it first deletes cached files that match no URL, then downloads each URL that
 * has no matching file. Every file is named by the MD5 of its URL's last path segment.
 * getCachedFiles lists the directory into a static list, oldest first, and returns that list on
 * later calls. URLs queued for download are gathered in sUrlList so that cancelPendingDownloads
 * can pass each one to OkDownloader.markCancelled.
 */
package com.zenbevia.android.module.boxad;

import android.app.Activity;
import android.content.Context;

import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * @desc 类介绍： 音乐盒的下载和缓存广告
 */

public class MusicAdCache {
    /**
     * Filled by downloadAd and emptied at the start of each fetchAds, so it holds only URLs queued
     * since the latest fetch.
     */
    private static ArrayList<String> sUrlList = new ArrayList<>();

    public static void cancelPendingDownloads() {
        Iterator<String> it = sUrlList.iterator();
        while (it.hasNext()) {
            OkDownloader.markCancelled(it.next());
        }
    }
    /**
     * Once non-empty it is returned as it is, so files downloaded or deleted later do not appear
     * in it.
     */
    public static ArrayList<File> sCachedFileList = new ArrayList<>();

    /**
     * 从磁盘中查找存在，并添加到缓存中的文件列表
     *
     * @param context
     * @return 文件列表
     */
    public static ArrayList<File> getCachedFiles(Context context) {
        // 检查内存中的缓存
        if (sCachedFileList.size() > 0) {
            return sCachedFileList;
        } else {
            // 读取本地缓存
            File[] listFiles = new File(context.getFilesDir(),
                    "/HQGQ/musicad/").listFiles();
            // listFiles returns null when the directory is missing. The list then stays empty, and
            // the next call scans again.
            if (listFiles != null && listFiles.length > 0) {
                // Sorts by modification time, oldest first, so index 0 is the oldest cached file.
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        long diff = o1.lastModified() - o2.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff == 0)
                            return 0;
                        else
                            return -1;
                    }

                    // Arrays.sort orders only by compare; this equals is not consulted.
                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }

                });

                for (int i = 0; i < listFiles.length; i++) {
                    //只保留文件名不能解析为正数的文件
                    File fileItem = listFiles[i];
                    String index = fileItem.getName();
                    if (CommonUtils.parseLong(index) <= 0) {
                        sCachedFileList.add(fileItem);
                    }
                }

            }
        }
        return sCachedFileList;
    }

    /**
     * 获取音乐盒 的广告设置
     *
     * @param activity
     */
    public static void fetchAds(final BaseActivity activity) {
        // 请求音乐盒广告数据
        final OkDownloader.DownloadCallback callback = new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
                // nextValue returns whatever JSON value the reply starts with. Any reply other
                // than an array makes this cast throw ClassCastException out of onFinished.
                JSONArray array = (JSONArray) new JSONTokener(result).nextValue();
                // An empty list returns before any deletion, so an empty server reply leaves every
                // cached file in place.
                if (array == null || array.length() <= 0) {
                    return;
                }
                ArrayList<String> cloudurl = new ArrayList<>();
                //将服务器url保存
                for (int i = 0; i < array.length(); i++) {
                    String url = array.getString(i);
                    cloudurl.add(url);
                }
                //当云端url大于0的时候，开始过滤需要缓存的文件和需要删除的文件
                if (cloudurl.size() > 0) {
                    //删除已经缓存但不在服务器列表的内容
                    deleteStaleFiles(activity, cloudurl);
                    // Runs after deleteStaleFiles, so its directory listing no longer holds the
                    // deleted files.
                    downloadMissingFiles(activity, cloudurl);
                }
            }

            @Override
            public void onError(Exception e) {
                //do nothing
            }
        };
        // Clearing here drops earlier URLs, so a later cancelPendingDownloads reaches only
        // downloads started by this fetch.
        sUrlList.clear();
        activity.requestCached(ApiEndpoints.musicBoxAdUrl(), callback);
    }

    /**
     * 从本地缓存中，删除不需要的数据
     *
     * @param context 上下文
     */
    private static void deleteStaleFiles(Context context, ArrayList<String> urllist) {
        File[] files = new File(context.getFilesDir(), "/HQGQ/musicad/").listFiles();
        ArrayList<File> delFileList = new ArrayList<>();
        if (files != null && files.length > 0) {
            for (File file : files) {
                int index = -1;
                boolean match = false;
                for (int i = 0; i < urllist.size(); i++) {
                    // A file is kept if its name contains the hashed name of any URL; the test is
                    // a substring match, not equality.
                    if (file.getName().contains(fileNameFor(urllist.get(i)))) {
                        match = true;
                        break;
                    }
                }
                index = (match ? 1 : -1);
                if (index == -1) {// 文件在当前数据中不存在
                    delFileList.add(file);
                }
            }

        }
        if (delFileList.size() > 0) {
            Iterator<File> iterator = delFileList.iterator();
            while (iterator.hasNext()) {
                File file = iterator.next();
                file.delete();
            }
        }
    }

    /**
     * 下载本地缓存
     */
    private static void downloadMissingFiles(Activity activity, ArrayList<String> urllist) {
        // 读取磁盘中已缓存的广告
        new File(activity.getFilesDir(), "/HQGQ/musicad/").mkdirs();
        // Listed after mkdirs, so on first use listFiles can return an empty array instead of
        // null.
        File[] c_files = new File(activity.getFilesDir(), "/HQGQ/musicad/").listFiles();
        for (String url : urllist) {// 下载文件
            // URLs with the same last segment, such as a/ad1.mp3 and b/ad1.mp3, hash to the same
            // name, so one cached file covers both.
            String fileName = fileNameFor(url);// 检测在磁盘缓存中是否已经存在
            // A URL with no slash yields a null name and is skipped.
            if (CommonUtils.isNotEmpty(fileName) && c_files != null) {
                boolean match = false;
                for (int i = 0; i < c_files.length; i++) {
                    if (c_files[i].getName().contains(fileName)) {
                        match = true;
                        break;
                    }
                }
                int index = (match ? 1 : -1);
                if (index == -1) {// 文件在当前磁盘中不存在
                    downloadAd(activity, url, fileName);
                }
            }
        }
    }

    /**
     * 下载音乐盒的广告
     *
     * @param activity Activity
     * @param url      下载的地址
     * @param fileName 下载的名字
     */
    private static void downloadAd(Activity activity, final String url, String fileName) {
        // Recorded before the download starts so that cancelPendingDownloads can reach it.
        sUrlList.add(url);
        // 创建回调接口
        final OkDownloader.DownloadCallback callback = new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String result) throws Exception {
            }

            @Override
            public void onError(Exception e) {
                // do nothing
            }
        };
        // Saved under the hashed name from fileNameFor. Both callbacks ignore the outcome.
        OkDownloader.downloadFixedName(activity, url, new File(activity
                .getFilesDir(), "/HQGQ/musicad/"), fileName, callback,url);
    }

    /**
     * 解析需要的名字
     *
     * @param url url
     * @return 解析后的url
     */
    private static String fileNameFor(String url) {
        String name = null;
        if (CommonUtils.isNotEmpty(url)) {
            // Example: for "ads/box1.mp3" only "box1.mp3" is hashed. An empty URL, or one without
            // "/", returns null.
            int index = url.lastIndexOf("/");
            if (index > -1) {
                name = CommonUtils.md5(url.substring((index + 1)));
            }
        }
        return name;
    }
}
