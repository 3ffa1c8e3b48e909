package unnamed;

public class VersionHelper {
}

