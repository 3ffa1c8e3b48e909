package unnamed;

public class PositionUtils {
    public static Account getAccount(int value) {
        return null;
    }
}
