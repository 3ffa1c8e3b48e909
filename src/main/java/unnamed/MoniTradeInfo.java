package unnamed;

/** A practice (moni) trading account: the margin page shows it under the practice label. */
public class MoniTradeInfo extends AccountInfo {
}
