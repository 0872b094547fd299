/* Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku): one text item and how it is drawn. */
package master.flame.danmaku.danmaku.model;

public class d_2 {
    public final int type;
    private long time;
    // text
    public CharSequence c;
    // textColor
    public int g;
    // textShadowColor
    public int j;
    // borderColor (0: none)
    public int k;
    // textSize in pixels
    public float l;
    // padding
    public int n;
    // priority
    public byte o;
    // isLive
    public boolean z;

    public d_2(int type) {
        this.type = type;
    }

    // setTime: when the item enters, in ms of the play time
    public void G(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
