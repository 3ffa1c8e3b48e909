package unnamed;

public class RzrqAccountInfo {
}
