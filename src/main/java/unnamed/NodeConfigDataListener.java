package unnamed;

/** Hears that the first page's node configuration arrived (true) or only changed its state (false). */
public interface NodeConfigDataListener {
    void notifyNodeConfigDataArrive(boolean dataArrived);
}
