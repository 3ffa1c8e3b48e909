package unnamed;

public class ButtonViewFactory {
}
