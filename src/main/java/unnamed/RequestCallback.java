package unnamed;

public interface RequestCallback {
}
