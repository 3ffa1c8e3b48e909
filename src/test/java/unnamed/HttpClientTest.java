package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

import stubs.server.StandInServer;

/** The fund app's HTTP requests reach this machine's stand-in, whatever host their URL names. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * Slot 0 gets the body decoded as UTF-8, slot 1 gets the URL and the error's message; both
     * null means no answer came in time.
     */
    private static Object[] get(String url) throws InterruptedException {
        final Object[] result = new Object[2];
        HttpClient.request(new RequestParams(url), new ResponseListener() {
            @Override
            public void onData(byte[] data, String requestUrl) {
                result[0] = new String(data, StandardCharsets.UTF_8);
            }

            @Override
            public void onError(Object error, String url) {
                result[1] = url + " " + ((Exception) error).getMessage();
            }
        }, null, false);
        // Waits at most 300 rounds of 10 ms, about three seconds; callbacks posted to the main
        // looper only run when it is idled here.
        for (int i = 0; i < 300 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void fundNetValueIsComputedFromTheDataFile() throws Exception {
        Object[] result = get("http://fund.example/interface/net/index/0/110022/0/0/0/0/0/0/0/0");
        JSONObject fund = new JSONObject((String) result[0]).getJSONObject("data");
        assertEquals("2.8760", fund.getString("net"));
        assertEquals("-0.87", fund.getString("rate"));
    }

    @Test
    public void unknownPathReachesTheListenerAsError() throws Exception {
        Object[] result = get("http://fund.example/no/such/path");
        // startsWith leaves room for whatever follows the status in the message.
        assertTrue(((String) result[1]).startsWith("http://fund.example/no/such/path HTTP 404"));
    }
}
