/*
 * Holds one integer state in an immutable event whose text form is labelled TDMapInitEvent.
 */
package com.zenbevia.android.event;

import lombok.Data;

@Data
public class MapInitEvent {
    private final int state;

    public MapInitEvent(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "TDMapInitEvent(state=" + getState() + ")";
    }
}
