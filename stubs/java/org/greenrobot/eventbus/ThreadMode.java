/* Stand-in for EventBus's ThreadMode (org.greenrobot.eventbus): where a subscriber is called. */
package org.greenrobot.eventbus;

public enum ThreadMode {
    /** On the posting thread. */
    POSTING,
    /** On the main thread (directly when posted from it). */
    MAIN,
    /** On a worker when posted from the main thread, else on the posting thread. */
    BACKGROUND,
    /** Always on a worker. */
    ASYNC
}
