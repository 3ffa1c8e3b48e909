package unnamed;

/** The action that goes back one page (GoBackAction), under the capital page's name for it. */
public class ActionBack extends GoBackAction {

    public ActionBack(int actionType) {
        super(actionType);
    }
}
