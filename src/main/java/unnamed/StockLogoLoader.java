package unnamed;

public class StockLogoLoader {

    public interface BitmapCallback {
    }
}
