package unnamed;

/** A simulated-trading account (模拟炒股): the pages mark their order buttons for it. */
public class SimulatedAccount extends AccountInfo {

    public SimulatedAccount(String qsId, String account) {
        super(qsId, account);
    }
}
