package unnamed;

public class TableModel {
}
