package unnamed;

/** A control of the page descriptions that shows an EqModel: the same contract as EqView. */
public interface EqComponent extends EqView {
}
