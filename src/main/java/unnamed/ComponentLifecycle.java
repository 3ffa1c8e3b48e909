package unnamed;

/** A page that the frame manager drives (Component), under the user-info page's name for it. */
public interface ComponentLifecycle extends Component {
    /** The page's own title; null: the frame's. */
    String getTitle();
}
