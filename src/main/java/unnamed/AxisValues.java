package unnamed;

/** Where a chart's items stand across its graph: the x of each item at each zoom level (CurveData.calcAxisPos). */
public class AxisValues {

    final int[][] positions;

    AxisValues(int[][] positions) {
        this.positions = positions;
    }
}
