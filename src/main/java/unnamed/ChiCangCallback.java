package unnamed;

public interface ChiCangCallback {
}
