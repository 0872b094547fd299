/*
 * Static entry points that turn a tap on a song or content item into playback. They check the id
 * and position, may check access, record login info in MyApp, open MusicShowActivity and hand the
 * list to MusicService. checkSongAccess is the gate: a local file calls onLoad(true) at once;
 * otherwise paid states are loaded and the callback gets onBuy with the goods map or
 * onLoad(false). fetchSongInfo answers its callback with a full bean or an id-only fallback, but
 * not when the response parses to null. findLocalPath tries four file names under the app's files
 * folder.
 */
package com.zenbevia.android.moudle.music;

import android.content.Context;

import com.google.gson.Gson;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.song.content.SongDataBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.music.musicmanagerHelper.MusicBuyPlayHandler;
import com.zenbevia.android.moudle.music.musicmanagerHelper.MusicFetchPlayHandler;
import com.zenbevia.android.moudle.music.musicmanagerHelper.MusicPlayCallback;
import com.zenbevia.android.ui.self.dialog.BuyCourseDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.lzy.okgo.cache.CacheMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 音乐播放静态方法
 */
public class MusicPlayer {
    /**
     * The bean may carry only the id when fetchSongInfo could not load the details.
     */
    public interface SongCallback {
        void onSongLoaded(SongBean songBean);
    }

    /**
     * 判断歌曲是否可以播放
     *
     * @param songId 歌曲id
     * @return true，若可播放；否则不可播放。
     * 若当前正在播放该歌曲，则返回false；否则，若歌曲id有效，则返回true；否则，返回false。
     */
    private static boolean isPlayable(String songId) {
        if (!CommonUtils.isNotEmpty(songId)) {
            return false;
        }
        // With no network, any non-empty id passes, even the one in MyApp.currentSong.
        if (!CommonUtils.isNetworkAvailable()) {
            return true;
        }
        if (MyApp.currentSong == null) {
            return true;
        }
        if (!songId.equals(MyApp.currentSong.getId())) {
            return true;
        }
        return false;
    }

    /**
     * 播放指定列表歌曲
     *
     * @param context       作用域
     * @param contentBeans  内容列表
     * @param position      指定位置
     * @param isLogin       用户是否已登录
     * @param userId        用户id，若未登录则传空
     * @param userName      用户名，若未登录则传空
     * @param userAvatar    用户头像，若未登录则传空
     * @param userAvatarUrl 用户头像url，若未登录则传空
     */
    public static void playContentList(Context context, ArrayList<ContentBean> contentBeans, int position, boolean isLogin, String userId, String userName, String userAvatar, String userAvatarUrl) {
        // A null or empty list does nothing.
        if (contentBeans == null || contentBeans.size() <= 0) {
            return;
        }
        if (position >= contentBeans.size()) {
            return;
        }
        // -1 plays the first item at once, skipping the access check used when a position is
        // chosen.
        if (position == -1) {
            /*播放列表中第一首歌曲*/
            if (contentBeans.get(0) == null) {
                return;
            }
            if (!isPlayable(contentBeans.get(0).getId())) {
                return;
            }
            playSongs(context, toSongList(contentBeans), 0, isLogin, userId, userName, userAvatar, userAvatarUrl);
            return;
        }
        /*播放列表指定位置歌曲*/
        final ContentBean contentBean = contentBeans.get(position);
        if (!isPlayable(contentBean.getId())) {
            return;
        }
        // onLoad ignores the success flag, so a local file and granted access both start the whole
        // list at position.
        checkSongAccess(context, contentBean.getId(), new MusicFetchPlayHandler(context, contentBean.getId()) {
            @Override
            public void onLoad(boolean success) {
                // The list is converted only when the callback runs.
                playSongs(context, toSongList(contentBeans), position, isLogin, userId, userName, userAvatar, userAvatarUrl);
            }
        });
    }

