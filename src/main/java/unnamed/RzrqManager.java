package unnamed;

public class RzrqManager {
}
