package unnamed;

public class AsyncRunner {
}

