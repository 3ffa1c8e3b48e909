package unnamed;

/** What a chart graph asks of the control that holds it (CurveCtrl): whether a technical indicator is paid for. */
public interface GraphCallback {

    boolean isPremiumTech(int techId);
}
