package unnamed;

public class StringUtils {
}

