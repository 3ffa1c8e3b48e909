package unnamed;

public class AppLogger {
}

