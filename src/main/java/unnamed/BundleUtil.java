package unnamed;

public class BundleUtil {
}

