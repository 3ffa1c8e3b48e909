package unnamed;

/**
 * The goto action under the name that the check-code pages build it by (see Action).
 */
public class EQAction extends Action {

    public EQAction(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
