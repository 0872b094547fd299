/*
 * Shows danmaku comments over a video: it fetches them for a file id, filters them against the
 * current user, adds them to the view and posts new ones. start() stores the file id, start
 * position and text scale, rebuilds the context and parser in configureDanmaku, then calls
 * loadDanmaku to request the list. The response stores the parsed list and, when k() returns
 * false, passes the parser and context to m(). The callback's v() then passes startPosition to j
 * once per initialization and adds the stored items. sendDanmaku posts one comment and, on
 * success, adds it with a highlight and posts a count-update event.
 */
package com.zenbevia.android.module.tcplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import b4.b_2;

import c4.c_2;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.tv.danmaku.DanmakuItemBean;
import com.zenbevia.android.bean.gson.tv.danmaku.DanmakuResultBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.tencent.liteav.basic.log.TXCLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import master.flame.danmaku.danmaku.model.android.f_2;
import master.flame.danmaku.danmaku.parser.a_2;
import master.flame.danmaku.ui.widget.d_2;

import app.db.UserSession;

/**
 * 弹幕视图，负责加载、显示和发送弹幕
 */

public class TCDanmuView extends d_2 {
    private  Context context;
    /**
     * Makes j(startPosition) run only on the first v() after construction or release().
     */
    private boolean initialized;
    /**
     * Null until configureDanmaku runs; addDanmaku needs it to be set.
     */
    private master.flame.danmaku.danmaku.model.android.d_2 danmakuContext;
    /**
     * Set by configureDanmaku to an empty parser; addDanmaku reads from it.
     */
    private a_2 parser;
    /**
     * Default only; start() overwrites it before configureDanmaku maps it.
     */
    private float textScale = 1.2F;
    /**
     * Loaded once in initView; when it is null, only approved items are shown.
     */
    private UserBean user;
    /**
     * Cleared on every loadDanmaku and set only from a successful, non-empty response.
     */
    private DanmakuItemBean danmakuData;
    private String fileId; //视频id
    private long startPosition; //第一次开始播放的时间位置

    public TCDanmuView(Context context) {
        super(context);
        initView(context);
    }

    public TCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Passes the raw resource stream to the loader from c_2.a. If that throws b_2, the stack trace
     * is printed and the parser is still fed loader.b().
     */
    private a_2 createParser() {
        InputStream stream = getResources().openRawResource(R.raw.danmaku);
        if (stream == null) {
            return createEmptyParser();
        }
        b4.a_2 loader = c_2.a(c_2.a);
        try {
            loader.e(stream);
        } catch (b_2 e) {
            e.printStackTrace();
        }
        a_2 parser = new com.zenbevia.android.module.tcplayer.common.DanmakuParser();
        parser.e(loader.b());
        return parser;
    }

    /**
     * Anonymous a_2 with no input, whose f() returns a new f_2 on each call.
     */
    private a_2 createEmptyParser() {

        return new a_2() {

            @Override
            protected f_2 f() {
                return new f_2();
            }

        };
    }

    /**
     * Shared by all three constructors.
     */
    private void initView(Context context) {
        this.context = context;
        //从本地加载用户，如没用户，为空，则仅加载服务器返回未曾拒绝的弹幕，反之加载用户没拒绝，服务器没有拒绝的弹幕
        user = UserSession.loadCurrentUser(context);
        setCallback(new master.flame.danmaku.controller.c_2.d_2() {

            @Override
            public void r() {
            }

            @Override
            public void v() {
                // addLoadedDanmakus runs on every v(), so each call adds all stored items again.
                if (!initialized) {
                    j(startPosition);
                    initialized = true;
                }
                addLoadedDanmakus();
            }

            @Override
            public void y(master.flame.danmaku.danmaku.model.f_2 danmakus) {
            }

            @Override
            public void w(master.flame.danmaku.danmaku.model.d_2 danmaku) {
            }
        });
    }

    /**
     * @param isLocal 是否是本地发表的弹幕，如是高亮显示
     */
    public void addDanmaku(String text,String uid, long time, boolean isLocal) {
        // If b(1) returns null, nothing is added.
        master.flame.danmaku.danmaku.model.d_2 danmaku = danmakuContext.A.b(1);
        if (danmaku != null) {
            danmaku.c = text;
            danmaku.n = 5;
            danmaku.o = 1;
            danmaku.z = false;
            // The time is shifted by 1000 before being passed to G.
            danmaku.G(time + 1000);
            // Derived from the parser: e.g. if parser.b().a() is 1.6, l is (1.6 - 0.6) × 18 = 18.
            danmaku.l = (parser.b().a() - 0.6f) * 18;
            danmaku.g = 0xFFFFFFFF; //白色
            danmaku.j = 0xFF666666; //灰色
            if (isLocal) {
                danmaku.k = 0xFFFFF100; //自己发表本地显示高亮黄色
            }
            b(danmaku);
        }
    }

