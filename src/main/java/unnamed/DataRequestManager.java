package unnamed;

public class DataRequestManager {

    public interface Callback {
    }

    public interface ChicangDataListener {
    }

    public interface Listener {
    }

    public interface RequestCallback {
    }

    public interface ResultCallback {
    }
}
