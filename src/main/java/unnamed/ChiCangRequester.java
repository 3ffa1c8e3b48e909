package unnamed;

public class ChiCangRequester {
}
