package unnamed;

/** A check box of the page descriptions: a page control. */
public interface CheckboxBindable extends EqView {
}
