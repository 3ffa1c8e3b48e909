package unnamed;

public class TabInfo {
}
