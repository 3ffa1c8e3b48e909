package unnamed;

public class ZcfxState {
}
