/*
 * Runs downloads as an Android service driven by start intents. The static enqueue, pause, cancel
 * and restart methods each send an action, and onStartCommand dispatches it. Model "29" downloads
 * a score's pictures one at a time, and each finished picture posts the next index through
 * downloadHandler. Any other model is downloaded as one song file and recorded under "21". Each
 * progress step and each finish is written through DownloadDao and sent as a local broadcast with
 * id and modelid. OkDownloader tasks are tagged modelId_id so that pause, cancel and pauseAll can
 * flag them.
 */
package com.zenbevia.android.module.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.BaseService;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.File;
import java.util.ArrayList;

public class DownloadService extends BaseService
{
    /**
     * Set to this service in onCreate and used as the Context for DAO calls and downloads.
     */
    private Service service;

    /**
     * These broadcasts are sent through LocalBroadcastManager with "id" and "modelid" extras.
     * Progress broadcasts also carry "progress", and song progress broadcasts carry "total" as
     * well.
     */
    public static final String BROADCAST_SUCCESS = "DOWNLOAD_SUCCESS";

    public static final String BROADCAST_PROGRESS = "DOWNLOAD_PROGRESS";
    public static final String BROADCAST_PAUSE = "DOWNLOAD_PAUSE";
    public static final String BROADCAST_RESTART = "DOWNLOAD_RESTART";
    public static final String BROADCAST_CANCLE = "DOWNLOAD_CANCLE";
    public static final String BROADCAST_ADD = "DOWNLOAD_ADD";

