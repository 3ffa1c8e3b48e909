package unnamed;

public class BackgroundTaskRunner {
}

