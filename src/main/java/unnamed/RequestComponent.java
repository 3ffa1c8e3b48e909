package unnamed;

/** A component that sends a request and takes its answer as ResponseData (the update pages). */
public interface RequestComponent {

    void receive(ResponseData data);

    void request();
}
