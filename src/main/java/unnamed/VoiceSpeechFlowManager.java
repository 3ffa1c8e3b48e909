package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The voice assistant's next question, as a tip on the time-share tab hands it over before opening
 * the voice page (2719): the question, the kind of page it comes from (7 none, 3 index or sector,
 * 40/68/69 a stock's time-share tabs, 41 its K line), the stock, how it was entered and asked.
 * prepare() makes it the pending question; a flow that runs is stopped before a new one starts.
 */
public class VoiceSpeechFlowManager {
    private static final VoiceSpeechFlowManager INSTANCE = new VoiceSpeechFlowManager();

    private String question;
    private int pageType;
    private EQBasicStockInfo stockInfo;
    private int entryType;
    private int requestMode;
    private String pendingQuestion;
    private boolean running;

    public static VoiceSpeechFlowManager getInstance() { return INSTANCE; }

    /** Voice questions can be asked (the assistant is part of this app). */
    public boolean isVoiceEnabled() { return true; }

    public void setQuestion(String question) { this.question = question; }
    public void setPageType(int pageType) { this.pageType = pageType; }
    public void setStockInfo(EQBasicStockInfo stockInfo) { this.stockInfo = stockInfo; }
    public void setEntryType(int entryType) { this.entryType = entryType; }
    public void setRequestMode(int requestMode) { this.requestMode = requestMode; }

    public synchronized void prepare() {
        pendingQuestion = question;
    }

    public synchronized boolean isRunning() { return running; }

    public synchronized void stop() { running = false; }
}
