package unnamed;

public class UiThreadHelper2 {
}

