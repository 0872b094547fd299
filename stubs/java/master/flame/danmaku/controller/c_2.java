/* Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku): holds its Callback d_2. */
package master.flame.danmaku.controller;

public final class c_2 {
    private c_2() {
    }

    public interface d_2 {
        // drawingFinished: every item has scrolled past
        void r();

        // prepared
        void v();

        // updateTimer, every frame
        void y(master.flame.danmaku.danmaku.model.f_2 timer);

        // danmakuShown: an item entered the screen
        void w(master.flame.danmaku.danmaku.model.d_2 danmaku);
    }
}