    /**
     * 播放指定列表歌曲
     *
     * @param context   作用域
     * @param songBeans 歌曲列表
     * @param position  指定位置
     * @param isLogin   用户是否已登录
     * @param userId    用户id，若未登录则传空
     */
    public static void playSongList(Context context, ArrayList<SongBean> songBeans, int position, boolean isLogin, String userId) {
        // Same rules as playContentList, except that user name and avatar are passed as null.
        if (songBeans == null || songBeans.size() <= 0) {
            return;
        }
        if (position >= songBeans.size()) {
            return;
        }
        if (position == -1) { /*播放列表中第一首歌曲*/
            if (songBeans.get(0) == null) {
                return;
            }
            if (!isPlayable(songBeans.get(0).getId())) {
                return;
            }
            playSongs(context, songBeans, 0, isLogin, userId, null, null, null);
            return;
        }
        /*播放歌曲列表中指定位置歌曲*/
        final SongBean songBean = songBeans.get(position);
        if (!isPlayable(songBean.getId())) {
            return;
        }
        checkSongAccess(context, songBean.getId(), new MusicFetchPlayHandler(context, songBean.getId()) {
            @Override
            public void onLoad(boolean success) {
                playSongs(context, songBeans, position, isLogin, userId, null, null, null);
            }
        });
    }

    /**
     * 播放内容列表中指定位置的歌曲
     *
     * @param context       作用域
     * @param songBeans     歌曲列表
     * @param selectedIndex 指定位置
     * @param isLogin       用户是否已登录
     * @param userId        用户id，已登录则为用户id，否则为null
     * @param userName      用户名称，已登录则为用户名称，否则为null
     * @param userAvatar    用户头像，已登录则为用户id，否则为null
     * @param userAvatarUrl 用户头像url，已登录则为用户id，否则为null
     */
    public static void playSongListAt(Context context, ArrayList<SongBean> songBeans, int selectedIndex, boolean isLogin, String userId, String userName, String userAvatar, String userAvatarUrl) {
        // There is no access check here. The page opens and MusicService.initMusic is used instead
        // of playSongs.
        if (songBeans == null || selectedIndex >= songBeans.size()) {
            return;
        }
        if (!isPlayable(songBeans.get(selectedIndex).getId())) {
            return;
        }
        MyApp.setLoginInfo(isLogin, userId, userName, userAvatar, userAvatarUrl);
        MusicShowActivity.start(context, songBeans.get(selectedIndex));
        MusicService.initMusic(context, songBeans, selectedIndex);
    }

    /**
     * 播放内容列表中指定位置的歌曲
     *
     * @param context       作用域
     * @param contentBeans  内容列表
     * @param selectedIndex 指定位置
     */
    public static void playContentAt(Context context, ArrayList<ContentBean> contentBeans, int selectedIndex) {
        if (contentBeans == null || selectedIndex >= contentBeans.size()) {
            return;
        }
        if (!isPlayable(contentBeans.get(selectedIndex).getId())) {
            return;
        }
        // Unlike playSongListAt, the saved login info is left unchanged.
        ContentBean contentBean = contentBeans.get(selectedIndex);
        MusicShowActivity.start(context, new SongBean(contentBean.getId(), contentBean.getTitle(), contentBean.getDuration()));
        MusicService.initMusic(context, toSongList(contentBeans), selectedIndex);
    }

    /**
     * 播放指定歌曲
     *
     * @param context      作用域
     * @param songBean     指定歌曲
     * @param showPlayPage 是否打开播放界面
     */
    public static void playSong(Context context, SongBean songBean, boolean showPlayPage) {
        /*保存当前登录信息*/
        MyApp.setLoginInfo(false, null, null, null, null);
        /*打开播放界面*/
        if (showPlayPage) {
            // Reached after login info was reset to logged out with null user fields, whatever was
            // saved before.
            MusicShowActivity.start(context, songBean);
        }
        /*初始化数据*/
        ArrayList<SongBean> songBeans = new ArrayList<>();
        // A one-item list, so MusicService.playSongs always gets position 0.
        songBeans.add(songBean);
        /*播放歌曲*/
        MusicService.playSongs(context, songBeans, 0);
    }

