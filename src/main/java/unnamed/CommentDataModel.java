package unnamed;

public class CommentDataModel {
    private java.util.List<unnamed.PostItem> posts;
    private int code;
    public void addComment(unnamed.PostItem.CommentItem arg0) { }
    public void addPost(unnamed.PostItem arg0) { }
    public void addUser(unnamed.UserProfile arg0) { }
    public void append(unnamed.CommentDataModel arg0) { }
    public void clear() { }
    public Object findPostById(int arg0) { return null; }
    public int getCode() { return code; }
    public void getJson() { }
    public String getNickName(int arg0) { return null; }
    public String getNickName(java.lang.Object arg0) { return null; }
    public Object getPostAt(int arg0) { return null; }
    public java.util.List<unnamed.PostItem> getPosts() { return posts; }
    public unnamed.UserProfile getUser(int arg0) { return null; }
    public unnamed.UserProfile getUser(java.lang.String arg0) { return null; }
    public void setCode(int code) { this.code = code; }
}
