package unnamed;

public class KlineConfig {
}
