package unnamed;

public class RefreshClickHandler {
}
