package unnamed;

public class AppHolder {
}
