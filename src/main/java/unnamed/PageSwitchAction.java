package unnamed;

/** The action that goes back one page, to the page that opened the current one (see ActionParam). */
public class PageSwitchAction extends ActionParam {

    public PageSwitchAction(int actionType) {
        super(actionType, BACK);
    }
}
