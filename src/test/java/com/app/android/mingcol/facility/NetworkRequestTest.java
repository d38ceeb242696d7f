/*
 * Sends NetworkRequest calls to the test server and records each callback in one string, so that
 * order and outcome are checked together. Parameters start from SignUtil's request set, with an
 * action and a log field added, and the server's handler for that action decides the reply. In
 * every case shown, onFinished is recorded before the outcome callback. Refusals, a bad signature,
 * an unreachable server and a non-JSON body each map to one of onError, onExpired or onFailure.
 */
package com.app.android.mingcol.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.facility.util.SignUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import appserver.Refusal;

public class NetworkRequestTest extends ServerTestBase {

    /** Records the callbacks in order. */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Shared by every call in a test; a test that sends twice either clears calls or expects both
     * pairs in one string.
     */
    private final NetworkRequest.NetworkRequestCallBack callBack = new NetworkRequest.NetworkRequestCallBack() {
        public void onSuccess(String description) { calls.append("success:").append(description); }
        public void onError(String description) { calls.append("error:").append(description); }
        public void onExpired() { calls.append("expired"); }
        public void onFailure() { calls.append("failure"); }
        public void onFinished() { calls.append("finished,"); }
    };

    private static Map<String, Object> params(String action) {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", action);
        // The log value is non-ASCII text, so it has to survive the URL encoding of the JSON.
        params.put("log", "日志");
        return params;
    }

    private String send(String action) throws InterruptedException {
        send(params(action));
        // "finished," is appended first, so waiting for anything longer also waits for the outcome
        // callback.
        waitFor(() -> calls.length() > "finished,".length());
        return calls.toString();
    }

    private void send(Map<String, Object> params) {
        NetworkRequest request = new NetworkRequest(RuntimeEnvironment.getApplication(), callBack);
        request.addReqParams(params);
        request.request();
    }

    @Test
    public void brokenRuleArrivesWithItsMessage() throws Exception {
        server.on("shelf", call -> {
            // A rule refusal surfaces as onError carrying the server's message.
            throw Refusal.rule("书架已满");
        });
        assertEquals("finished,error:书架已满", send("shelf"));
    }

    @Test
    public void unknownTokenIsExpired() throws Exception {
        server.on("shelf", call -> {
            // Refusal code 4 maps to onExpired, with no message passed on.
            throw new Refusal(4, "登录已过期");
        });
        assertEquals("finished,expired", send("shelf"));
    }

    @Test
    public void signedRequestIsTakenAndATamperedOneToastsAndFails() throws Exception {
        Map<String, Object> tampered = params("device_log");
        // Overwriting the timestamp after the parameters were built makes the server answer with a
        // signature error, which the client toasts and reports as onFailure rather than onError.
        tampered.put("timestamp", "1");
        send(tampered);
        waitFor(() -> calls.length() > "finished,".length());
        assertEquals("finished,failure", calls.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("签名错误"));

        // Empties the record so the second send's string starts from nothing.
        calls.setLength(0);
        assertEquals("finished,success:{}", send("device_log"));
        // Only the valid request reached the store.
        assertEquals(1, server.store.deviceLogs.size());
    }

    @Test
    public void aWorkerEndsOnceItsToastWouldBeGoneAndTheNextRequestGetsAnother() throws Exception {
        NetworkRequest request = new NetworkRequest(RuntimeEnvironment.getApplication(), callBack);
        // executor is private, so it is read by reflection to watch its thread count.
        Field executor = NetworkRequest.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor workers = (ThreadPoolExecutor) executor.get(request);
        request.addReqParams(params("device_log"));
        request.request();
        waitFor(() -> calls.length() > "finished,".length());
        // Advances main-looper time by four seconds; only after that is the pool expected to drop
        // to zero threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> workers.getPoolSize() == 0);

        // The same NetworkRequest is reused after its worker ended, and it must still complete and
        // append a second pair.
        request.request();
        waitFor(() -> calls.toString().equals("finished,success:{}finished,success:{}"));
    }

    @Test
    public void noServerIsAFailure() throws Exception {
        // With the server stopped, the connection cannot be made, which is reported as onFailure.
        server.stop();
        assertEquals("finished,failure", send("device_log"));
    }

    @Test
    public void replyThatIsNotJsonIsAFailure() throws Exception {
        server.stop();
        // Port 0 takes any free port, which is read back at 278 to point the app at this server.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>502</html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with an HTML body: the unparsable body, not the status, decides the
            // onFailure.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        System.setProperty("wejoin.host", "http://127.0.0.1:" + broken.getAddress().getPort());
        try {
            assertEquals("finished,failure", send("device_log"));
        } finally {
            broken.stop(0);
        }
    }
}
