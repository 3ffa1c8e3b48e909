package unnamed;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The older pages' holder of the app's parts: the application's context (get), the trade
 * manager that the trading pages share (getTradeManager), and the network whose dispatcher
 * delivers the server's answers to a registered receiver (getNetwork().getDispatcher()).
 */
public class AppHolder implements AppHost {

    private static final AppHolder INSTANCE = new AppHolder();

    private final TradeManager tradeManager = new TradeManager();
    private final Network network = new Network();

    /** The connection to the server, as the older login page reaches it. */
    public static class Network {
        private final Dispatcher dispatcher = new Dispatcher();

        public Dispatcher getDispatcher() {
            return dispatcher;
        }
    }

    /**
     * Delivers the server's answers: a receiver added here takes them under its instance id, and
     * the answers to a packet that went under no page's instance id (the trading login's, 70024).
     */
    public static class Dispatcher {
        private Object receiver;

        public int addReceiver(Object receiver) {
            this.receiver = receiver;
            return InstanceManager.getInstanceId(receiver);
        }

        public void removeReceiver(Object receiver) {
            if (this.receiver == receiver) {
                this.receiver = null;
            }
            InstanceManager.removeInstance(receiver);
        }

        /** The receiver that takes the answers that no instance id names; null with none. */
        public Object getReceiver() {
            return receiver;
        }
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    /** The application's context. */
    public static Context get() {
        return ActivityThread.currentApplication();
    }

    public TradeManager getTradeManager() {
        return tradeManager;
    }

    public Network getNetwork() {
        return network;
    }
}
