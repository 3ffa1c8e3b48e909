package unnamed;

/** One headline of a news model's list (AndroidNews shows its text). */
public class NewsEntry extends EqModel {

    private String text;

    public NewsEntry(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
