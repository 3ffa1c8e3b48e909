package unnamed;

public class RuntimeDataManager {
}
