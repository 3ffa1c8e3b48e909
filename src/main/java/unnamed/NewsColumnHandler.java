package unnamed;

/** The update handler of a news column (AndroidNewsColumn); see NewsListHandler. */
public class NewsColumnHandler extends NewsListHandler {

    public NewsColumnHandler(EqView view) {
        super(view);
    }
}
