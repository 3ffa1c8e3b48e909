package unnamed;

public class BrowserEntity {
}
