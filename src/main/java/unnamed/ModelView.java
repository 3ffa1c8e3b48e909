package unnamed;

/** A view of the page descriptions that shows an EqModel: the same contract as EqView. */
public interface ModelView extends EqView {
}
