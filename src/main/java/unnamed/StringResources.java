package unnamed;

public class StringResources {

    public static class ConfigItem {
    }
}
