/* Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku): display settings and the item factory A. */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    public final Factory A = new Factory();
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public final Map<Integer, Integer> maxLines = new HashMap<>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static class Factory {
        // createDanmaku
        public master.flame.danmaku.danmaku.model.d_2 b(int type) {
            return new master.flame.danmaku.danmaku.model.d_2(type);
        }
    }

    // create
    public static d_2 e() {
        return new d_2();
    }

    // setDuplicateMergingEnabled
    public d_2 K(boolean enabled) {
        // The flag is ignored in this stub, so repeated items are never merged, unlike
        // DanmakuFlameMaster, where this setting merges duplicate items.
        return this;
    }

    // setScrollSpeedFactor: above 1 scrolls slower
    public d_2 W(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    // setScaleTextSize
    public d_2 V(float scale) {
        scaleTextSize = scale;
        return this;
    }

    // setMaximumLines per item type
    public d_2 R(Map<Integer, Integer> lines) {
        maxLines.clear();
        if (lines != null) {
            maxLines.putAll(lines);
        }
        return this;
    }

    // preventOverlapping per item type
    public d_2 u(Map<Integer, Boolean> overlapping) {
        preventOverlapping.clear();
        if (overlapping != null) {
            preventOverlapping.putAll(overlapping);
        }
        return this;
    }
}
