package unnamed;

public class Message2 {
}
