package unnamed;

public class PostItem {
    private Object pid;
    private int lastCommentId;
    private int state;
    private Object commentCount;
    private Object renderedNum;
    private boolean expand;
    private java.lang.Object nextNum;
    private int commentState;
    private Object resultState;
    private long time;
    private java.lang.String source;
    private int postId;
    private java.lang.String userId;
    private android.text.SpannableString content;
    private String timeAndFrom;
    private java.util.List<android.text.SpannableString> commentSpans;
    private int commentNum;
    private boolean contentExpanded;
    private java.lang.Object displayState;
    private unnamed.PostItem.ReplyInfo replyInfo;
    private java.lang.Object loadedNum;
    public void clearComments() { }
    public Object getCommentCount() { return commentCount; }
    public int getCommentNum() { return commentNum; }
    public java.util.List<android.text.SpannableString> getCommentSpans() { return commentSpans; }
    public int getCommentState() { return commentState; }
    public android.text.SpannableString getContent() { return content; }
    public int getLastCommentId() { return lastCommentId; }
    public Object getPid() { return pid; }
    public static int getPostId() { return 0; }
    public Object getRenderedNum() { return renderedNum; }
    public Object getResultState() { return resultState; }
    public String getTimeAndFrom() { return timeAndFrom; }
    public java.lang.String getUserId() { return userId; }
    public java.util.List<unnamed.PostItem.CommentItem> hasMoreComments() { return null; }
    public boolean isContentExpanded() { return contentExpanded; }
    public void setCommentState(int commentState) { this.commentState = commentState; }
    public void setContent(java.lang.String content) { this.content = content; }
    public void setContentExpanded(boolean contentExpanded) { this.contentExpanded = contentExpanded; }
    public void setDisplayState(java.lang.Object displayState) { this.displayState = displayState; }
    public void setExpand(boolean expand) { this.expand = expand; }
    public void setLoadedNum(java.lang.Object loadedNum) { this.loadedNum = loadedNum; }
    public void setNextNum(int arg0) { }
    public void setNextNum(java.lang.Object nextNum) { this.nextNum = nextNum; }
    public void setPostId(int postId) { this.postId = postId; }
    public void setReplyInfo(unnamed.PostItem.ReplyInfo replyInfo) { this.replyInfo = replyInfo; }
    public void setSource(java.lang.String source) { this.source = source; }
    public void setState(int state) { this.state = state; }
    public void setTime(long time) { this.time = time; }
    public void setUserId(int userId) { this.userId = userId; }
    public static class CommentItem {
        private int commentId;
        private long time;
        private java.lang.String authorName;
        private java.lang.String targetName;
        private java.lang.Object authorId;
        private int postId;
        private java.lang.Object replyId;
        private java.lang.Object targetId;
        private unnamed.CommentApi.CommentDraft.the content;
        public java.lang.Object getAuthorId() { return authorId; }
        public int getCommentId() { return commentId; }
        public int getPostId() { return postId; }
        public void setAuthorId(java.lang.Object authorId) { this.authorId = authorId; }
        public void setAuthorName(java.lang.String authorName) { this.authorName = authorName; }
        public void setCommentId(int commentId) { this.commentId = commentId; }
        public void setContent(unnamed.CommentApi.CommentDraft.the content) { this.content = content; }
        public void setPostId(java.lang.Object postId) { this.postId = postId; }
        public void setReplyId(java.lang.Object replyId) { this.replyId = replyId; }
        public void setTargetId(java.lang.Object targetId) { this.targetId = targetId; }
        public void setTargetName(java.lang.String targetName) { this.targetName = targetName; }
        public void setTime(long time) { this.time = time; }
    }
    public static class Segment {
        private int start;
        private int end;
        private String action;
        private String type;
        private Object data;
        public String getAction() { return action; }
        public Object getData() { return data; }
        public int getEnd() { return end; }
        public int getStart() { return start; }
        public String getType() { return type; }
    }
    public static class ReplyInfo {
        private int postId;
        private int replyCount;
        public void setPostId(int postId) { this.postId = postId; }
        public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    }
}
