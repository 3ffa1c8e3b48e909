package unnamed;

/** Told that the trading account in front changed (LoginFlow.switchAccount), so a page shows the new one. */
public interface AccountSwitchCallback {
    void onSwitched();
}
