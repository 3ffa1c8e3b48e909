package unnamed;

/** An answer that carries controls: a content and a flag for each control id. */
public interface QueryResponse {

    String getCtrlContent(int ctrlId);

    int getCtrlFlag(int ctrlId);

    default String getCtrlValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    default String getCtrlData(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    default String getStringValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    default int getCtrlFlags(int ctrlId) {
        return getCtrlFlag(ctrlId);
    }

    /** The control's content as a number, 0 where it is none. */
    default int getIntValue(int ctrlId) {
        try {
            return Integer.parseInt(getCtrlContent(ctrlId).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
