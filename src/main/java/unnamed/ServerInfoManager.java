package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app knows about its connections (the connection page, ConnectInfo): the quote server's
 * and the trading server's description, asked from the server by packet id (2200 quotes, 2699
 * trading: "reqtype=serverinfo" with the packet id) and kept once answered; listeners hear each answer.
 */
public class ServerInfoManager implements DataReceiver {

    /** Hears the server's answers about its connections. */
    public interface Listener {
        void notifyReceiveSucc(DataStruct packet);
    }

    private static final ServerInfoManager INSTANCE = new ServerInfoManager();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private String hangqingInfo;
    private String weituoInfo;

    public static ServerInfoManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public String getHangqingInfo() {
        return hangqingInfo;
    }

    public void setHangqingInfo(String info) {
        hangqingInfo = info;
    }

    public String getWeituoInfo() {
        return weituoInfo;
    }

    public void setWeituoInfo(String info) {
        weituoInfo = info;
    }

    /** Asks the server for the connection's description; the answer reaches the listeners. */
    public void requestInfo(int packetId) {
        MiddlewareProxy.request(packetId, packetId, InstanceManager.getInstanceId(this),
                "reqtype=serverinfo\r\npacketid=" + packetId);
    }

    @Override
    public void receive(DataStruct data) {
        if (data instanceof ResourceMessage) {
            ServerInfoPacket packet = new ServerInfoPacket(data.getPageId(), ((ResourceMessage) data).getData());
            for (Listener listener : listeners) {
                listener.notifyReceiveSucc(packet);
            }
        }
    }
}
