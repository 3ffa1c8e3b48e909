package unnamed;

/** The market's trading-time clock; the cards of the market page hear its state change. */
public class MarketTimer {

    /** A state of the clock: its number names the trading phase (the cards test 2, 8 and 9). */
    public static class TimeState {
        private final int state;

        public TimeState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
