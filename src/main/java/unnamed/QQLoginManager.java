package unnamed;

public class QQLoginManager {
}

