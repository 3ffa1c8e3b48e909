package unnamed;

/** A menu of the settings (AppCore.getMenuConfig by the model's id); a chart unit's is a MenuGroupConfig. */
public class MenuConfig {
}
