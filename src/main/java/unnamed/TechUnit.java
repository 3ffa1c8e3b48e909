package unnamed;

/**
 * An indicator's unit of the K-line page (MACD by default), below the K line: its chart's label
 * names the indicator that it shows.
 */
public class TechUnit extends ChartUnit {

    private String techName = "MACD";

    public TechUnit(int pageId) {
        this.pageId = pageId;
    }

    public String getTechName() {
        return techName;
    }
}
