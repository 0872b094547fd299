/*
 * Models a danmaku response in three nested levels: the envelope with an int error code and msg, a
 * DataBean page holding a total and a list, and ListsBean entries for each comment with its text,
 * author, reply link, style, direction and timestamp. Every field at every level has both a getter
 * and a setter, so instances can be built or edited in memory as well as read.
 */
package com.zenbevia.android.bean.gson.tv.danmaku;

import java.util.List;

public class DanmakuItemBean {

    private DataBean data;
    /**
     * An int, unlike the String error fields of the other envelopes; when never assigned it stays
     * 0, so a 0 cannot be told apart from an absent code.
     */
    private int error;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created without an enclosing DanmakuItemBean instance; it
     * carries one page of entries.
     */
    public static class DataBean {
        /**
         * Stored as a String, and nothing here ties it to lists.size(); parse it before doing any
         * arithmetic.
         */
        private String total;
        private List<ListsBean> lists;

        public String getTotal() {
            return total;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * One danmaku entry; every field is a String, so numeric-looking values such as support,
         * status and timestamp must be parsed by callers.
         */
        public static class ListsBean {
            private String id;
            private String commentid;
            private String fileid;
            private String uid;
            private String username;
            /**
             * reply and replyid are independent fields; nothing here keeps them consistent when
             * one is set without the other.
             */
            private String reply;
            private String replyid;
            /**
             * creat_at keeps this spelling in its getter and setter, so renaming the field also
             * changes the accessor names callers use.
             */
            private String creat_at;
            private String support;
            private String ip;
            private String status;
            private String content;
            /**
             * styles, direction and timestamp are stored as raw text; no format is checked when
             * they are set.
             */
            private String styles;
            private String direction;
            private String timestamp;

            public String getCommentid() {
                return commentid;
            }

            public String getContent() {
                return content;
            }

            public String getCreat_at() {
                return creat_at;
            }

            public String getDirection() {
                return direction;
            }

            public String getFileid() {
                return fileid;
            }

            public String getId() {
                return id;
            }

            public String getIp() {
                return ip;
            }

            public String getReply() {
                return reply;
            }

            public String getReplyid() {
                return replyid;
            }

            public String getStatus() {
                return status;
            }

            public String getStyles() {
                return styles;
            }

            public String getSupport() {
                return support;
            }


            public String getTimestamp() {
                return timestamp;
            }

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public void setCommentid(String commentid) {
                this.commentid = commentid;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreat_at(String creat_at) {
                this.creat_at = creat_at;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

            public void setFileid(String fileid) {
                this.fileid = fileid;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public void setReply(String reply) {
                this.reply = reply;
            }

            public void setReplyid(String replyid) {
                this.replyid = replyid;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStyles(String styles) {
                this.styles = styles;
            }

            public void setSupport(String support) {
                this.support = support;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
