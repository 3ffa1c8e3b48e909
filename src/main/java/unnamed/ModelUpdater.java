package unnamed;

/** A control that shows a changing list of stocks: a page control. */
public interface ModelUpdater extends EqView {
}
