package unnamed;

/**
 * The use counts of the condition types. No service here counts them, so the page keeps its
 * placeholders; destroy lets the page go.
 */
public class UseNumPresenterImpl implements UseNumPresenter {

    private UseNumView view;

    public UseNumPresenterImpl(UseNumView view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        view = null;
    }
}
