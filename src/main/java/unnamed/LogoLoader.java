package unnamed;

public class LogoLoader {

    public interface LogoCallback {
    }
}
