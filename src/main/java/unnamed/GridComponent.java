package unnamed;

/** The grid of a curve: a page control. */
public interface GridComponent extends EqView {
}
