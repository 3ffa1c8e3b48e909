package unnamed;

/** A choice of a page description: its label and text, an extension text, and a notice shown as noticeMode says (1 none, 2 the notice text, 3 a waiting animation). */
public class RadioModel extends EqModel {

    private String label;
    private String text;
    private String extension;
    private String notice;
    private int noticeMode;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getNoticeMode() {
        return noticeMode;
    }

    public void setNoticeMode(int noticeMode) {
        this.noticeMode = noticeMode;
    }
}
