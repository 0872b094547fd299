/* Stand-in for DanmakuFlameMaster's Danmakus (master.flame.danmaku): the items a parser produces. */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.d_2;

public class f_2 {
    private final List<d_2> items = new ArrayList<>();

    public void add(d_2 item) {
        items.add(item);
    }

    public List<d_2> items() {
        return items;
    }
}
