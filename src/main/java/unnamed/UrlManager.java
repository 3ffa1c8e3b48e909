package unnamed;

public class UrlManager {
}
