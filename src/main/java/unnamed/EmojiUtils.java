package unnamed;

public class EmojiUtils {
    public static java.util.ArrayList<com.evtanix.android.fundtrade.obj.EmojiChat> getEmojiList() { return null; }
    public static void load() { }
}
