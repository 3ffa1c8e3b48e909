package unnamed;

public class PermissionRequester {

    public interface Callback {
    }
}

