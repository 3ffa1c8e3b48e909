package unnamed;

public interface TabItem {
}
