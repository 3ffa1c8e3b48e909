package unnamed;

/** An indicator's cursor: the vertical line only (CursorView), in TechCursor mode. */
public class TechCursorView extends CursorView {

    public TechCursorView(Mode mode, int rows, int columns) {
        super(mode, rows, columns);
    }
}
