package unnamed;

/** DensityUtil under the name that the first page's nodes and the fund modules use. */
public class DensityUtils extends DensityUtil {
}
