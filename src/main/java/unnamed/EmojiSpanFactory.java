package unnamed;

public class EmojiSpanFactory {
    public static Object createSpan(android.app.Activity arg0, int arg1, java.lang.String arg2) { return null; }
    public static unnamed.EmojiSpanFactory getInstance() { return null; }
}
