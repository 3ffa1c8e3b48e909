package unnamed;

public class UrlHelper {
}
