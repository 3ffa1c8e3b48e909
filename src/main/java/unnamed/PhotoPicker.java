package unnamed;

public class PhotoPicker {
    public static void addCallback(com.evtanix.android.fundtrade.fragment.PersonalCenterInfoFragment arg0) { }
    public static unnamed.PhotoPicker getInstance() { return null; }
    public static void takePhoto(android.support.v4.app.FragmentActivity arg0) { }
    public interface PhotoCallback {
    }
}
