/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku): a View that, once
 * prepared with a parser and context (m), plays a clock and draws each text item scrolling from
 * right to left across its line from the item's time on. Only the members this app calls.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.c_2;
import master.flame.danmaku.danmaku.model.f_2;
import master.flame.danmaku.danmaku.parser.a_2;

public class d_2 extends View {
    private static final long DURATION_MS = 3800;

    private final List<master.flame.danmaku.danmaku.model.d_2> items = new ArrayList<>();
    private final Map<master.flame.danmaku.danmaku.model.d_2, Integer> lines = new IdentityHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final f_2 timer = new f_2();
    private c_2.d_2 callback;
    private master.flame.danmaku.danmaku.model.android.d_2 config;
    private boolean prepared;
    private boolean finished;
    private long baseTime;
    private long baseUptime;
    private int nextLine;

    public d_2(Context context) {
        this(context, null);
    }

    public d_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public d_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallback(c_2.d_2 callback) {
        this.callback = callback;
    }

    // prepare: reads the parser's items, starts the clock at 0 and reports prepared
    public void m(a_2 parser, master.flame.danmaku.danmaku.model.android.d_2 context) {
        config = context;
        parser.setup(context, getResources().getDisplayMetrics().density);
        synchronized (items) {
            items.addAll(parser.getDanmakus().items());
        }
        prepared = true;
        j(0);
        if (callback != null) {
            // Here prepared is reported before m returns and the clock already runs from 0, unlike
            // DanmakuFlameMaster, where prepare works on a handler thread and playback waits for
            // start().
            callback.v();
        }
    }

    // isPrepared
    public boolean k() {
        return prepared;
    }

    // seekTo
    public void j(long ms) {
        baseTime = ms;
        baseUptime = SystemClock.uptimeMillis();
        finished = false;
        postInvalidateOnAnimation();
    }

    // addDanmaku
    public void b(master.flame.danmaku.danmaku.model.d_2 item) {
        synchronized (items) {
            items.add(item);
        }
        finished = false;
        postInvalidateOnAnimation();
    }

    // enableDanmakuDrawingCache
    public void x(boolean enable) {
        // A hardware layer stands in here for DanmakuFlameMaster's drawing cache, which keeps a
        // bitmap for each item.
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    // show
    public void a() {
        setVisibility(VISIBLE);
        postInvalidateOnAnimation();
    }

    // hide
    public void h() {
        setVisibility(INVISIBLE);
    }

    public void release() {
        prepared = false;
        synchronized (items) {
            items.clear();
        }
        lines.clear();
        invalidate();
    }

    private long currentTime() {
        return baseTime + SystemClock.uptimeMillis() - baseUptime;
    }

    private int lineCount(float lineHeight, int type) {
        int fit = Math.max(1, (int) (getHeight() / lineHeight));
        Integer max = config == null ? null : config.maxLines.get(type);
        return max == null ? fit : Math.min(fit, max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared) {
            return;
        }
        long now = currentTime();
        timer.a = now;
        if (callback != null) {
            callback.y(timer);
        }
        float speed = config == null ? 1f : config.scrollSpeedFactor;
        long duration = (long) (DURATION_MS * Math.max(speed, 0.1f));
        float scale = config == null ? 1f : config.scaleTextSize;
        boolean pending = false;
        List<master.flame.danmaku.danmaku.model.d_2> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items);
        }
        for (master.flame.danmaku.danmaku.model.d_2 item : snapshot) {
            long age = now - item.getTime();
            if (age < 0) {
                pending = true;
                continue;
            }
            if (age > duration || item.c == null) {
                continue;
            }
            pending = true;
            paint.setTextSize(Math.max(item.l * scale, 1f));
            paint.setColor(item.g);
            paint.setShadowLayer(2f, 0, 0, item.j);
            String text = item.c.toString();
            float textWidth = paint.measureText(text);
            float lineHeight = paint.getFontSpacing() + 2 * item.n;
            Integer line = lines.get(item);
            if (line == null) {
                line = nextLine++ % lineCount(lineHeight, item.type);
                lines.put(item, line);
                if (callback != null) {
                    callback.w(item);
                }
            }
            // Every item type scrolls right to left in this stub, unlike DanmakuFlameMaster, where
            // top and bottom items stay fixed and centred.
            float x = getWidth() - (getWidth() + textWidth) * age / (float) duration;
            float top = line * lineHeight;
            canvas.drawText(text, x + item.n, top + item.n - paint.ascent(), paint);
            if (item.k != 0) {
                borderPaint.setColor(item.k);
                canvas.drawRect(x, top, x + textWidth + 2 * item.n, top + lineHeight, borderPaint);
            }
        }
        if (pending) {
            if (getVisibility() == VISIBLE) {
                postInvalidateOnAnimation();
            }
        } else if (!finished) {
            finished = true;
            if (callback != null) {
                callback.r();
            }
        }
    }
}
