package unnamed;

/** A control answer: the content and type of each control id (see DataMessage's "ctrls"). */
public class StuffCtrlStruct extends DataMessage implements ControlMessage {

    public String getContent(int ctrlId) {
        return getCtrlContent(ctrlId);
    }

    public int getType(int ctrlId) {
        return getCtrlFlag(ctrlId);
    }

    @Override
    public int getCtrlType(int ctrlId) {
        return getCtrlFlag(ctrlId);
    }

    /** The control's content as a number (QueryResponse's reading). */
    @Override
    public int getIntValue(int ctrlId) {
        return super.getIntValue(ctrlId);
    }

    @Override
    public String getStringValue(int ctrlId) {
        return getCtrlContent(ctrlId);
    }
}
