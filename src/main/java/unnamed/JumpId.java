package unnamed;

public class JumpId {
}
