package unnamed;

public class DimensionHelper {

    public interface Converter {
    }

    public static class Scale {
    }
}
