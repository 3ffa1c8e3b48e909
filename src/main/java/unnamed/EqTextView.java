package unnamed;

/** A coloured text line of the page descriptions: a page control. */
public interface EqTextView extends EqView {
}
