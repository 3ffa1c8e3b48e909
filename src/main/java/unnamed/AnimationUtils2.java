package unnamed;

public class AnimationUtils2 {
}
