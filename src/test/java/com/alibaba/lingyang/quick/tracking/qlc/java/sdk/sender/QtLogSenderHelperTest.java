/*
 * Runs QtLogSenderHelper against a MockWebServer to check the request's headers, signature and
 * merged body. It also checks callback outcomes, async threading, exit of a child JVM after an
 * async send, server error mapping and client-side validation. QtSdkConfig and
 * QtGlobalPropertiesConfig are static and shared across tests, so resetConfig restores them before
 * each one. The callback records every context in a queue that the tests read.
 */
package com.alibaba.lingyang.quick.tracking.qlc.java.sdk.sender;

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtGlobalPropertiesConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.config.QtSdkConfig;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtSenderTypeEnum;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.exception.QtException;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtLog;
import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.model.QtSendCallbackContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class QtLogSenderHelperTest {

    /**
     * The rule starts a fresh server before each test and shuts it down after, so each test has
     * its own URL and request count.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    /**
     * A thread-safe queue, so contexts added on a pool thread in the async test can be read by the
     * test thread.
     */
    private final BlockingQueue<QtSendCallbackContext> outcomes = new LinkedBlockingQueue<>();
    /**
     * Written on the callback's thread and read on the test thread, hence volatile.
     */
    private volatile Thread callbackThread;

    @Before
    public void resetConfig() {
        // Reset each time because clientChecksThrowAndSendNothing blanks the endpoint and static
        // config outlives a test.
        QtSdkConfig.setQlcEndpoint(server.url("/log").toString());
        QtSdkConfig.setServiceId("svc");
        QtSdkConfig.setServiceSecret("secret");
        QtSdkConfig.setAppKey("app");
        QtSdkConfig.setSenderType(QtSenderTypeEnum.SYNC);
        QtSdkConfig.setCallback(context -> {
            callbackThread = Thread.currentThread();
            outcomes.add(context);
        });
        // Without this, puts made in one test would leak into later ones.
        QtGlobalPropertiesConfig.clear();
    }

    private static QtLog log(String eventId, String deviceId) {
        QtLog qtLog = new QtLog();
        qtLog.setEventId(eventId);
        qtLog.setDeviceId(deviceId);
        qtLog.setProperties(Collections.singletonMap("page", "home"));
        return qtLog;
    }

    @Test
    public void syncSendPostsSignedJsonWithGlobalPropertiesMerged() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"success\"}"));
        QtGlobalPropertiesConfig.put("env", "test");
        // This collides with the log's own "page"; the assertion below expects the log's "home" to
        // win.
        QtGlobalPropertiesConfig.put("page", "global");

        QtLogSenderHelper.sendLog(log("click", "d1"));

        RecordedRequest request = server.takeRequest();
        // These are the exact bytes the SDK signed, so the HMAC can be recomputed over them.
        byte[] body = request.getBody().readByteArray();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
        assertEquals("POST", request.getMethod());
        assertEquals("svc", request.getHeader("serviceId"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(body)), request.getHeader("sign"));
        JsonObject json = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
        assertEquals("app", json.get("appKey").getAsString());
        assertEquals("click", json.get("eventId").getAsString());
        assertEquals("d1", json.get("deviceId").getAsString());
        assertEquals("test", json.getAsJsonObject("properties").get("env").getAsString());
        assertEquals("home", json.getAsJsonObject("properties").get("page").getAsString());
        // A plain poll suffices because a sync send runs the callback before sendLog returns.
        QtSendCallbackContext outcome = outcomes.poll();
        assertTrue(outcome.isSuccess());
        assertNull(outcome.getException());
    }

    @Test
    public void asyncSenderTypeSendsOnPoolThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"success\"}"));
        QtSdkConfig.setSenderType(QtSenderTypeEnum.ASYNC);

        QtLogSenderHelper.sendLog(log("click", "d1"));

        // Timed waits are needed because an async sendLog returns before the request is made.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        QtSendCallbackContext outcome = outcomes.poll(5, TimeUnit.SECONDS);
        assertTrue(outcome.isSuccess());
        assertNotSame(Thread.currentThread(), callbackThread);
    }

    /**
     * Run in a child JVM by asyncSendIsFlushedAndLetsTheJvmExit: queues one async send and returns.
     */
    public static void main(String[] args) {
        // Runs in the child JVM and returns right after queuing the send, with no explicit
        // shutdown.
        QtSdkConfig.setQlcEndpoint(args[0]);
        QtSdkConfig.setServiceId("svc");
        QtSdkConfig.setServiceSecret("secret");
        QtSdkConfig.setAppKey("app");
        QtSdkConfig.setCallback(context -> System.out.println("success=" + context.isSuccess()));
        QtLogSenderHelper.asyncSendLog(log("click", "d1"));
    }

    @Test
    public void asyncSendIsFlushedAndLetsTheJvmExit() throws Exception {
        // The 500 ms header delay makes the answer arrive after main has returned, so
        // "success=true" proves the send finished afterwards.
        server.enqueue(new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS)
                .setBody("{\"code\":\"200\",\"message\":\"success\"}"));
        // Starts the same java binary with the same classpath, running this class's main with the
        // server URL.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), getClass().getName(), server.url("/log").toString()).start();
        boolean exited = child.waitFor(20, TimeUnit.SECONDS);
        if (!exited) {
            // Kills a hung child so it cannot outlive the test.
            child.destroyForcibly();
        }
        assertTrue("child JVM did not exit", exited);
        assertEquals("success=true", new Scanner(child.getInputStream(), "UTF-8").nextLine());
    }

    @Test
    public void serverErrorsFailTheSendAndReachTheCallback() {
        // The first answer's code maps to an enum; the second has no JSON, so only the 500 status
        // fails it.
        server.enqueue(new MockResponse().setResponseCode(400)
                .setBody("{\"code\":\"Httpapi_300_101\",\"message\":\"bad sign\"}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("oops"));

        QtException signError = assertThrows(QtException.class, () -> QtLogSenderHelper.syncSendLog(log("click", "d1")));
        // The expected text is "非法的签名" rather than the server's "bad sign".
        assertEquals("非法的签名", signError.getMessage());
        QtException unknown = assertThrows(QtException.class, () -> QtLogSenderHelper.syncSendLog(log("click", "d1")));
        assertEquals("未知异常", unknown.getMessage());
        // The queue is FIFO, so this is the first send's outcome, the sign error.
        QtSendCallbackContext outcome = outcomes.poll();
        assertFalse(outcome.isSuccess());
        assertSame(signError, outcome.getException());
    }

    @Test
    public void clientChecksThrowAndSendNothing() {
        // The two trailing spaces are part of the expected message.
        assertEquals("参数错误 : (eventId)不能为空  ",
                assertThrows(QtException.class, () -> QtLogSenderHelper.sendLog(log(" ", "d1"))).getMessage());
        assertEquals("参数错误 : (deviceId,userId)两个参数至少有一个有值 [null, null]",
                assertThrows(QtException.class, () -> QtLogSenderHelper.sendLog(log("click", null))).getMessage());
        QtSdkConfig.setQlcEndpoint("");
        assertEquals("QLC Endpoint不能为空",
                assertThrows(QtException.class, () -> QtLogSenderHelper.sendLog(log("click", "d1"))).getMessage());
        // None of the three failures reached the server.
        assertEquals(0, server.getRequestCount());
        // The first queued outcome is the eventId failure, so client-side failures also reach the
        // callback.
        assertFalse(outcomes.poll().isSuccess());
    }
}
