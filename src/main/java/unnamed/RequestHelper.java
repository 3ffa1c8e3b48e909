package unnamed;

public class RequestHelper {
}
