package unnamed;

public class PermissionUtils {
}

