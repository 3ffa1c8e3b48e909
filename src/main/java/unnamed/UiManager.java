package unnamed;

public class UiManager {
}
