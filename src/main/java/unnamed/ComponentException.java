package unnamed;

/** A page's instance id or request could not be had; pages catch it and keep their old id. */
public class ComponentException extends RuntimeException {

    public ComponentException(String message) {
        super(message);
    }
}
