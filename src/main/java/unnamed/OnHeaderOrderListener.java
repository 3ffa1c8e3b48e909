package unnamed;

public class OnHeaderOrderListener {
}
