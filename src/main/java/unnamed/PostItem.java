package unnamed;

/**
 * A post of the fund community: its text's marked pieces (Segment: the span start..end of the
 * plain text, and what a tap on it does).
 */
public class PostItem {

    public static class Segment {
        private final int start;
        private final int end;
        private final String type;
        private final String data;

        public Segment(int start, int end, String type, String data) {
            this.start = start;
            this.end = end;
            this.type = type;
            this.data = data;
        }

        public String getAction() { return "action=" + type; }
        public String getData() { return data; }
        public int getEnd() { return end; }
        public int getStart() { return start; }
        public String getType() { return type; }
    }
}
