package unnamed;

/** The cursor of a curve: a page control. */
public interface CursorComponent extends EqView {
}
