/*
 * Runs real GETs through HttpRequestProcessor against a local server that is started once for the
 * class. The listener's three callbacks become one string through a CompletableFuture: "ok:" plus
 * the UTF-8 body, "error:" plus the error, or "timeout:". Each test therefore compares plain
 * strings. The second test sends a space, an ampersand and non-ASCII text as parameters and reads
 * them back from the list path.
 */
package com.evtanix.plat.android.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanix.plat.android.HexinApplication;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The stock app's HTTP requests through the stand-in server: an answer, and a refused path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class HttpRequestProcessorTest {

    /** The stand-in's address, read after its start, which takes another port when 8602 is taken. */
    private static String server() {
        return "http://" + System.getProperty("evtanix.server.host", "127.0.0.1")
                + ":" + Integer.getInteger("evtanix.server.port.http", 8602);
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** "ok:BODY" or "error:CODE" of one GET with the parameters' names and values. */
    private static String get(String path, String... params) throws Exception {
        // The future hands the listener's first result to this thread; CompletableFuture ignores
        // any later completion.
        CompletableFuture<String> answer = new CompletableFuture<>();
        HttpRequest request = new HttpRequest(server() + path, HttpRequest.GET);
        // Params come as name and value pairs. An odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.params.put(params[i], params[i + 1]);
        }
        new HttpRequestProcessor().execute(request,
                new HttpRequestListener() {
                    @Override
                    public void onSuccess(byte[] data, String url, String encoding) {
                        answer.complete("ok:" + new String(data, StandardCharsets.UTF_8));
                    }

                    @Override
                    public void onError(Object error, String url) {
                        answer.complete("error:" + error);
                    }

                    @Override
                    public void onTimeout(Object error, String url) {
                        answer.complete("timeout:" + error);
                    }
                });
        // Waits at most 20 s; a listener that never fires ends the test with a TimeoutException.
        return answer.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void aGetHandsTheAnswerOrTheRefusalToItsListener() throws Exception {
        String companies = get("/mInterface/jjgs.txt");
        assertTrue(companies, companies.startsWith("ok:[{"));
        assertTrue(companies, companies.contains("\"orgid\""));

        // An unknown path reaches onError, with the error written as 404.
        assertEquals("error:404", get("/no/such/page"));
    }

    @Test
    public void aGetParameterReachesTheServerAsWritten() throws Exception {
        // The send answers status 0, and the list then holds the text unchanged, so the encoding
        // on the way out and the server's decoding agree.
        assertEquals("ok:{\"status\":0}", get("/danmaku/send", "code", "600000_99", "user", "u1", "text", "涨 & 跌"));
        assertTrue(get("/danmaku/list", "code", "600000_99").contains("\"text\":\"涨 & 跌\""));
    }
}
