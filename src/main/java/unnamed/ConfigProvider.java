package unnamed;

public class ConfigProvider {
}

