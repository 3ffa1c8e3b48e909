package unnamed;

public class FrameSwitcher {

    public interface JumpIdCreator {
    }
}
