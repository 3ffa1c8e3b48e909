package unnamed;

/** A control that holds a model of the page descriptions (AndroidWebView): an EqView. */
public interface ModelHolder extends EqView {
}
