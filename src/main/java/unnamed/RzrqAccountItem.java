package unnamed;

/** An account of a margin-trading account's list (RzrqDetail.getAccounts). */
public class RzrqAccountItem extends ActiveComponent {
}
