package unnamed;

import android.view.MenuItem;

/**
 * The root view of a page: besides the lifecycle of its components (Component) it gives the
 * frame manager the page's title bar and whether the bottom tab bar shows, and hears when the
 * page as a whole comes to the front, leaves it or is closed.
 */
public interface ComponentContainer extends Component {

    /** The title bar that the page asks for; null keeps the plain one. */
    default TitleStruct getTitleStruct() {
        return null;
    }

    /** Whether the bottom tab bar shows under the page. */
    default boolean getBottomVisiable() {
        return false;
    }

    default void onComponentContainerForeground() {
    }

    default void onComponentContainerBackground() {
    }

    default void onComponentContainerRemove() {
    }

    /** The page's own statistics id for the one given (null: the given id). */
    default String onComponentCreateCbasId(String cbasId) {
        return null;
    }

    /** A menu item chosen while the page is in front; true when the page handled it. */
    default boolean onMenuItemSelected(MenuItem item) {
        return false;
    }
}
