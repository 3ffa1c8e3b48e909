package unnamed;

/**
 * An entry of the voice assistant's tip on the time-share tab: the text shown (name), the question
 * asked for it (queryText, with the stock's code put before it when needsStockCode), or a page to
 * open (jumpUrl); its item type ("1": shown alone without the title), source and voice type, its id
 * and the id its clicks are counted under.
 */
public class VoiceAccessItem {
    private String name;
    private String queryText;
    private String sourceType;
    private String voiceType;
    private String itemId;
    private String itemType;
    private String jumpUrl;
    private String statId;
    private boolean needsStockCode;

    public String getText() { return name; }
    public String getTitle() { return name; }
    public void setName(String name) { this.name = name; }
    public String getQuestion() { return queryText; }
    public void setQueryText(String queryText) { this.queryText = queryText; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public void setVoiceType(String voiceType) { this.voiceType = voiceType; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
    public String getStatId() { return statId; }
    public void setStatId(String statId) { this.statId = statId; }
    public boolean needsStockCode() { return needsStockCode; }
    public void setNeedsStockCode(boolean needsStockCode) { this.needsStockCode = needsStockCode; }
}