    /**
     * 播放指定歌曲
     *
     * @param context       作用域
     * @param songBeans     歌曲列表
     * @param position      指定位置
     * @param isLogin       用户是否已登录
     * @param userId        用户id，若未登录则传空
     * @param userName      用户名，若未登录则传空
     * @param userAvatar    用户头像，若未登录则传空
     * @param userAvatarUrl 用户头像url，若未登录则传空
     */
    public static void playSongs(Context context, ArrayList<SongBean> songBeans, int position, boolean isLogin, String userId, String userName, String userAvatar, String userAvatarUrl) {
        /*保存当前登录信息*/
        MyApp.setLoginInfo(isLogin, userId, userName, userAvatar, userAvatarUrl);
        /*打开播放界面*/
        MusicShowActivity.start(context, songBeans.get(position));
        /*播放歌曲*/
        MusicService.playSongs(context, songBeans, position);
    }

    /**
     * 转换成歌曲列表
     *
     * @param contentBeans 内容信息
     * @return 歌曲列表
     */
    private static ArrayList<SongBean> toSongList(ArrayList<ContentBean> contentBeans) {
        // The order is kept, and each item carries only id, title and duration.
        ArrayList<SongBean> songBeans = new ArrayList<>();
        for (ContentBean contentBean : contentBeans) {
            SongBean songBean = new SongBean(contentBean.getId(), contentBean.getTitle(), contentBean.getDuration());
            songBeans.add(songBean);
        }
        return songBeans;
    }

    /**
     * 设置服务标志
     *
     * @param context 作用域
     * @param flag    标志
     */
    public static void setServiceFlag(Context context, boolean flag) {
        // Only forwards the flag to MusicService.getCurrentSpeed.
        MusicService.getCurrentSpeed(context, flag);
    }

    /**
     * 获取歌曲播放url
     *
     * @param context 作用域
     * @param songId  歌曲id
     * @return 歌曲播放url，即网络路径
     */
    public static String buildSongUrl(Context context, String songId) {
        // The source URL plus the raw id is the same string findLocalPath uses to build file
        // names, but here the user parameters are added.
        return ApiEndpoints.appendUserParams(context, ApiEndpoints.sourceUrl() + songId);
    }

    /**
     * 根据id进行播放
     *
     * @param context 作用域
     * @param songId  歌曲id
     */
    public static void playSongById(Context context, String songId) {
        // Action -1 with no goods, so it goes through the access check rather than playing
        // directly.
        handleSongClick(context, songId, -1, null);
    }

    /**
     * 根据id获取歌曲，并调用回调方法
     *
     * @param context  作用域
     * @param songId   歌曲id
     * @param callback 回调方法
     */
    public static void fetchSongInfo(final Context context, final String songId, final SongCallback callback) {
        /*拼接请求url*/
        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.dataUrl());
        // The model id is fixed; id and version are added only when they are non-empty.
        url += "&modelid=21";
        if (CommonUtils.isNotEmpty(songId)) {
            url += "&id=" + songId;
        }
        /*拼接版本*/
        String versionName = CommonUtils.getVersionName(context);
        if (CommonUtils.isNotEmpty(versionName)) {
            url += "&version=" + versionName;
        }
        /*请求网络Json*/
        Logger.logMessage("url:" + url);
        // With this cache mode the network is tried first, and the cached response is read only
        // when the request fails.
        NetworkHelper.getString(context, url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                /*处理异常*/
                e.printStackTrace();
                // Failure still answers with an id-only bean, so callers always get a result.
                SongBean songBean = new SongBean(songId, null, null);
                callback.onSongLoaded(songBean);
            }

