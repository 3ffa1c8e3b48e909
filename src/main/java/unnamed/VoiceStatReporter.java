package unnamed;

/** The voice customizing page's statistics: its clicks and events, under the page's id "yuyinzhushou_voicecopy". */
public class VoiceStatReporter {

    static final String PAGE = "yuyinzhushou_voicecopy";

    public static void reportClick(String name) {
        Statistics.record(1, PAGE + "." + name, null);
    }

    public static void reportEvent(String name) {
        Statistics.record(2, PAGE + "." + name, null);
    }
}
