package unnamed;

public interface HttpCallback {
}
