package unnamed;

public class ViewFactory {
}
