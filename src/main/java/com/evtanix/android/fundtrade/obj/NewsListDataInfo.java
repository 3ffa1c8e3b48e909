/*
 * Holds one news-list entry read from a JSON object, with its nested replies, and turns its text
 * and segment list into a styled SpannableString for display. parseReceiveJson fills content
 * through CommentApi.parseContent, which also fills the segment list stored in contentArr.
 * generateContent reads both afterwards, so it only styles text once parsing (or setContent plus
 * setContentArr) has run. The int code passed to the parser picks which extra fields are read.
 * Replies come from the "bereply" array and become ReplymentInfo objects.
 */
package com.evtanix.android.fundtrade.obj;

import android.text.SpannableString;
import android.text.Spanned;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionSpan;
import unnamed.CommentApi;
import unnamed.Logger;
import unnamed.PostItem;

public class NewsListDataInfo implements Serializable {

    private static final long serialVersionUID = 154631325472l;

    /**
     * JSON keys shared by the entry parser and the nested ReplymentInfo parser.
     */
    private static final String COMMENTURL = "commentUrl";
    private static final String DETAILURL = "detailUrl";
    private static final String CLASSNAME = "classname";
    private static final String CODE = "code";
    private static final String NAME = "name";
    private static final String JUMPURL = "jumpUrl";
    private static final String CTIME = "ctime";
    private static final String NICKNAME = "nickname";
    private static final String USERID = "userid";
    private static final String CONTENT = "content";
    private static final String TONICKNAME = "tonickname";
    private static final String BEREPLY = "bereply";

    private String commentUrl;
    private String detailUrl;
    private String classname;
    private String code;
    private String name;
    private String jumpUrl;
    private String ctime;
    private String nickname;
    private int userid;
    private String content;
    /**
     * Stays null until parseReceiveJson or setReplymentsInfo runs.
     */
    private ArrayList<ReplymentInfo> replymentsInfo;
    // 内容模型
    private ArrayList<PostItem.Segment> contentArr;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public ArrayList<PostItem.Segment> getContentArr() {
        return contentArr;
    }

    public void setContentArr(ArrayList<PostItem.Segment> contentArr) {
        this.contentArr = contentArr;
    }

    /**
     * org.json optString returns "" and optInt returns 0 for a missing key, so absent fields
     * become empty rather than null. A code of 1 reads commentUrl, detailUrl and classname. A code
     * of 2 reads code, name and jumpUrl. Any other value leaves all six fields as they were, which
     * is null on a fresh object.
     */
    public void parseReceiveJson(JSONObject json, int code) {
        ArrayList<PostItem.Segment> contentArray = new ArrayList<PostItem.Segment>();
        String contentStr = json.optString(CONTENT);
        // parseContent fills contentArray while returning the text to store. The same list is kept
        // so the segments stay paired with the text they describe.
        this.setContent(CommentApi.parseContent(contentStr, contentArray));
        this.setCtime(json.optString(CTIME));
        this.setNickname(json.optString(NICKNAME));
        this.setUserid(json.optInt(USERID));
        this.setContentArr(contentArray);
        // 不同类型参数不同
        if (code == 1) {
            this.setCommentUrl(json.optString(COMMENTURL));
            this.setDetailUrl(json.optString(DETAILURL));
            this.setClassname(json.optString(CLASSNAME));
        } else if (code == 2) {
            this.setCode(json.optString(CODE));
            this.setName(json.optString(NAME));
            this.setJumpUrl(json.optString(JUMPURL));
        }
        // 回复内容
        replymentsInfo = new ArrayList<NewsListDataInfo.ReplymentInfo>();
        JSONArray replymentArr = json.optJSONArray(BEREPLY);
        if (replymentArr != null) {
            for (int i = 0; i < replymentArr.length(); i++) {
                // Array entries that are not JSON objects are skipped, so the reply count can be
                // less than the array length.
                JSONObject replyJson = replymentArr.optJSONObject(i);
                if (replyJson != null) {
                    ReplymentInfo info = new ReplymentInfo();
                    info.parseReceiveJson(replyJson);
                    replymentsInfo.add(info);
                }
            }
        }

    }

    /**
     * A null content gives an empty SpannableString, so callers never receive null. If the segment
     * list is null, the plain text is returned with no spans.
     */
    public SpannableString generateContent() {
        SpannableString ms = null;
        String title = getContent();
        if (title != null) {
            // 格式化主题
            ms = new SpannableString(title);
            ArrayList<PostItem.Segment> segments = getContentArr();
            if (segments != null) {
                int len = ms.length();
                for (PostItem.Segment seg : segments) {
                    int start = seg.getStart();
                    int end = seg.getEnd();
                    // The first out-of-range segment is logged and ends the loop, so no later
                    // segment is applied, even a valid one. For example, with a text length of 10
                    // and segments (0,4) then (3,12), only the first is styled.
                    if (start < 0 || end < 0 || end < start || end > len) {
                        Logger.log("Post",
                                "generateContent():start=" + start + ", end=" + end + ",action=" + seg.getAction()
                                        + ", type=" + seg.getType());
                        break;
                    }
                    // Segments whose type is null or "url" in any letter case get no span.
                    if (seg.getType() != null && !seg.getType().equalsIgnoreCase("url")) {
                        ms.setSpan(new ActionSpan(seg.getType(), seg.getData()), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            ms = SpannableString.valueOf("");
        }

        return ms;
    }

    public ArrayList<ReplymentInfo> getReplymentsInfo() {
        return replymentsInfo;
    }

    public void setReplymentsInfo(ArrayList<ReplymentInfo> replymentsInfo) {
        this.replymentsInfo = replymentsInfo;
    }

    /**
     * An inner, non-static class, so each instance is created from a NewsListDataInfo, as
     * parseReceiveJson does.
     */
    public class ReplymentInfo implements Serializable {

        private static final long serialVersionUID = 1234512542l;
        private String ctime;
        private String toNickname;
        private String content;
        private String nickname;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getToNickname() {
            return toNickname;
        }

        public void setToNickname(String toNickname) {
            this.toNickname = toNickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Content is stored as raw text here, without CommentApi parsing, so replies carry no
         * segments.
         */
        public void parseReceiveJson(JSONObject json) {
            this.setCtime(json.optString(CTIME));
            this.setNickname(json.optString(NICKNAME));
            this.setToNickname(json.optString(TONICKNAME));
            this.setContent(json.optString(CONTENT));
        }

    }

}
