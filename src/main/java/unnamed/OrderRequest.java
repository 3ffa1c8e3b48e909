package unnamed;

public class OrderRequest {
}
