package unnamed;

public class RequestSender {

    public interface Callback {
    }
}
