package unnamed;

public class RuntimeDataManager2 {
}
