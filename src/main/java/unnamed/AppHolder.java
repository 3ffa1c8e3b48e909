package unnamed;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The older pages' holder of the app's parts: the application's context (get), the trade
 * manager that the trading pages share (getTradeManager, l()), and the network whose dispatcher
 * delivers the server's answers to a registered receiver (getNetwork().getDispatcher()).
 */
public class AppHolder {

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

    /** Delivers the server's answers: a receiver added here takes them under its instance id. */
    public static class Dispatcher {
        public int addReceiver(Object receiver) {
            return InstanceManager.getInstanceId(receiver);
        }

        public void removeReceiver(Object receiver) {
            InstanceManager.removeInstance(receiver);
        }
    }

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public static AppHolder e() {
        return INSTANCE;
    }

    /** The application's context. */
    public static Context get() {
        return ActivityThread.currentApplication();
    }

    public TradeManager getTradeManager() {
        return tradeManager;
    }

    public TradeManager l() {
        return tradeManager;
    }

    public Network getNetwork() {
        return network;
    }
}
