package unnamed;

/** Where a graph drew one rights-adjustment mark (CurveGraph.drawCQ), for the tap test. */
public class MarkerItem {

    private final Object graph;
    private float x;
    private float y;

    public MarkerItem(Object graph) {
        this.graph = graph;
    }

    public static float getX(MarkerItem item) {
        return item.x;
    }

    public static float getY(MarkerItem item) {
        return item.y;
    }

    public static void setX(MarkerItem item, float x) {
        item.x = x;
    }

    public static void setY(MarkerItem item, float y) {
        item.y = y;
    }
}
