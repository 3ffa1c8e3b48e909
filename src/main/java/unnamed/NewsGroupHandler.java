package unnamed;

/** The update handler of a news group (AndroidNewsGroup); see NewsListHandler. */
public class NewsGroupHandler extends NewsListHandler {

    public NewsGroupHandler(EqView view) {
        super(view);
    }
}
