package unnamed;

/** A page, or a view of one, that the frame manager drives (see Component). */
public interface ComponentPage extends Component {
}
