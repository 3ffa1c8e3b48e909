package unnamed;

public class GotoFrameAction {
}
