package unnamed;

public class DialogUtils {
}
