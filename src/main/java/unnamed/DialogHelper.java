package unnamed;

public class DialogHelper {
}
