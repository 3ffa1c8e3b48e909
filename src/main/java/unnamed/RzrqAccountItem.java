package unnamed;

public class RzrqAccountItem {
}
