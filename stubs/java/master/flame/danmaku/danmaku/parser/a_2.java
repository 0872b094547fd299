/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku): takes a data source
 * with e(..); subclasses turn it into items in f(). b() gives the display the items are drawn on.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.d_2;
import master.flame.danmaku.danmaku.model.android.f_2;

public class a_2 {
    protected Object dataSource;
    protected d_2 context;
    protected Display display = new Display(1f);
    private f_2 danmakus;

    public static class Display {
        private final float density;

        public Display(float density) {
            this.density = density;
        }

        // getDensity
        public float a() {
            return density;
        }
    }

    // load
    public a_2 e(Object source) {
        dataSource = source;
        return this;
    }

    // getDisplayer
    public Display b() {
        return display;
    }

    public a_2 setup(d_2 context, float density) {
        this.context = context;
        this.display = new Display(density);
        return this;
    }

    // parse: subclasses turn dataSource into items; none by default
    protected f_2 f() {
        return new f_2();
    }

    public f_2 getDanmakus() {
        if (danmakus == null) {
            danmakus = f();
        }
        return danmakus;
    }
}
