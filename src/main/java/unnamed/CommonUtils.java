package unnamed;

public class CommonUtils {
}

