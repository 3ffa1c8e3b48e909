package unnamed;

public class ArrayUtils {
}

