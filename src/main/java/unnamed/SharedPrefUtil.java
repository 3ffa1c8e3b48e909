package unnamed;

public class SharedPrefUtil {
}

