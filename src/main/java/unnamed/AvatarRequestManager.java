package unnamed;

public class AvatarRequestManager {
    public static unnamed.AvatarRequestManager getInstance() { return null; }
    public static void setListener(Object arg0) { }
}
