package unnamed;

/** A page jump of the frame manager (ActionRequest) that may skip the page's entry checks. */
public class NaviAction extends ActionRequest {
    private boolean jumpDirectly;

    public NaviAction(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public boolean isJumpDirectly() { return jumpDirectly; }

    public void setJumpDirectly(boolean jumpDirectly) { this.jumpDirectly = jumpDirectly; }
}
