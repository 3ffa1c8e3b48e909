package unnamed;

public class TableData {
}
