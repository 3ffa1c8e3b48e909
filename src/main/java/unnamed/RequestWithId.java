package unnamed;

public class RequestWithId {
}
