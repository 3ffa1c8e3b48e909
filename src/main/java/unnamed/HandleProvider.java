package unnamed;

/** A slideable row's handle: the view that is dragged open, and its width. */
public interface HandleProvider {
    int getHandleViewWidth();

    int getHandleViewResId();
}
