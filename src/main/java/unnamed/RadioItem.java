package unnamed;

/** A choice of a radio group: a control that the group checks and unchecks. */
public interface RadioItem extends EqView {

    void setChecked(boolean checked);
}
