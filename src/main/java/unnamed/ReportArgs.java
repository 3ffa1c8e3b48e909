package unnamed;

/** The statistics event of a jump (ReportEvent) under the name the trading pages give it: the page it goes to. */
public class ReportArgs extends ReportEvent {

    public ReportArgs(String toPage) {
        super(toPage);
    }
}
