package unnamed;

/** The page indicator of a paged view: a page control. */
public interface IndicatorView extends EqView {
}
