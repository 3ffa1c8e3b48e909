package unnamed;

/** A module of the home page, filled from its block of the home page's JSON. */
public interface ModuleView {
    void initModule(org.json.JSONObject module);
}
