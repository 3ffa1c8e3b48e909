package unnamed;

public interface ComponentContainer {
}
