package unnamed;

/** Hears that the fund first page added its modules (CreateCompletedListener's other name). */
public interface FirstPageListener extends CreateCompletedListener {
}
