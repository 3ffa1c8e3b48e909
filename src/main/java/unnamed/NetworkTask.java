package unnamed;

/**
 * A request of a page's own, under an instance id of its own: its answers go to the page's data
 * listener (receiveData with the task), which sets it with setDataListener.
 */
public abstract class NetworkTask implements DataReceiver2 {

    protected final int instanceId = InstanceManager.getInstanceId(this);
    private DataListener dataListener;

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void receive(DataStruct data) {
        if (dataListener != null) {
            dataListener.receiveData(data, this);
        }
    }
}
