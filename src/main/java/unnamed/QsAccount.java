package unnamed;

/** A broker entry of the account list that logs in through the broker's own app (its QsAppInfo, getInfo). */
public class QsAccount extends PositionEntry {
}
