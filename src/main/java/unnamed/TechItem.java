package unnamed;

/** One row of the K-line chart's indicator list: the indicator's id and the name it shows. */
public class TechItem {

    public final int techId;
    public final String name;

    public TechItem(int techId, String name) {
        this.techId = techId;
        this.name = name;
    }
}
