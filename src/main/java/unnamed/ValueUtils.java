package unnamed;

/**
 * Reads the parts of a control's request id: its low 16 bits name the page (frame) that it
 * opens, the bits above them the kind of information that it asks for (0: none, a plain page).
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static int getPageId(int requestId) {
        return requestId & 0xFFFF;
    }

    public static int getInfoType(int requestId) {
        return requestId >>> 16;
    }
}
