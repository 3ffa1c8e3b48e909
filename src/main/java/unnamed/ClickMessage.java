package unnamed;

/**
 * The back action that a page's close or cancel button sends (ClickMessage(1)): the frame manager
 * closes the page in front and shows the one under it (see PageSwitchAction).
 */
public class ClickMessage extends PageSwitchAction {

    public ClickMessage(int actionType) {
        super(actionType);
    }
}
