package unnamed;

public class FundDataLoader {
    public Object load(android.support.v4.app.FragmentActivity arg0, unnamed.FundDataLoader.Callback arg1) { return null; }
    public interface Callback {
    }
    public static class Result {
    }
}
