package unnamed;

public class UiThreadHelper {
}

