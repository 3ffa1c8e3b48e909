package unnamed;

public class RequestTask {
}
