package unnamed;

public interface ComponentPage {
}
