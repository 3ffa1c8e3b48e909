package unnamed;

/** A chart's technical indicator: its id and its name. */
public class TechInfo {

    private final int techId;
    private String techName;

    public TechInfo(int techId) {
        this.techId = techId;
    }

    /** Sets the indicator's name. */
    public void setTechName(String name) {
        this.techName = name;
    }

    public int getTechId() {
        return techId;
    }

    public String getTechName() {
        return techName;
    }
}
