package unnamed;

public class ProductStatInfo {
}

