package unnamed;

public class RefreshHandler {
}
