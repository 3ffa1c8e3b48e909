package unnamed;

public class ClickBinder {
}
