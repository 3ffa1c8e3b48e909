package unnamed;

public class SpHelper {
}

