package unnamed;

public class CommentApi {
    public static int parseComments(unnamed.CommentDataModel arg0, int arg1, java.lang.String arg2) { return 0; }
    public static java.lang.String parseContent(java.lang.String arg0, java.util.ArrayList<unnamed.PostItem.Segment> arg1) { return null; }
    public static String parseNickname(java.lang.String arg0) { return null; }
    public static unnamed.CommentApi.ResponseResult parseNicknameResult(java.lang.String arg0) { return null; }
    public static unnamed.CommentDataModel parsePostList(int arg0, java.lang.Object arg1) { return null; }
    public static unnamed.CommentApi.ResponseResult parseSendResult(java.lang.Object arg0, int arg1) { return null; }
    public static unnamed.CommentApi.ResponseResult parseSendResult(java.lang.String arg0, int arg1) { return null; }
    public static class SendRequest {
        public String content;
        public String response;
        public String userId;
    }
    public static class CommentDraft {
        public int authorId;
        public the content;
        public int postId;
        public Object replyId;
        public Object response;
        public int targetId;
        public String userId;
        public static class the {
        }
    }
    public static class ResponseResult {
        public int code;
        public int id;
        public String message;
    }
}
