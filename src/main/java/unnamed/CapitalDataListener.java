package unnamed;

/** A page that hears the capital answer of its account's request (DataRequestManager.setCapitalDataListener). */
public interface CapitalDataListener extends DataRequestManager.ChicangDataListener {
}
