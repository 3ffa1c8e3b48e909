package unnamed;

public class KlineUnit {

    public interface CfqChangeListener {
    }
}
