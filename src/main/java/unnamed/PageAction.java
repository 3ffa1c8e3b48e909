package unnamed;

public class PageAction {
}
