package unnamed;

public class CapitalTable {

    public interface Callback {
    }

    public interface CapitalListener {
    }
}
