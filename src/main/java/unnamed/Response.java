package unnamed;

public class Response {
    public interface Listener<T> {
    }
    public interface ErrorListener {
    }
}
