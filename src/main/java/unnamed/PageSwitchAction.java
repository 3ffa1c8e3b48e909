package unnamed;

public class PageSwitchAction {
}
