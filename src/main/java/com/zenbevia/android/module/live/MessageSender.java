/*
 * Sends chat messages to a group or to one user along two paths: directly through the IM SDK's
 * conversations (the methods without a suffix), or through the IM manager held by the application
 * object (the ByTic methods). Each method builds or hands over the message and reports the outcome
 * through SendCallback. On success it passes back the original text or data string rather than the
 * sent message; on failure it passes an error code with a message. Results arrive later through
 * the SDK's callback objects.
 */
package com.zenbevia.android.module.live;

import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.Logger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import classroom.ClassroomSession;

public class MessageSender {

    public static final String IM_EVENT_TAG = "EVENT_IM";
    public static final String TIC_EVENT_TAG = "EVENT_TIC";

    /**
     * Result listener for every send method. Callers must pass a non-null instance, since it is
     * invoked without a check.
     */
    public interface SendCallback {
        void onError2(int errorCode, String errorMessage);

        void onSuccess(String text);
    }


        //群消息
        public static void sendGroupText(String groupId,String text,SendCallback callback){
            Logger.logMessage("sendGroupTextMsgByIM");
            // Looks up the group conversation by id, then sends a single text element. The text is
            // passed back unchanged on success.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,groupId);
            TIMMessage msg = new TIMMessage();
            TIMTextElem textElem = new TIMTextElem();    //构建消息对象
            textElem.setText(text);
            // addElement signals failure with a nonzero result. The method then logs and returns,
            // and neither callback method is ever called for this send.
            if (msg.addElement(textElem) != 0) {
                Logger.logMessage("addElement failed");
                return;
            }
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    callback.onError2(i,s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Logger.logMessage("SendMsg ok");
                    callback.onSuccess(text);
                }
            });

        }

        public static void sendGroupCustom(String groupId,String data,SendCallback callback){
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,groupId);

            // The data string becomes the payload bytes through getBytes, which uses the platform
            // default charset (UTF-8 on Android). onSuccess still receives the string.
            TIMMessage msg = new TIMMessage();
    //构造消息
            TIMCustomElem customElem = new TIMCustomElem();

    //自定义消息数据
            customElem.setData(data.getBytes());
            // Same early return as in sendGroupText: a rejected element ends the call with no
            // callback.
            if (msg.addElement(customElem) != 0) {
                Logger.logMessage("addElement failed");
                return;
            }
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    callback.onError2(i,s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Logger.logMessage("SendMsg ok");
                    callback.onSuccess(data);
                }
            });
        }

    //单聊消息
    public static void sendText(String targetId,String text,SendCallback callback){

            Logger.logMessage("sendTextMsgByIM");

            // Same steps as sendGroupText, but on a C2C conversation keyed by the target user id.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,targetId);
            TIMMessage msg = new TIMMessage();
            TIMTextElem textElem = new TIMTextElem();    //构建消息对象
            textElem.setText(text);
            if (msg.addElement(textElem) != 0) {
                Logger.logMessage("addElement failed");
                return;
            }
            conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    callback.onError2(i,s);
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Logger.logMessage("SendMsg ok");
                    callback.onSuccess(text);
                }
            });
        }


        /**
         * Relies on the activity's Application being MyApp; the cast fails otherwise. The
         * manager's error callback gives two strings and a code, and only the code and the second
         * string reach onError2.
         */
        public static void sendGroupTextByTic(BaseActivity oppoContext, final String text, SendCallback callback){
            ((MyApp)oppoContext.getApplication()).getImManager().sendGroupTextMessage(text, new ClassroomSession.ClassroomCallback() {
                @Override
                public void onError(String s, int i, String s1) {
                    callback.onError2(i,s1);
                }

                @Override
                public void onSuccess(Object o) {
                    // Logged only on success, whereas sendGroupText and sendText log before
                    // sending.
                    Logger.logMessage("sendGroupTextMsgByTIC");
                    callback.onSuccess(text);

                }

            });

        }

    /**
     * Hands the data to the manager as bytes, with null as its first argument. As in the other
     * ByTic methods, onSuccess receives the original string.
     */
    public static void sendGroupCustomByTic(BaseActivity oppoContext,final String data,SendCallback callback){
            ((MyApp)oppoContext.getApplication()).getImManager().sendGroupCustomMessage(null, data.getBytes(), new ClassroomSession.ClassroomCallback() {
                @Override
                public void onError(String s, int i, String s1) {
                    callback.onError2(i,s1);
                }

                @Override
                public void onSuccess(Object o) {
                    Logger.logMessage("sendMsgByTic：sendGroupCustomMessage");
                    callback.onSuccess(data);
                }
            });

    }

        /**
         * The target id and text go to the manager's sendTextMessage; errors are mapped as in
         * sendGroupTextByTic.
         */
        public static void sendTextByTic(BaseActivity oppoContext,final String targetId,final String text,SendCallback callback){
            ((MyApp)oppoContext.getApplication()).getImManager().sendTextMessage(targetId, text, new ClassroomSession.ClassroomCallback() {
                @Override
                public void onError(String s, int i, String s1) {
                    callback.onError2(i,s1);
                }

                @Override
                public void onSuccess(Object o) {
                    Logger.logMessage("sendTextMsgByTIC：sendTextMessage");
                    callback.onSuccess(text);
                }
            });

    }
}