            @Override
            public void onFinished(String data) throws Exception {
                /*解析Json*/
                SongDataBean songDataBean = new Gson().fromJson(data, SongDataBean.class);
                // Here the callback is not called at all, and the caller gets no result.
                if (songDataBean == null) {
                    CommonUtils.showToast(context, "获取曲内容失败~");
                    return;
                }
                /*判断异常*/
                if (CommonUtils.isNotEmpty(songDataBean.getError())
                        && songDataBean.getError().equals("0")) {
                    /*获取信息*/
                    SongBean songBean = songDataBean.getData();
                    // Success requires error "0" and data with a non-empty id.
                    if (songBean != null && CommonUtils.isNotEmpty(songBean.getId())) {
                        callback.onSongLoaded(songBean);
                        return;
                    }
                } else {
                    if (CommonUtils.isNotEmpty(songDataBean.getMsg())) {
                        CommonUtils.showToast(context, songDataBean.getMsg());
                    }
                }
                // A server error or missing data ends with the id-only fallback bean.
                SongBean songBean = new SongBean(songId, null, null);
                callback.onSongLoaded(songBean);
            }
        }, CacheMode.REQUEST_FAILED_READ_CACHE, "song");
    }

    /**
     * 点击内容列表中某项
     *
     * @param context      作用域
     * @param contentBeans 内容信息
     * @param action       点击后执行操作
     *                     值为1：显示购买界面；值为0：播放；值为-1：根据是否有权限自动执行点击项
     */
    public static void handleContentClick(final Context context, final ContentBean contentBeans, int action) {
        // A null item, an empty id, or the song already playing (when online) does nothing.
        if (contentBeans == null
                || !CommonUtils.isNotEmpty(contentBeans.getId())
                || !isPlayable(contentBeans.getId())) {
            return;
        }
        // 1 shows the purchase dialog, 0 plays with no access check, and -1 checks access first;
        // any other value does nothing.
        switch (action) {
            case 1:
                showPurchaseDialog(context, contentBeans.getGoods());
                break;

            case 0:
                playSong(context, new SongBean(contentBeans.getId(), contentBeans.getTitle(), contentBeans.getDuration()), true);
                break;

            case -1:
                checkSongAccess(context, contentBeans.getId(), new MusicFetchPlayHandler(context, contentBeans.getId()) {
                    @Override
                    public void onLoad(boolean success) {
                        playSong(context, new SongBean(contentBeans.getId(), contentBeans.getTitle(), contentBeans.getDuration()), true);
                    }
                });
                break;
        }
    }

    /**
     * 预备播放的歌曲
     *
     * @param context 作用域
     * @param songId  歌曲id
     */
    public static void prepareSong(final Context context, final String songId) {
        // Uses the same access check as the click paths but with MusicBuyPlayHandler, and without
        // the isPlayable filter.
        checkSongAccess(context, songId, new MusicBuyPlayHandler(context, songId));
    }

    /**
     * 处理歌曲点击事件
     *
     * @param context 作用域
     * @param songId  歌曲id
     * @param action  点击后执行操作
     *                值为1：显示购买界面；值为0：播放；值为-1：根据是否有权限自动执行点击项
     * @param goods   商品信息
     */
    public static void handleSongClick(final Context context, final String songId, int action, ProductBean goods) {
        if (!CommonUtils.isNotEmpty(songId) || !isPlayable(songId)) {
            return;
        }
        switch (action) {
            case 1:
                // goods may be null, in which case showPurchaseDialog shows only a toast.
                showPurchaseDialog(context, goods);
                break;

            case 0:
                // Because the failure path returns an id-only bean, the song still plays, just
                // without title details.
                fetchSongInfo(context, songId, new SongCallback() {
                    @Override
                    public void onSongLoaded(SongBean songBean) {
                        if (songBean != null) {
                            playSong(context, songBean, true);
                        }
                    }
                });
                break;

            case -1:
                checkSongAccess(context, songId, new MusicFetchPlayHandler(context, songId, true));
                break;
        }
    }

    /**
     * 检查歌曲访问权限
     *
     * @param context  作用域
     * @param songId   歌曲id
     * @param callback 处理是否可访问的回调方法
     */
    public static void checkSongAccess(Context context, String songId, MusicPlayCallback callback) {
        // A local file skips the network entirely and reports onLoad(true).
        String localPath = findLocalPath(context, songId);
        if (localPath != null) {
            callback.onLoad(true); // 本地有歌
            return;
        }
        ArrayList<ContentBean> modelItemBeans = new ArrayList<>();
        modelItemBeans.add(new ContentBean("21", songId));
        // The cast requires context to be a BaseActivity; any other Context fails here.
        PaidStateHelper.loadPaidStates((BaseActivity) context, modelItemBeans, null,
                new PaidStateHelper.PaidStatesListener() {
                    @Override
                    public void onPaidStatesLoaded(Map<String, Boolean> paidStates, Map<String, ProductBean> goodsMap) {
                        if (paidStates.get(songId + "-21")) { // 没权限
                            callback.onBuy(goodsMap);
                        } else { // 有权限
                            callback.onLoad(false);
                        }
                    }
                });
    }

    /**
     * 查找指定歌曲本地路径
     *
     * @param context 作用域
     * @param songId  歌曲id
     * @return 若不存在本地歌曲路径，则返回null，否则返回有效路径
     */
    public static String findLocalPath(Context context, String songId) {
        // Built the same way as buildSongUrl but without user parameters, so file names match the
        // downloaded URL.
        String url = ApiEndpoints.sourceUrl() + songId;
        String songKey = DownloadButtonHelper.buildLocalName("/HQGQ/Music/", url);
        /*查找指定目录下该歌曲文件*/
        File directory = new File(context.getFilesDir(), "/HQGQ/Music/");
        // First try: a search of the music folder for the song key.
        String path = CommonUtils.findFileIn(directory, songKey);
        /*输出日志*/
        Logger.logMessage("path:" + path);
        /*路径有效判断*/
        if (path != null && new File(path).exists()) { // 判断本地是否有该歌
            return path;
        }
        // Second try: the song key taken directly as a file name in that folder.
        String songKeyPath = context.getFilesDir().getAbsolutePath() + "/HQGQ/Music/" + songKey;
        if (new File(songKeyPath).exists()) { // 判断本地是否有该歌
            return songKeyPath;
        }
        // Third try: the name buildLocalPath derives from the URL.
        String localPath = DownloadButtonHelper.buildLocalPath("/HQGQ/Music/", url);
        localPath = context.getFilesDir() + "/HQGQ/Music/" + localPath;
        if (new File(localPath).exists()) { // 判断本地是否有该歌
            return localPath;
        }
        // Fourth try: the URL with its base swapped between apiBaseUrl and gangqinApiUrl, so a
        // file saved under the other base is found.
        localPath = DownloadButtonHelper.buildLocalPath("/HQGQ/Music/",
                url.contains(ApiEndpoints.apiBaseUrl) ?
                        url.replace(ApiEndpoints.apiBaseUrl, ApiEndpoints.gangqinApiUrl) :
                        url.replace(ApiEndpoints.gangqinApiUrl, ApiEndpoints.apiBaseUrl));
        localPath = context.getFilesDir().getAbsolutePath() + "/HQGQ/Music/" + localPath;
        if (new File(localPath).exists()) { // 判断本地是否有该歌
            return localPath;
        }
        // None of the four candidates exists.
        return null;
    }

    /**
     * 显示内容商品购买对话框
     *
     * @param context     作用域
     * @param goodsBean 商品信息
     */
    public static void showPurchaseDialog(final Context context, ProductBean goodsBean) {
        // Without goods there is no dialog, only a log line and a toast.
        if (goodsBean != null) {
            new BuyCourseDialog(context, goodsBean.getThumb(), goodsBean.getTitle(), goodsBean.getId(), goodsBean.getTypeid()).show();
        } else {
            Logger.logMessage("收费音频：商品信息缺失");
            CommonUtils.showToast(context, "收费音频：商品信息缺失");
        }
    }
    /**
     * 改变播放速度
     * @param speed 播放速度
     *
     */
    public static void setPlaybackRate(final Context context,float speed){
        // Only forwards the speed to MusicService.
        MusicService.setSpeed(context,speed);
    }

}
