/* Stand-in for EventBus's obfuscated accessor (org.greenrobot.eventbus.c_2): f() is the default bus. */
package org.greenrobot.eventbus;

public final class c_2 {
    private c_2() {
    }

    public static EventBus f() {
        return EventBus.getDefault();
    }
}
