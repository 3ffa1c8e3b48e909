package unnamed;

public class FileUtils {
}

