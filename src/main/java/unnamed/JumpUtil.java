package unnamed;

public class JumpUtil {

    public interface CustIdCallback {
    }
}
