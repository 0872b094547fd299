package com.zenbevia.android.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenbevia.android.adapter.message.MessageAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.fragment.BaseFragment;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.bean.gson.message.MessageListBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import api.MessageApi;
import api.MessageRouter;

/**
 * One tab of the message centre: the messages of one type ("1" or "2"). Loading posts an
 * UnreadEvent with the type's unread count and total so the host can update its tab titles; a
 * tap opens the message's target.
 */
public class MessageTypeFragment extends BaseFragment {

    /** Unread count (and total) of one message type, or of both types in unreadNums. */
    public static class UnreadEvent {
        public String type;
        public long unreadNum;
        public long[] unreadNums;
        public long total;

        public UnreadEvent(String type, long unreadNum, long total) {
            this.type = type;
            this.unreadNum = unreadNum;
            this.total = total;
        }
    }

    private static final String ARG_TYPE = "type";
    private static final String ARG_UNREAD = "unread";

    private String type;
    private long unread;
    private ListView listView;
    private MessageAdapter adapter;
    private ArrayList<MessageBean> messages;

    public static MessageTypeFragment newInstance(String type, long unreadNum) {
        MessageTypeFragment fragment = new MessageTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putLong(ARG_UNREAD, unreadNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments() != null ? getArguments().getString(ARG_TYPE) : null;
        listView = new ListView(inflater.getContext());
        adapter = new MessageAdapter(activity, null, type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (messages != null && position < messages.size()) {
                MessageBean bean = messages.get(position);
                MessageRouter.openMessage(activity, bean.getAction(), bean.getContent());
                if ("1".equals(bean.getStatus())) {
                    // an unread message is marked read once it is opened
                    MessageApi.markRead(activity, bean.getMessageid(), new OkDownloader.DownloadCallback() {
                        @Override
                        public void onFinished(String result) {
                            loadData();
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }
            }
        });
        loadData();
        return listView;
    }

    public void onRefresh() {
        loadData();
    }

    @Override
    public void onDataRefresh() {
        loadData();
    }

    @Override
    public void loadData() {
        if (activity == null || adapter == null) {
            return;
        }
        activity.requestCached(ApiEndpoints.appendUserParams(activity, ApiEndpoints.getMessageListUrl()) + "&type=" + type, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取消息列表失败！");
            }

            @Override
            public void onFinished(String result) throws Exception {
                MessageListBean listBean = new Gson().fromJson(result, MessageListBean.class);
                if (listBean == null) {
                    return;
                }
                messages = listBean.getData() != null ? listBean.getData() : new ArrayList<>();
                adapter.setItems(messages);
                unread = CommonUtils.parseLong(listBean.getNum1());
                UnreadEvent event = new UnreadEvent(type, unread, CommonUtils.parseLong(listBean.getTotal()));
                // both tabs' counts: each tab's fragment in the host keeps its own last count
                event.unreadNums = new long[2];
                for (Fragment f : activity.Y().getFragments()) {
                    if (f instanceof MessageTypeFragment) {
                        event.unreadNums["1".equals(((MessageTypeFragment) f).type) ? 0 : 1] = ((MessageTypeFragment) f).unread;
                    }
                }
                EventBus.getDefault().post(event);
            }
        });
    }
}
