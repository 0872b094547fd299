package com.zenbevia.android.module.live;

/**
 * The chat senders of MessageSender (sendGroupText, sendGroupTextByTic, sendText, sendTextByTic)
 * under the name the live administration screens use, with the two callback shapes they implement.
 */
public final class ImChatApi extends MessageSender {

    private ImChatApi() {
    }

    /** A send callback whose error method is onError. */
    public interface SendCallback extends MessageSender.SendCallback {
        void onError(int errCode, String errInfo);

        @Override
        default void onError2(int errorCode, String errorMessage) {
            onError(errorCode, errorMessage);
        }
    }

    /** A send callback whose error method is onError2. */
    public interface ImCallback extends MessageSender.SendCallback {
    }
}
