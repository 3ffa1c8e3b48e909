package unnamed;

public interface NetworkClient {
}