    /**
     * Private start actions; only the static helpers in this class build intents with them.
     */
    private static final String ACTION_NEW_ONE = "DOWNLOAD_NEW_ONE";
    private static final String ACTION_CANCLE_ONE = "CANCLE_DOWNLOAD_ONE";
    private static final String ACTION_RESTART_ONE = "RESTART_DOWNLOAD_ONE";
    private static final String ACTION_PAUSE_ONE = "PAUSE_DOWNLOAD_ONE";

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        // Flags running tasks as cancelled and sets every downloading row to paused before the
        // service stops.
        pauseAll();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
        {
            // An action other than these four passes through the switch without effect.
            String action = intent.getAction();
            switch (action)
            {
                case ACTION_NEW_ONE:
                    String modelId = intent.getStringExtra("modelid");

                    // Model "29" carries a ScoreBean under "score"; any other model carries a
                    // SongBean under "song".
                    if (modelId.equals("29")) {
                        addPic((ScoreBean) intent.getSerializableExtra("score"));
                    }
                    else addSong((SongBean) intent.getSerializableExtra("song"));
                    break;
                case ACTION_PAUSE_ONE:
                    doPause(intent.getStringExtra("id"), intent.getStringExtra("modelid"));
                    break;
                case ACTION_CANCLE_ONE:
                    doCancel(intent.getStringExtra("id"), intent.getStringExtra("modelid"));
                    break;
                case ACTION_RESTART_ONE:
                    doRestart((DownloadDao.DownloadItem) intent.getSerializableExtra("bean"));
                    break;
            }
        }
        return super.onStartCommand(intent, Service.START_REDELIVER_INTENT, startId);
    }

    /**
     * Uses the same modelId_id tag the download was started with, so the key must match the format
     * used in downloadPic and downloadSong.
     */
    public void pauseAll() {
        ArrayList<DownloadDao.DownloadItem> items = DownloadDao.queryItems(service, 2, null);
        for (DownloadDao.DownloadItem item : items)
        {
            OkDownloader.markCancelled(item.getModelId() + "_" +  item.getId());
        }
        DownloadDao.pauseAllDownloading(service);
    }

    /**
     * Flags the task as cancelled, lets markPaused set status 1 and progress from the saved files,
     * then sends BROADCAST_PAUSE.
     */
    private void doPause(String id, String modelId){
        OkDownloader.markCancelled(modelId + "_" +  id);
        DownloadDao.markPaused(service, id, modelId);
        broadcastState(BROADCAST_PAUSE, id, modelId);
    }

    public static void pauseDownload(Context context, String id, String modelId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE_ONE);
        intent.putExtra("id", id);
        intent.putExtra("modelid", modelId);
        context.startService(intent);
    }

    public static void cancelDownload(Context context, String id, String modelId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_CANCLE_ONE);
        intent.putExtra("id", id);
        intent.putExtra("modelid", modelId);
        context.startService(intent);
    }

    /**
     * Flags the task, deletes the row after rescanning its saved paths, and sends
     * BROADCAST_CANCLE.
     */
    private void doCancel(String id, String modelId){
        OkDownloader.markCancelled(modelId + "_" +  id);
        DownloadDao.deleteItem(service, id, modelId);
        broadcastState(BROADCAST_CANCLE, id, modelId);
    }

    /**
     * Sets status 3, sends BROADCAST_SUCCESS, and queues a toast with the name in quotes.
     */
    public void onDownloadFinished(final String songName, String id, String modelId) {
        DownloadDao.markFinished(service, id, modelId);
        Intent broadcast = new Intent(BROADCAST_SUCCESS);
        broadcast.putExtra("modelid", modelId);
        broadcast.putExtra("id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        showToast("\"" + songName + "\"下载完成!");
    }

    public static void restartDownload(Context context, DownloadDao.DownloadItem data) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESTART_ONE);
        intent.putExtra("bean", data);
        context.startService(intent);
    }

    /**
     * The row is read again by id and modelId, so the stored images list, rather than the copy in
     * the intent, decides where to resume. If no row is found, nothing happens.
     */
    private void doRestart(@Nullable DownloadDao.DownloadItem data){
        if(data != null){
            data = DownloadDao.queryItem(service, data.getId(), data.getModelId());
        }
        if(data != null){
            String[] imagesArr = new String[0];
            String images = data.getImages();
            if(CommonUtils.isNotEmpty(data.getImages())){
                imagesArr = images.split(",");
            }
            // The count of saved files picks the step. With 5 pictures and 2 saved, the download
            // resumes at index 2; with 5 of 5 saved, it finishes. A score with no pictures does
            // neither.
            if (data.getModelId().equals("29")) {
                ScoreBean bean = new Gson().fromJson(data.getDataJson(), ScoreBean.class);
                if (bean.getPicture().size() > imagesArr.length) {
                    downloadPic(bean, imagesArr.length);
                    DownloadDao.markDownloading(service, data.getId(), data.getModelId());
                }
                else if(bean.getPicture().size() != 0 && imagesArr.length == bean.getPicture().size())
                {
                    onDownloadFinished(bean.getTitle(), data.getId(), "29");
                }
            }
            else{
                SongBean bean = new Gson().fromJson(data.getDataJson(), SongBean.class);
                // A song has a single file: with none saved the download starts over, and with
                // exactly one saved it is marked finished.
                if(imagesArr.length < 1){
                    downloadSong(bean);
                    DownloadDao.markDownloading(service, data.getId(), data.getModelId());
                }
                else if(imagesArr.length == 1){
                    onDownloadFinished(bean.getTitle(), data.getId(), "21");
                }
            }
            // BROADCAST_RESTART is sent whichever branch ran.
            broadcastState(BROADCAST_RESTART, data.getId(), data.getModelId());
        }
    }

    private void broadcastState(String broadcastTag, String id, String modelId){
        Intent broadcast = new Intent(broadcastTag);
        broadcast.putExtra("modelid", modelId);
        broadcast.putExtra("id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Both enqueue helpers send ACTION_NEW_ONE; the model id decides which extra onStartCommand
     * reads.
     */
    public static void enqueueSong(Context context, String modelId, SongBean songBean) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_NEW_ONE);
        intent.putExtra("modelid", modelId);
        intent.putExtra("song", songBean);
        context.startService(intent);
    }

    public static void enqueuePic(Context context, String modelId, ScoreBean bean) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_NEW_ONE);
        intent.putExtra("modelid", modelId);
        intent.putExtra("score", bean);
        context.startService(intent);
    }

    /**
     * The score is saved and announced before storage is checked, so the record and BROADCAST_ADD
     * exist even when no download starts.
     */
    private void addPic(final ScoreBean bean) {
        ScoreDownloadStore.save(service, bean);
        broadcastState(BROADCAST_ADD, bean.getId(), "29");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if (CommonUtils.isNotEmpty(bean.getId())) {
                downloadPic(bean, 0);
            }
        }
        else {
            showToast("内部存储不存在或失效！");
        }
    }

    /**
     * Does nothing when bean or its picture list is null, or when index is at or past the picture
     * count.
     */
    private void downloadPic(final ScoreBean bean, final int index) {
        if(bean != null && bean.getPicture() != null && index < bean.getPicture().size()) {
            final String url = bean.getPicture().get(index).getUrl();

            // An empty URL, or one without "http", shows a toast and ends the chain. Otherwise the
            // file goes into the external pictures directory under /HQGQ/Image/.
            if (CommonUtils.isNotEmpty(url) && (url.contains("http") || url.contains("https"))) {
                String localName = DownloadButtonHelper.buildLocalName("/HQGQ/Image/", url);
                OkDownloader.downloadWithExtension(service, url,
                        new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/HQGQ/Image/"),
                        localName, new OkDownloader.DownloadCallback() {
                            @Override
                            public void onError(Exception e) {
                                showToast("\"" + bean.getTitle() + "\"下载失败!");
                            }

                            @Override
                            public void onProgress(float progress, long total) {
                                // overall progress across all pictures of the score
                                int totalProgressScore = (int) (index * 100/bean.getPicture().size() + progress * 100 / bean.getPicture().size());
                                // With 4 pictures, index 1 and progress 0.5, the integer part
                                // 1*100/4 = 25 plus 0.5*100/4 = 12.5 gives 37 after the cast.
                                // filePath is null and size is 0, so images and singlesize stay
                                // unchanged.
                                DownloadDao.updateProgress(service, bean.getId(), null,
                                        totalProgressScore, 0, "29");
                                sendPicProgress(bean.getId(), totalProgressScore);
                            }

                            @Override
                            public void onFinished(String localPath) throws Exception {
                                // The saved path is appended to images, and progress becomes
                                // (index+1)*100/size, for example 50 after picture 2 of 4.
                                MediaLibraryHelper.addToMediaStore(getApplicationContext(), new File(localPath));
                                int totalProgressScore = (index + 1) * 100/bean.getPicture().size();
                                DownloadDao.updateProgress(service, bean.getId(), localPath,
                                        totalProgressScore, 0, "29");
                                sendPicProgress(bean.getId(), totalProgressScore);
                                // The next picture is posted to downloadHandler instead of being
                                // called here, so it starts on that handler's thread. After the
                                // last picture, the score is marked finished.
                                if(index < bean.getPicture().size() - 1)
                                {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = bean;
                                    msg.arg1 = index + 1;
                                    downloadHandler.sendMessage(msg);
                                }
                                else
                                {
                                    onDownloadFinished(bean.getTitle(), bean.getId(), "29");
                                }
                            }
                        }, "29_" + bean.getId());
            } else {
                Toast.makeText(DownloadService.this, "下载地址异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows the same order as addPic, using model "21" for the broadcast and for every later
     * table update.
     */
    private void addSong(final SongBean bean) {
        SongDownloadStore.save(service, bean);
        broadcastState(BROADCAST_ADD, bean.getId(), "21");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if (CommonUtils.isNotEmpty(bean.getId())) {
                downloadSong(bean);
            }
        }
        else {
            showToast("内部存储不存在或失效！");
        }
    }

    private void downloadSong(final SongBean bean) {
        // The file goes into the app's internal files directory under /HQGQ/Music/, with the task
        // tag "21_" plus the song id.
        String localName = DownloadButtonHelper.buildLocalName("/HQGQ/Music/", ApiEndpoints.sourceUrl() + bean.getId());
        OkDownloader.downloadWithExtension(service, MusicPlayer.buildSongUrl(service, bean.getId()),
                new File(getFilesDir(), "/HQGQ/Music/"), localName,
                new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        showToast("\"" + bean.getTitle() + "\"下载失败!");
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        // progress is a fraction, so 0.42 becomes 42. total is stored as
                        // singlesize when it is positive.
                        int progressInt = (int)(progress * 100);
                        DownloadDao.updateProgress(service, bean.getId(), null, progressInt, total, "21");
                        sendSongProgress(bean.getId(), progressInt, total);
                    }

                    @Override
                    public void onFinished(String localPath) throws Exception {
                        // The finished path goes into images, and doRestart counts those entries
                        // to decide that a song is done.
                        DownloadDao.updateProgress(service, bean.getId(), localPath, 100, 0, "21");
                        onDownloadFinished(bean.getTitle(), bean.getId(), "21");
                    }
                }, "21_" + bean.getId());
    }

    /**
     * Score progress broadcasts always carry model "29" and no total.
     */
    private void sendPicProgress(String id, int progress) {
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra("modelid", "29");
        broadcast.putExtra("id", id);
        broadcast.putExtra("progress", progress);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    private void sendSongProgress(String id, int progress, long total){
        Intent broadcast = new Intent(BROADCAST_PROGRESS);
        broadcast.putExtra("modelid", "21");
        broadcast.putExtra("id", id);
        broadcast.putExtra("progress", progress);
        broadcast.putExtra("total", total);

        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * The no-argument constructor ties this handler to the thread that constructed the service. A
     * message with what 1, the bean in obj and the index in arg1 downloads that picture.
     */
    private Handler downloadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                downloadPic((ScoreBean) msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Lets showToast be called from download callbacks; the toast is then shown on this handler's
     * thread.
     */
    private Handler toastHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                CommonUtils.showToast(service, (String)msg.obj);
            }
        }
    };

    private void showToast(String text)
    {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = text;
        toastHandler.sendMessage(msg);
    }
}
