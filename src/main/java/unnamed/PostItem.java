package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A post of the fund community: its author, text, time and source, the count of its comments
 * (ReplyInfo) and the comments loaded so far, with the display state of its comment box (5 not
 * asked yet, 4 loading, 6 failed, 7 loaded; once loaded the state is worked out from what is
 * shown: 1 collapse and more, 2 collapse only, 3 more only, 0 neither). Also its text's marked
 * pieces (Segment: the span start..end of the plain text, and what a tap on it does).
 */
public class PostItem {

    /** Comments shown while the box is collapsed (CommentView's default). */
    public static final int DEFAULT_SHOW_NUM = 4;

    private int postId;
    private int userId;
    private String content;
    private long time;
    private String source;
    private ReplyInfo replyInfo;
    private final List<CommentItem> comments = new ArrayList<>();
    private int commentState = 5;
    private int nextNum = DEFAULT_SHOW_NUM;
    private boolean expand;
    private boolean contentExpanded;

    public int getPostId() { return postId; }
    public void setPostId(int postId) { this.postId = postId; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    /** The text with its marked pieces ({type:data|text}, CommentApi.parseContent) in colour. */
    public SpannableString getContent() {
        ArrayList<Segment> segments = new ArrayList<>();
        String text = CommentApi.parseContent(content, segments);
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (Segment segment : segments) {
            span.setSpan(new ForegroundColorSpan(0xff2b90ee), segment.getStart(), segment.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
    public void setContent(String content) { this.content = content; }
    /** Seconds since 1970. */
    public void setTime(long time) { this.time = time; }
    public void setSource(String source) { this.source = source; }
    public void setReplyInfo(ReplyInfo replyInfo) { this.replyInfo = replyInfo; }
    public boolean isContentExpanded() { return contentExpanded; }
    public void setContentExpanded(boolean contentExpanded) { this.contentExpanded = contentExpanded; }
    public void setExpand(boolean expand) { this.expand = expand; }
    /** How many of the loaded comments show. */
    public void setNextNum(int nextNum) { this.nextNum = nextNum; }
    public List<CommentItem> getComments() { return comments; }

    /** "MM-dd HH:mm 来自 source". */
    public String getTimeAndFrom() {
        String when = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
        return android.text.TextUtils.isEmpty(source) ? when : when + " 来自 " + source;
    }

    /** The number of comments the post has on the server. */
    public int getCommentNum() {
        return replyInfo == null ? 0 : replyInfo.replyCount;
    }

    /** The server has no more than those rendered: the count is capped at num. */
    public void setLoadedNum(int num) {
        if (replyInfo == null) {
            replyInfo = new ReplyInfo();
            replyInfo.setPostId(postId);
        }
        replyInfo.setReplyCount(num);
    }

    public int getRenderedNum() { return comments.size(); }

    public boolean hasMoreComments() { return comments.size() < getCommentNum(); }

    public int getLastCommentId() {
        return comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getCommentId();
    }

    public void clearComments() {
        comments.clear();
        nextNum = DEFAULT_SHOW_NUM;
        expand = false;
    }

    /** A comment from the server's list: appended, the count is not changed. */
    public void addLoadedComment(CommentItem comment) {
        comments.add(comment);
    }

    /** A comment just sent: appended, counted and shown. */
    public void addComment(CommentItem comment) {
        comments.add(comment);
        setLoadedNum(getCommentNum() + 1);
        nextNum = Math.max(nextNum, comments.size());
    }

    /** The texts of the comments that show: "author回复target：text". */
    public List<SpannableString> getCommentSpans() {
        List<SpannableString> spans = new ArrayList<>();
        int shown = Math.min(nextNum, comments.size());
        for (int i = 0; i < shown; i++) {
            spans.add(comments.get(i).toSpan());
        }
        return spans;
    }

    public void setCommentState(int state) { this.commentState = state; }

    /** The stored state while not loaded, loading or failed; else the state of what shows. */
    public int getCommentState() {
        return commentState == 4 || commentState == 5 || commentState == 6 ? commentState : getResultState();
    }

    public int getResultState() {
        int shown = Math.min(nextNum, comments.size());
        boolean collapse = expand || shown > DEFAULT_SHOW_NUM;
        boolean more = hasMoreComments() || shown < comments.size();
        return collapse ? (more ? 1 : 2) : (more ? 3 : 0);
    }

    /** A post's comment count. */
    public static class ReplyInfo {
        private int postId;
        private int replyCount;

        public void setPostId(int postId) { this.postId = postId; }
        public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    }

    /** A comment on a post, or a reply (replyId) to another comment of targetId. */
    public static class CommentItem {
        private int postId;
        private int authorId;
        private int commentId;
        private long time;
        private String content;
        private int replyId;
        private int targetId;
        private String authorName;
        private String targetName;

        public int getPostId() { return postId; }
        public void setPostId(int postId) { this.postId = postId; }
        public int getAuthorId() { return authorId; }
        public void setAuthorId(int authorId) { this.authorId = authorId; }
        public int getCommentId() { return commentId; }
        public void setCommentId(int commentId) { this.commentId = commentId; }
        public void setTime(long time) { this.time = time; }
        public void setContent(String content) { this.content = content; }
        public void setReplyId(int replyId) { this.replyId = replyId; }
        public void setTargetId(int targetId) { this.targetId = targetId; }
        public void setAuthorName(String authorName) { this.authorName = authorName; }
        public void setTargetName(String targetName) { this.targetName = targetName; }

        SpannableString toSpan() {
            String author = authorName == null ? String.valueOf(authorId) : authorName;
            String target = targetName == null ? String.valueOf(targetId) : targetName;
            String head = replyId > 0 ? author + "回复" + target : author;
            SpannableString span = new SpannableString(head + "：" + (content == null ? "" : content));
            span.setSpan(new ForegroundColorSpan(0xff2b90ee), 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (replyId > 0) {
                span.setSpan(new ForegroundColorSpan(0xff2b90ee), head.length() - target.length(), head.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return span;
        }
    }

    public static class Segment {
        private final int start;
        private final int end;
        private final String type;
        private final String data;

        public Segment(int start, int end, String type, String data) {
            this.start = start;
            this.end = end;
            this.type = type;
            this.data = data;
        }

        public String getAction() { return "action=" + type; }
        public String getData() { return data; }
        public int getEnd() { return end; }
        public int getStart() { return start; }
        public String getType() { return type; }
    }
}
