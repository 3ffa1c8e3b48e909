package unnamed;

public class SortManager {
}
