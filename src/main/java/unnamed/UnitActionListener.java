package unnamed;

/** Hears a chart unit's actions (CurveUnit): 1 a period, 2 an indicator to ask for, 3 a paid indicator; and a switch of indicator. */
public interface UnitActionListener {

    void onUnitAction(int what, Object arg);

    void onTechChanaged(int techId);
}
