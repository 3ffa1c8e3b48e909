package unnamed;

public class NumberStringUtil {
}

