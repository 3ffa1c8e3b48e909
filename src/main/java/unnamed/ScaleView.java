package unnamed;

/** The scale of a curve: a page control. */
public interface ScaleView extends EqView {
}
