package unnamed;

/** One text that the user reads aloud for a custom voice, with its number. */
public class TrainText {

    private final int id;
    private final String text;

    public TrainText(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
