package unnamed;

/** What a chart's background task asks of the main thread (CurveCtrl.onProgressUpdate). */
public enum TaskState {
    NO_UPDATE, UI_UPDATE, TECH_FILTER, TECH_PRETREAT
}
