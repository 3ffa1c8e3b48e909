package unnamed;

/** Where a recorded jump came from: the object (a page id) and the section of it. */
public class SourceInfo {

    private final String fromObject;
    private String objSection;

    public SourceInfo(String fromObject) {
        this.fromObject = fromObject;
    }

    public String getFromObject() {
        return fromObject;
    }

    public void setObjSection(String objSection) {
        this.objSection = objSection;
    }

    public String getFromResourceId() {
        return objSection;
    }
}
