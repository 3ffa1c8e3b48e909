package unnamed;

public class UserProfile {
    private int userId;
    private java.lang.String nickName;
    private Object headUrl;
    public Object getHeadUrl() { return headUrl; }
    public void setNickName(java.lang.String nickName) { this.nickName = nickName; }
    public void setUserId(int userId) { this.userId = userId; }
}
