/* Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku): a is the current play time in ms. */
package master.flame.danmaku.danmaku.model;

public class f_2 {
    public long a;
}
