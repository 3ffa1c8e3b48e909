package unnamed;

public class SpUtils {
}

