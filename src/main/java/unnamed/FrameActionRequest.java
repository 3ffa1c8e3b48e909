package unnamed;

public class FrameActionRequest {
}
