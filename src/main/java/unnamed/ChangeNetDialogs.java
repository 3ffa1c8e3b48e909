package unnamed;

public class ChangeNetDialogs {

    public interface ChangeNetListener {
    }
}
