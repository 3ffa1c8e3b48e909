package unnamed;

public class DensityUtil {
}
