package unnamed;

/** A control that shows a model's buttons and follows its selection (AndroidButtonBar). */
public interface BindableContainer extends EqView, SelectionListener {
}
