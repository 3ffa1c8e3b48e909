package unnamed;

/** The grid behind a curve, as a page description gives it. */
public class GridModel extends EqModel {
}
