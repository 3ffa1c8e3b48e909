package unnamed;

public class ThreadPoolManager {
}

