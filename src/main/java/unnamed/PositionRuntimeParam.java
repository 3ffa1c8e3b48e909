package unnamed;

/** A page parameter that names the profit and loss position that the page is for. */
public class PositionRuntimeParam extends RuntimeParam {

    public PositionRuntimeParam(int type, PositionInfo position) {
        super(type, position);
    }

    public PositionInfo getPositionInfo() {
        return (PositionInfo) getValue();
    }
}
