package unnamed;

public class RzrqDetail {
}
