/*
 * Dispatches navigation to screens or to the music player, chosen by a model id string. routeUri
 * accepts only URIs whose path is "/data" and reads the modelid and id query parameters. It sends
 * model "43" to ProductLiveActivity and every other model through launchModel into
 * launchModelDetail. launchListByType chooses a list screen first by type and then, for "lists",
 * by model id. An unmatched model id or type opens nothing.
 */
package app.router;

import android.content.Context;
import android.net.Uri;

import com.zenbevia.android.activity.CollegeListActivity;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.activity.RankListActivty;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.ScoreColumnListActivity;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.ScorelistListActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

public class UriRouter {

    public static final String KEY_POSITION = "position";

    /**
     * These are the labels that launchListByType switches on.
     */
    public static final String TYPE_LISTS = "lists";
    public static final String TYPE_RANK = "rank";
    public static final String TYPE_KAOJI = "kaoji";


    /**
     * 根据推荐位的uri数据来跳转
     *
     * @param context
     * @param uri     路径为/data的跳转地址
     */
    public static void routeUri(Context context, Uri uri) {
        Logger.logMessageWithTag("dy", "uri:" + uri);
        if (uri != null) {
            String path = uri.getPath();
            // Any other path is ignored without doing anything. Query parameters missing from the
            // URI come back as null and are passed on as null.
            if ("/data".equals(path)) {
                String action = uri.getQueryParameter("action");
                String modelid = uri.getQueryParameter("modelid");
                String id = uri.getQueryParameter("id");
                // Model "43" is handled here because launchModelDetail would send "43" to
                // LiveEnterHelper with shopid, price and num, which are all null on this route.
                if ("43".equals(modelid)) {
                    ProductLiveActivity.start(context, id);
                } else {
                    launchModel(context, modelid, null, id);
                }
            }
        } else {
            return;
        }
    }

    public static void launchModelDetail(Context context, String modelid, String title, String id
            , String shopid, String price, String num) {
        // This check also keeps a null modelid out of the switch, since switching on a null String
        // throws NullPointerException.
        if (CommonUtils.isNotEmpty(modelid)) {
            switch (modelid) {
                case "29":
                    ScoreActivity.startWithId(context, id);
                    break;
                // Models "20" and "24" open the same SonglistActivity, which is told which model
                // it received.
                case "20":
                    SonglistActivity.start(context, modelid, title, id);
                    break;
                case "21":
                    MusicPlayer.playSongById(context, id);
                    break;
                case "24":
                    SonglistActivity.start(context, modelid, title, id);
                    break;
                case "30":
                    TvActivity.start(context, id);
                    break;
                case "31":
                    TvcolumnActivity.start76(context, title, id);
                    break;
                case "37":
                    ProductLiveActivity.start(context, id);
                    break;
                case "27":
                case "28":
                    ScorelistActivity.start(context, modelid, title, id);
                    break;
                // This is the only case that uses shopid, price and num; launchModel passes null
                // for all three.
                case "43":
                    LiveEnterHelper.enterLiveClass(context, id, shopid, price, num);
                    break;
            }
        }
    }

    /**
     * 跳转到list页面
     *
     * @param context
     * @param type    lists、kaoji 或 rank
     * @param modelid
     * @param id
     */
    public static void launchListByType(Context context, String type, String modelid, String id, boolean unclickable) {
        // Neither type nor, for TYPE_LISTS, modelid is null-checked, so a null value throws
        // NullPointerException. A "lists" request with a model other than 20, 24, 27 or 28 opens
        // nothing.
        switch (type) {
            case TYPE_LISTS:
                switch (modelid) {
                    case "24":
                    case "27":
                        ScorelistListActivity.start(context, modelid, id, unclickable);
                        break;
                    case "20":
                    case "28":
                        ScoreColumnListActivity.start(context, modelid, id, unclickable);
                        break;
                }
                break;
            case TYPE_KAOJI:
                CollegeListActivity.start(context, modelid, id, unclickable);
                break;
            case TYPE_RANK:
                // The rank screen is the only list target that does not receive the unclickable
                // flag.
                RankListActivty.start(context, modelid, id);
                break;
        }
    }

    /**
     * Title may be null, as it is when called from routeUri, and the three live-class arguments
     * are always null here.
     */
    public static void launchModel(Context context, String modelid, String title, String id) {
        launchModelDetail(context, modelid, title, id, null, null, null);
    }
}
