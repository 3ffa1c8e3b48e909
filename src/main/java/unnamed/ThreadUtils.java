package unnamed;

public class ThreadUtils {
}

