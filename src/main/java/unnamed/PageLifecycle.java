package unnamed;

/** A page, or a view of one, that the frame manager drives (see Component). */
public interface PageLifecycle extends Component {

    /** The page leaves the front: a list keeps where it stands (see PageStateSaver). */
    default void savePageState() {
    }
}
