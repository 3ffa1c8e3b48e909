package unnamed;

/** A user of the fund community: id, nickname and the address of the head picture (or null). */
public class UserProfile {
    private int userId;
    private java.lang.String nickName;
    private Object headUrl;
    public Object getHeadUrl() { return headUrl; }
    public void setHeadUrl(Object headUrl) { this.headUrl = headUrl; }
    public String getNickName() { return nickName; }
    public void setNickName(java.lang.String nickName) { this.nickName = nickName; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
}
