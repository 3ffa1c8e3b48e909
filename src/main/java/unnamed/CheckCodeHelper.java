package unnamed;

public class CheckCodeHelper {

    public interface CheckCodeAction {
    }

    public interface CheckCodeListener {
    }
}

