package unnamed;

public class SortState {
}
