package unnamed;

import com.evtanix.app.event.param.EQParam;

/**
 * A view that a page is made of. The frame manager (UiManager) calls these as the page that holds
 * it is inflated, given its parameter, shown, hidden and closed; each does nothing unless the
 * component overrides it.
 *
 * The page parameter reaches a component through parseRuntimeParam(EQParam). Components take it
 * under one of the parameter's names (EQParam, RuntimeParam, RuntimeParam2, ActionParam): each
 * default hands it on, as the next name, until the one that the component overrides.
 */
public interface Component {

    /** The page's layout is inflated and its views are found. */
    default void onPageFinishInflate() {
    }

    /** The page comes to the front. */
    default void onForeground() {
    }

    /** The page leaves the front; it stays on the page stack. */
    default void onBackground() {
    }

    /** The page is taken off the page stack; the older controls hear it as onRemoved(). */
    default void onRemove() {
        onRemoved();
    }

    default void onRemoved() {
    }

    /** The activity that shows the page comes back to the front. */
    default void onActivity() {
    }

    /** Input to the page is held while it changes. */
    default void lock() {
    }

    default void unlock() {
    }

    default void parseRuntimeParam(EQParam param) {
        parseRuntimeParam(RuntimeParam.from(param));
    }

    default void parseRuntimeParam(RuntimeParam param) {
        parseRuntimeParam(RuntimeParam2.from(param));
    }

    default void parseRuntimeParam(RuntimeParam2 param) {
        parseRuntimeParam(ActionParam.from(param));
    }

    default void parseRuntimeParam(ActionParam param) {
    }
}
