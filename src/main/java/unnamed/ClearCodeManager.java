package unnamed;

public class ClearCodeManager {

    public interface CountdownListener {
    }
}

