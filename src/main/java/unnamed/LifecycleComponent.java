package unnamed;

/** A component that the frame manager drives (Component), under the update pages' name for it. */
public interface LifecycleComponent extends Component {
}
