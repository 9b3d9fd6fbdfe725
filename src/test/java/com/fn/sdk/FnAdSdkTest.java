/*
 * Exercises the ad SDK under Robolectric in four ways: a splash ad and a flow ad loaded with no
 * reachable ad server, the config builder's app-id rules, decoding a signed Base64 protobuf splash
 * payload, and a form POST to a local HTTP server. The ad test gets the SDK's callbacks by idling
 * the main looper in awaitOn until each listener has recorded something. Each config build becomes
 * FnConfig.config(), as the builder test asserts. That is process-wide state, so a test's outcome
 * can depend on which config another test built first.
 */
package com.fn.sdk;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;

import com.dormelor.sdk.library.HttpPostClient;
import com.fn.sdk.Response.splash.Splash;
import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.splash.FnSplashAd;
import com.fn.sdk.api.splash.FnSplashAdListener;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;
import com.fn.sdk.library.ResponseParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FnAdSdkTest {

    /**
     * Builds a test-mode, debug config for app id app-1. Building it also makes it
     * FnConfig.config(), which the parser test relies on.
     */
    private static FnConfig config() {
        return new FnConfig.Builder().appId("app-1").test(true).debug(true).build();
    }

    /** Runs the main looper until the list holds an entry (the SDK's server can't be reached). */
    private static void awaitOn(List<?> calls) throws InterruptedException {
        // Polls at most 300 times with a 50 ms sleep, about 15 seconds plus idling. On timeout it
        // returns without failing, so an empty list then shows up as a size assertion. Idling each
        // round lets callbacks the SDK posts to the main looper run.
        for (int i = 0; i < 300 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void splashAndFlowEndInOnErrorWithoutTheSdkServer() throws Exception {
        // Initialises the SDK before any ad is loaded. Both ads are loaded from an activity that
        // Robolectric takes through create, start and resume.
        FnAdSDK.initFnSDK(RuntimeEnvironment.getApplication(), config());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        final List<String> splash = new ArrayList<>();
        // Each callback appends a tag, so the list records which callbacks fired and in what
        // order. Errors keep the code and message but drop the detail.
        new FnSplashAd().loadAd(activity, new FrameLayout(activity), "splash-slot", new FnSplashAdListener() {
            @Override public void onError(int code, String message, String detail) { splash.add("error:" + code + ":" + message); }
            @Override public void onLoaded() { splash.add("loaded"); }
            @Override public void onExposure() { splash.add("exposure"); }
            @Override public void onClick() { splash.add("click"); }
            @Override public void onClose() { splash.add("close"); }
        });
        final List<String> flow = new ArrayList<>();
        FnFLowAd flowAd = new FnFLowAd();
        // Asks for one flow ad; the expected outcome is still a single error entry.
        flowAd.setAdCount(1);
        flowAd.loadAd(activity, "flow-slot", new FnFlowAdListener() {
            @Override public void onClose(FnFlowData data) { flow.add("close"); }
            @Override public void onExposure() { flow.add("exposure"); }
            @Override public void onClick() { flow.add("click"); }
            @Override public void onLoaded(List<FnFlowData> list) { flow.add("loaded"); }
            @Override public void onError(int code, String message, String detail) { flow.add("error:" + code + ":" + message); }
        });
        awaitOn(splash);
        awaitOn(flow);

        // Exactly one entry means no loaded, exposure or click callback had arrived alongside the
        // error by the time of the check.
        assertEquals(1, splash.size());
        // -1 and the network message come from the SDK's HTTP task failing to reach its host.
        assertEquals("error:-1:获取广告失败,请稍后重新获取【网络异常,请稍后重试】", splash.get(0));
        assertEquals(1, flow.size());
        // Only the prefix of the flow message is fixed. The message is passed as the assertion
        // text, so a failure shows the whole entry.
        assertTrue(flow.get(0), flow.get(0).startsWith("error:-1:获取广告失败"));
    }

    @Test
    public void configBuilderKeepsTheFirstAppIdAndTakesFnIdsAsThirdParty() {
        // An app id that begins with FN- is not stored as the app id, so getAppId stays null on
        // the builder. After build, the part after the prefix comes back from getThirdAppId: FN-77
        // gives 77.
        FnConfig.Builder third = new FnConfig.Builder().appId("FN-77");
        assertNull(third.getAppId());
        // Another test class may have built the process's first config already (the app's start does).
        String first = FnConfig.config() != null && FnConfig.config().getAppId() != null ? FnConfig.config().getAppId() : "first";
        // Whichever config was built first in the process fixes the app id. This build of "first"
        // only matters if none existed, which matches the fallback above.
        new FnConfig.Builder().appId("first").build();
        FnConfig later = new FnConfig.Builder().appId("second").build();
        // A later build keeps the first app id but still becomes FnConfig.config() itself, which
        // is checked by identity.
        assertEquals(first, later.getAppId());
        assertTrue(FnConfig.config() == later);
        assertEquals("77", new FnConfig.Builder().appId("FN-77").build().getThirdAppId());
    }

    @Test
    public void responseParserDecodesASplashStrategyPayload() throws Exception {
        config();
        // Serialises a splash message with one strategy entry, so the round trip can be checked
        // field by field.
        byte[] bytes = Splash.DataSplashV5.newBuilder()
                .setOrderId("order-9").setRunWay(2).setBidTimeOut(3000)
                .addStrategyArrDTO(Splash.StrategyArrDTOSplashV5.newBuilder()
                        .setChannelIdentifier("4").setThirdAdsId("gdt-ad").setAdPrice(120).build())
                .build().toByteArray();
        // The data field carries ten arbitrary characters before the Base64 payload. The
        // assertions only hold if decodeData returns the protobuf bytes that follow that prefix.
        String response = "{\"sign\":\"s\",\"data\":\"0123456789" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "\"}";

        SplashRequestResponse splash = SplashRequestResponse.DataFormProtobufData(
                Splash.DataSplashV5.parseFrom(ResponseParser.getInstance().decodeData(response)));

        assertEquals("order-9", splash.getOrderId());
        assertEquals(2, splash.getRunWay());
        assertEquals(1, splash.getStrategyArr().size());
        assertEquals("4", splash.getStrategyArr().get(0).getChannelIdentifier());
        assertEquals("gdt-ad", splash.getStrategyArr().get(0).getThirdAdsId());
        assertEquals(120, splash.getStrategyArr().get(0).getAdPrice());
        // The order id was set only on the outer message, so this checks that DataFormProtobufData
        // copies it into each strategy entry.
        assertEquals("order-9", splash.getStrategyArr().get(0).getOrderId());
    }

    @Test
    public void dormelorFormPostsReachTheServerAsSent() throws Exception {
        // A one-element array lets the handler lambda, which needs effectively final captures,
        // hand the body back to the test thread.
        final String[] body = new String[1];
        // Port 0 lets the system pick a free local port, which is read back below from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole form body until end of stream before replying.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            body[0] = out.toString("UTF-8");
            byte[] answer = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            Map<String, String> params = new HashMap<>();
            // The values contain +, /, =, a newline and &, which all have meaning in a form body.
            // They survive only if the client percent-encodes them; an unencoded & would split
            // check_package into an extra pair.
            params.put("data", "abcdefghQUJD+/w==\n");
            params.put("check_package", "a.b&c=d");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
            // The body is read straight after send returns, so the test relies on send finishing
            // the request on the calling thread.
            new HttpPostClient(url, params, null).send(url, params, null, 1);

            Map<String, String> received = new LinkedHashMap<>();
            for (String pair : body[0].split("&")) {
                // The limit of 2 keeps any = that appears inside a value as part of the value.
                String[] kv = pair.split("=", 2);
                received.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            // Map equality ignores order, so only the names and decoded values must match, not the
            // field order the client used.
            assertEquals(params, received);
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
