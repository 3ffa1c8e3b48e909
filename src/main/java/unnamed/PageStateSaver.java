package unnamed;

/** A page that keeps where its list stands when it leaves (the application keeps the state). */
public interface PageStateSaver {

    void savePageState();
}
