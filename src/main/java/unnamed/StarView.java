package unnamed;

/** The stars of a rating line: a page control. */
public interface StarView extends EqView {
}
