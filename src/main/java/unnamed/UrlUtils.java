package unnamed;

public class UrlUtils {
}
