package unnamed;

/** Tells the clock control when to show the time again (the changed flag of EqModel). */
public class TimeModel extends EqModel {
}
