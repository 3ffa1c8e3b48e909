package unnamed;

public interface ContainerLifecycle {
}
