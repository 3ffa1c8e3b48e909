package unnamed;

/** The update handler of the special-offer description dialog (AndroidTejiDescriptionDialog); see NewsListHandler. */
public class DescriptionHandler extends NewsListHandler {

    public DescriptionHandler(EqView view) {
        super(view);
    }
}
