package unnamed;

/** Hears that a chart's period (1) or technical indicator (2) changed, with its new id. */
public interface PeroidTechListener {

    default void onPeroidOrTechChanage(int kind, int id) {
    }

    /** The older chart control's form (CurveCtrl): the period or indicator bar's view id, and the chosen id. */
    default void onPeroidChanage(int viewId, int selectedId) {
    }
}
