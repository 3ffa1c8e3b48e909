package unnamed;

public class RzrqUtils {
}
