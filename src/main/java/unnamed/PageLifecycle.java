package unnamed;

public interface PageLifecycle {
}