    public void configureDanmaku() {
        if (danmakuContext != null) danmakuContext = null;
        if (parser != null) parser = null;
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        maxLines.put(1, 5); //类型为1的弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = master.flame.danmaku.danmaku.model.android.d_2.e();
        x(true);
        float textStyle = textScale;
        // Mirrors the scale around 1, except at exactly 1 and 2: 2 gives 0.1, 1 gives 1.2, 1.5
        // gives 0.5, the default 1.2 gives about 0.8, and 0.8 gives 1.2.
        if (textStyle == 2) {
            textStyle = 0.1f;
        } else if (textStyle == 1) {
            textStyle = 1.2f;
        } else if (textStyle > 1) {
            textStyle = 1 - (textStyle - 1);
        } else if (textStyle < 1) {
            textStyle = 1 + (1 - textStyle);
        }
        danmakuContext.K(false).W(textStyle).V(1.2f).R(maxLines).u(overlappingEnablePair);

        // With the empty parser no items come from a file; in this class items are added only
        // through addDanmaku.
        parser = createEmptyParser();
    }

    /**
     * 把从服务器获取回来的弹幕渲染出来：自己发的全部显示，其他人的仅显示审核通过的
     */
    public void addLoadedDanmakus() {
        if (danmakuData != null) {
            for (DanmakuItemBean.DataBean.ListsBean item : danmakuData.getData().getLists()) {
                String text = item.getContent();
                // A non-numeric timestamp throws NumberFormatException out of the loop.
                long time = Long.parseLong(item.getTimestamp());
                String uid = item.getUid();
                // The user's own items are shown whatever their status; other users' items only
                // with status "1". Loaded own items are not highlighted, unlike items just sent.
                if (user != null && CommonUtils.isNotEmpty(user.getUid()) && uid.equals(user.getUid())) {
                    addDanmaku(text, uid, time, false);
                } else if (item.getStatus().equals("1")) {
                    addDanmaku(text, uid, time, false);
                }
            }
        }
    }

    /**
     * 发送弹幕
     */
    public void sendDanmaku(BaseActivity activity,String tcid,String vfid,String uid,String fileId, String text, long time) {
        // A null fileId only logs, and nothing is sent.
        if (fileId == null) {
            Logger.logWithLocation("弹幕","缺少fileId");
            return;
        }

        String url = ApiEndpoints.postBulletUrl(tcid,vfid);
        url = ApiEndpoints.appendUserParams(activity, url);
        Logger.logMessage("url:" + url);

        // Insertion-ordered form fields: content, fileid, timestamp.
        LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
        m.put("content", text);
        m.put("fileid", fileId);
        m.put("timestamp", String.valueOf(time));
        activity.requestWithParams(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                e.printStackTrace();
                CommonUtils.showToast(activity, "弹幕发送失败~");
            }

            @Override
            public void onFinished(String string) throws Exception {
                super.onFinished(string);
                DanmakuResultBean reulstBean = new Gson().fromJson(string, DanmakuResultBean.class);
                // An error value of 0 means success; any other value shows the server's msg.
                if (reulstBean.getError() == 0) {
                    CommonUtils.showToast(activity, "弹幕发表成功~");
                    Logger.logMessage("返回数据：" + string);
                    // Added with isLocal true, so the sender sees it highlighted.
                    addDanmaku(text, uid, time, true);
                    //更新弹幕数量
                    CommentEventBean eventBean = new CommentEventBean();
                    eventBean.setFlag(1);
                    // Posted on the default EventBus with flag 1.
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventBean);
                } else {
                    CommonUtils.showToast(activity, "弹幕发表失败," + reulstBean.getMsg());
                }
            }
        }, m);
    }

    /**
     * 弹幕开始初始化
     */
    public void start(BaseActivity activity,String fileId,long startPosition,float textScale) {
        // configureDanmaku must run before loadDanmaku, whose response hands the parser and
        // context built here to m().
        this.fileId = fileId;
        this.startPosition = startPosition;
        this.textScale = textScale;
        configureDanmaku();
        loadDanmaku(activity, fileId);
    }

    /**
     * 显示/隐藏弹幕窗口
     */
    public void toggleController(boolean on) {
        TXCLog.i("DanmakuView", "onToggleControllerView on:" + on);
        if (on) {
            a();
        } else {
            h();
        }
    }

    public void loadDanmaku(BaseActivity activity,String fileId) {
        if (fileId == null) {
            Logger.logWithLocation("弹幕","缺少fileId");
            return;
        }

        // Cleared first, so a failed or empty response for this file leaves no old list to add.
        danmakuData = null;
        String url = ApiEndpoints.bulletListUrl(fileId);
        url = ApiEndpoints.appendUserParams(activity, url);
        Logger.logMessage("url:" + url);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

            @Override
            public void onFinished(String string) throws Exception {
                super.onFinished(string);
                DanmakuItemBean bean = new Gson().fromJson(string, DanmakuItemBean.class);
                // Only successful, non-empty lists are kept; otherwise addLoadedDanmakus adds
                // nothing.
                if (bean.getError() == 0 && !bean.getData().getLists().isEmpty()) {
                    danmakuData = bean;
                }
                // m() is called whether or not the list was kept, but only when k() is false;
                // onError never calls it.
                if (!TCDanmuView.this.k()) {
                    TCDanmuView.this.m(parser, danmakuContext);
                }
            }
        });
    }

    @Override
    public void release() {
        // Resetting initialized makes the next v() pass startPosition to j again.
        super.release();
        initialized = false;
    }
}
