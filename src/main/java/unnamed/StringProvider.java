package unnamed;

public class StringProvider {
}
