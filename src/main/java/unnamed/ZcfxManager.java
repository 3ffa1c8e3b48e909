package unnamed;

public class ZcfxManager {
}
