package unnamed;

public interface PageRuntime {
}
