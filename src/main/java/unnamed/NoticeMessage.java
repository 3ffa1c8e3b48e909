package unnamed;

/** A text answer, or a notice that a page makes itself from a title and a content. */
public class NoticeMessage extends ErrorMessage {

    public NoticeMessage() {
    }

    public NoticeMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }
}
