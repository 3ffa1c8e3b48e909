package unnamed;

public class ConfigAdapter {
}

