package unnamed;

/** The action that goes back one page (PageSwitchAction), under the user-info page's name for it. */
public class GoBackAction extends PageSwitchAction {

    public GoBackAction(int actionType) {
        super(actionType);
    }
}
