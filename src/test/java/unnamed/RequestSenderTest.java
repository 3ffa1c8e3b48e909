/*
 * Sends requests through RequestSender to the StandInServer, which is started once for the class,
 * and collects each answer in a Receiver registered with InstanceManager. The helper ask notes how
 * many answers there are, sends, polls until exactly one more has arrived, and returns it. After
 * each test the receiver is unregistered and the connection closed, so each test opens its own
 * connection. The tests check a quote table, two refusals, and how a buy, an open order and its
 * cancel change what the server returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** A request leaves over the network to the stand-in server, and its answer reaches its sender. */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /** A page that keeps what it receives. */
    static class Receiver implements DataReceiver {
        /**
         * Answers are appended in arrival order, so ask finds the new one at the index the list
         * had before sending.
         */
        final List<BaseMessage> answers = new ArrayList<>();

        @Override
        public void receive(BaseMessage message) {
            answers.add(message);
        }
    }

    private final Receiver receiver = new Receiver();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        InstanceManager.removeInstance(receiver);
        RequestSender.close();
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), running the main looper each time so that
     * posted deliveries can reach the receiver. The assertion fails if no answer came or if more
     * than one did.
     */
    private BaseMessage ask(int frameId, int pageId, String text) throws InterruptedException {
        int before = receiver.answers.size();
        // The instance id names the registered receiver that the answer is routed to.
        RequestSender.send(frameId, pageId, InstanceManager.getInstanceId(receiver), text);
        for (int i = 0; i < 200 && receiver.answers.size() == before; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, receiver.answers.size());
        return receiver.answers.get(before);
    }

    @Test
    public void quoteAnswerReachesTheSenderAsTable() throws Exception {
        StuffTableStruct table = (StuffTableStruct) ask(2250, 1307, "600000");
        assertEquals(1307, table.getPageId());
        assertEquals(1, table.getRowCount());
        assertArrayEquals(new String[] {"600000"}, table.getData(2102));
        assertArrayEquals(new String[] {"10.50"}, table.getData(10));
        assertEquals(Integer.valueOf(0xFFE93030), Integer.valueOf(table.getDataColor(10)[0]));
    }

    @Test
    public void wrongPasswordIsRefusedAndTradingNeedsLogin() throws Exception {
        // A refusal comes back as an ErrorMessage with a nonzero code. The holdings request is
        // sent on the same connection with no successful login.
        ErrorMessage refused = (ErrorMessage) ask(2601, 1800, "account=10001\npassword=000000");
        assertEquals(3004, refused.getCode());
        ErrorMessage noLogin = (ErrorMessage) ask(2614, 1891, "addAccount=1");
        assertEquals(3026, noLogin.getCode());
    }

    @Test
    public void buyChangesHoldingsAndCancelRemovesOpenOrder() throws Exception {
        // Code 0 means accepted. The buy at 12.20 fills at once, so the holdings then list 100
        // shares.
        assertEquals(0, ((ErrorMessage) ask(2601, 1800, "account=10002\npassword=654321")).getCode());
        String buy = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=000001\nctrlid_1=2127\nctrlvalue_1=12.20"
                + "\nctrlid_2=36615\nctrlvalue_2=100\nreqctrl=4507";
        assertEquals(0, ((ErrorMessage) ask(2682, 1804, buy)).getCode());
        StuffTableStruct holdings = (StuffTableStruct) ask(2614, 1891, "addAccount=1");
        assertArrayEquals(new String[] {"100"}, holdings.getData(2117));

        // The same order at 11.00 is only submitted, not filled, so it becomes the one open order.
        // Cancelling it by its order id empties the list, and a second cancel of that id is
        // refused with 3008.
        String low = buy.replace("ctrlvalue_1=12.20", "ctrlvalue_1=11.00");
        assertTrue(((ErrorMessage) ask(2682, 1804, low)).getContent().startsWith("委托已提交"));
        StuffTableStruct orders = (StuffTableStruct) ask(2683, 1963, "");
        assertEquals(1, orders.getRowCount());
        assertEquals(0, ((ErrorMessage) ask(2683, 1965, "orderid=" + orders.getData(2135)[0])).getCode());
        assertEquals(0, ((StuffTableStruct) ask(2683, 1963, "")).getRowCount());
        assertEquals(3008, ((ErrorMessage) ask(2683, 1965, "orderid=" + orders.getData(2135)[0])).getCode());
    }
}
