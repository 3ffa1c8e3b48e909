package unnamed;

public class ImagePicker {
    public static void addCallback(com.evtanix.android.fundtrade.fragment.PersonalCenterInfoFragment arg0) { }
    public static Object cancel() { return null; }
    public static unnamed.ImagePicker getInstance() { return null; }
    public static void handleResult(android.content.Intent arg0, com.evtanix.android.bank.melretor.activity.BrowserActivity arg1) { }
    public static Object handleResult(android.content.Intent arg0, com.evtanix.android.bank.melretor.activity.FeedBackActivity arg1) { return null; }
    public static Object handleResult(android.content.Intent arg0, com.evtanix.android.fundtrade.activity.FundTradeActivity arg1) { return null; }
    public static void openAlbum(android.app.Activity arg0) { }
    public static void openPicker(com.evtanix.android.bank.melretor.activity.FeedBackActivity arg0) { }
    public static void pickImage(android.support.v4.app.FragmentActivity arg0) { }
    public static void setCallback(Object arg0) { }
    public static void setCallback(com.evtanix.android.bank.melretor.activity.FeedBackActivity arg0) { }
    public static void setCallback(unnamed.ImagePicker.ImagePickerCallback arg0) { }
    public interface ImagePickerCallback {
        void onNotifyImageReceivedFail();
        void onNotifyImageReceivedSuccess(String path);
    }
}
