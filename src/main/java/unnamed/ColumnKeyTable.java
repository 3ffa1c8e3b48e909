package unnamed;

public class ColumnKeyTable {
}
