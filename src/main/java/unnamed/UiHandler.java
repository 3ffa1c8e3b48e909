package unnamed;

public class UiHandler {
}

