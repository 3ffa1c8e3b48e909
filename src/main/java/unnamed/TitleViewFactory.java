package unnamed;

public class TitleViewFactory {
}
