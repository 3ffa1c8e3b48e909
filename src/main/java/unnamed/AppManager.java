package unnamed;

public class AppManager {
}
