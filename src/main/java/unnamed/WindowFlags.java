package unnamed;

public class WindowFlags {
}
