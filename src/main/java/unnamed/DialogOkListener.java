package unnamed;

public class DialogOkListener {
}
