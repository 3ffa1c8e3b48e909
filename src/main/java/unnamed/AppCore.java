package unnamed;

public class AppCore {
}
