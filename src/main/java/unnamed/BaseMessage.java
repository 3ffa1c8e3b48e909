package unnamed;

public class BaseMessage extends Message2 {
}
