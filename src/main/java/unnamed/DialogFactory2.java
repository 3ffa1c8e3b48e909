package unnamed;

public class DialogFactory2 {
}
