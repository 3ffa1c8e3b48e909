package unnamed;

/** Hears that a first page built its nodes. */
public interface CreateCompletedListener {
    void notifyNodeCreateCompleted();
}
