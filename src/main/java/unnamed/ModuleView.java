package unnamed;

public class ModuleView extends android.view.View {
    public static void initModule(org.json.JSONObject arg0) { }
}
