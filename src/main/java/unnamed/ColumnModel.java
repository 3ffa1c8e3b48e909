package unnamed;

public class ColumnModel {
}
