/*
 * Checks the stub server's account, start-up, block-store and persistence routes with raw
 * HttpURLConnection exchanges. Each test starts its own server on a free port, and stop() shuts it
 * afterwards if one was started. call() is the one place a request is made: it sends an optional
 * bearer token and body, then captures status, content type and body bytes into an Answer. It
 * reads the error stream for HTTP errors, so refused calls can still be inspected. post() sends
 * JSON through it, register() runs the captcha-then-register sequence every account needs, and
 * add() hand-builds a multipart upload and returns the CID the server reports.
 */
package com.lannerio.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class StubServerTest {

    private static final String CMS = "/productapi.clouddisk.example/cmsprovider";
    private StubServer server;

    @After
    public void stop() {
        // JUnit makes a new instance for each test, so the field is null unless this test got as
        // far as starting a server.
        if (server != null) server.stop();
    }

    /** status, content type and body of one exchange */
    private static final class Answer {
        int status;
        String type;
        byte[] body;

        /**
         * Each accessor parses the body again; nothing is cached.
         */
        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        int code() {
            return json().get("code").getAsInt();
        }

        JsonObject data() {
            return json().getAsJsonObject("data");
        }
    }

    private Answer call(String method, String path, String token, String contentType, byte[] body) throws Exception {
        // Every URL goes to this server; a host:port segment at the start of path, as the
        // block-store tests use, is only part of the path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        Answer a = new Answer();
        a.status = c.getResponseCode();
        a.type = c.getContentType();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws for statuses of 400 and above, so the error stream is read there
        // instead. It can be null when there is no body, hence the null check in the loop;
        // try-with-resources skips close on a null resource.
        try (InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        a.body = out.toByteArray();
        return a;
    }

    private Answer post(String path, String token, String json) throws Exception {
        return call("POST", path, token, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject register() throws Exception {
        // The captcha comes back as a PNG data URL, so the expected answer is taken straight from
        // the store by captcha id.
        JsonObject captcha = post(CMS + "/v2.5/user/captcha", null, "{\"width\":180,\"height\":60}").data();
        String id = captcha.get("captcha_id").getAsString();
        assertTrue(captcha.get("captcha_code").getAsString().startsWith("data:image/png;base64,"));
        Answer a = post(CMS + "/v2.5/user/register", null,
                "{\"captcha_id\":\"" + id + "\",\"captcha_code\":\"" + server.store().captchaCode(id) + "\"}");
        assertEquals(200, a.code());
        return a.data();
    }

    private String add(String path, byte[] bytes) throws Exception {
        // The boundary must not occur in the bytes sent. Headers end with a blank line, and the
        // body closes with CRLF, the boundary and "--".
        String boundary = "b0und4ry";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
                + "Content-Type: */*\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        Answer a = call("POST", path, null, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        assertEquals(200, a.status);
        JsonObject o = a.json();
        assertEquals(bytes.length, o.get("Size").getAsInt());
        // The two add routes answer in different shapes: one gives the CID as Hash, the other
        // nests it under cid with the key "/". Both report Size as the number of bytes received.
        return o.has("Hash") ? o.get("Hash").getAsString() : o.getAsJsonObject("cid").get("/").getAsString();
    }

    @Test
    public void withoutAValidTokenCallsAreRefusedAsExpired_registerAndLoginGiveOneThatWorks() throws Exception {
        server = StubServer.start(0, null);
        String query = CMS + "/v2.5/user/query";
        // No token and a token no account has both get the expired-session code, not a plain
        // refusal.
        assertEquals(StubServer.TOKEN_EXPIRED, post(query, null, "{}").code());
        assertEquals(StubServer.TOKEN_EXPIRED, post(query, "not-a-token", "{}").code());

        // a wrong captcha makes no account, and the captcha is used up
        JsonObject captcha = post(CMS + "/v2.5/user/captcha", null, "{}").data();
        String captchaId = captcha.get("captcha_id").getAsString();
        String code = server.store().captchaCode(captchaId);
        // Picks a code that differs from the real one whatever it is.
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertEquals(400, post(CMS + "/v2.5/user/register", null,
                "{\"captcha_id\":\"" + captchaId + "\",\"captcha_code\":\"" + wrong + "\"}").code());
        // Now the right code fails too, because the failed attempt used the captcha up.
        assertEquals(400, post(CMS + "/v2.5/user/register", null,
                "{\"captcha_id\":\"" + captchaId + "\",\"captcha_code\":\"" + code + "\"}").code());

        JsonObject user = register();
        String token = user.get("token").getAsString();
        assertTrue(user.get("newUser").getAsBoolean());
        // Asking for one's own id returns the account together with its token.
        JsonObject me = post(query, token, "{\"userId\":\"" + user.get("id").getAsString() + "\"}").data();
        assertEquals(user.get("id"), me.get("id"));
        assertEquals(token, me.get("token").getAsString());

        // the token is the account's key: logging in with it gives the same account
        assertEquals(user.get("id"), post(CMS + "/v2.5/user/login", null, "{\"token\":\"" + token + "\"}").data().get("id"));
        // a key no account has is a plain refusal, not an expired session
        assertEquals(400, post(CMS + "/v2.5/user/login", null, "{\"token\":\"nope\"}").code());

        // another account sees this one without its token
        String other = register().get("token").getAsString();
        JsonObject seen = post(query, other, "{\"userId\":\"" + user.get("id").getAsString() + "\"}").data();
        assertEquals(user.get("nickname"), seen.get("nickname"));
        assertTrue(!seen.has("token"));

        // phone login: the code "sent" must match; the same phone logs into the same account again
        post(CMS + "/v2.2/sms/loginVerifyCode", null, "{\"phone\":\"13800000000\"}");
        assertEquals(400, post(CMS + "/v2.2/user/phoneLogin", null, "{\"phone\":\"13800000000\",\"code\":\"x\"}").code());
        // The code sent is read from the store, the only place it shows.
        String sms = server.store().smsCode("13800000000");
        JsonObject byPhone = post(CMS + "/v2.2/user/phoneLogin", null,
                "{\"phone\":\"13800000000\",\"code\":\"" + sms + "\"}").data();
        post(CMS + "/v2.2/sms/loginVerifyCode", null, "{\"phone\":\"13800000000\"}");
        JsonObject again = post(CMS + "/v2.2/user/phoneLogin", null,
                "{\"phone\":\"13800000000\",\"code\":\"" + server.store().smsCode("13800000000") + "\"}").data();
        assertEquals(byPhone.get("id"), again.get("id"));
        // newUser is true only the first time a phone logs in.
        assertTrue(byPhone.get("newUser").getAsBoolean() && !again.get("newUser").getAsBoolean());
    }

    @Test
    public void startPathCallsAnswerFromTheState() throws Exception {
        server = StubServer.start(0, null);
        JsonObject common = post("/cloudapi.clouddisk.example/config-center/v1/config", null,
                "{\"apps\":[\"dct\",\"cloud\"],\"platform\":\"android\"}").data().getAsJsonObject("common");
        // The config's first gateway address is this server's own gateway URL, so clients are sent
        // here to fetch blocks.
        assertEquals(server.gatewayUrl(), common.getAsJsonArray("ipfsgw").get(0).getAsJsonObject().get("addr").getAsString());
        server.store().setAds(false, true);
        // The same route answers without the host-named prefix. setAds(false, true) appears as
        // isLaunchShow false and isListShow true.
        JsonObject adv = post("/config-center/v1/config", null, "{}").data().getAsJsonObject("common").getAsJsonObject("adv");
        assertTrue(!adv.get("isLaunchShow").getAsBoolean() && adv.get("isListShow").getAsBoolean());

        String update = CMS + "/v1/version/CurrentVersion";
        // data is JSON null while nothing has been published.
        assertTrue(post(update, null, "{\"platform\":\"android\"}").json().get("data").isJsonNull());
        server.store().publishVersion("android", "1.10.0", true, "http://127.0.0.1/a.apk", "fixes");
        server.store().publishVersion("android", "1.9.2", false, "http://127.0.0.1/b.apk", "");
        server.store().publishVersion("ios", "2.0.0", false, "", "");
        // The android answer is 1.10.0, though 1.9.2 was published later and a plain string
        // comparison would rank it higher; the ios release plays no part. The forced flag true
        // comes back as upgrade "1".
        JsonObject v = post(update, null, "{\"platform\":\"android\"}").data();
        assertEquals("1.10.0", v.get("version").getAsString());
        assertEquals("1", v.get("upgrade").getAsString());

        String token = register().get("token").getAsString();
        // Retrofit sends this path with its trailing space encoded
        assertTrue(post(CMS + "/v1/user/encryption-key%20", token, "{\"token\":\"" + token + "\"}")
                .data().get("Key").getAsString().length() >= 16);
        long id = server.store().addNotice("Maintenance", "bafkreiexample", 600, 800);
        // The notice list is posted with an empty body and reports the id addNotice returned.
        JsonElement notices = post(CMS + "/v2.3/notice/list", token, "").json().get("data");
        assertEquals(1, notices.getAsJsonArray().size());
        assertEquals(id, notices.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong());

        String userId = server.store().userByToken(token).id();
        assertEquals(200, post("/stats/v1/log-event", token,
                "{\"events\":[{\"e\":\"open\"},{\"e\":\"play\"}],\"platform\":\"android\",\"uid\":\"" + userId + "\"}").code());
        // The store keeps each user's events in the order sent, so index 1 is the second event.
        assertEquals("play", server.store().logs(userId).get(1).get("e").getAsString());
        // Without events and uid the call is refused with code 400.
        assertEquals(400, post("/stats/v1/log-event", token, "{\"platform\":\"android\"}").code());
        // An unknown route is an HTTP 404 read from the status, not a code in a JSON body.
        assertEquals(404, post("/cmsprovider/v9/nothing", token, "{}").status);
    }

    @Test
    public void addThenCatGiveTheSameBytesUnderTheSameHash() throws Exception {
        server = StubServer.start(0, null);
        byte[] bytes = "a picture's bytes\n".getBytes(StandardCharsets.UTF_8);
        String add = "/127.0.0.1:5001/api/v0/add?stream-channels=true&progress=false&cid-version=1";
        String cid = add(add, bytes);
        assertTrue(cid.startsWith("bafkrei"));
        // The same bytes give the same CID again and through the other add route; different bytes
        // below give a different one, so the CID follows from the content.
        assertEquals(cid, add(add, bytes));
        assertEquals(cid, add("/bsserver03.clouddisk.example:9094/add?cid-version=1", bytes));
        assertNotEquals(cid, add(add, "other bytes".getBytes(StandardCharsets.UTF_8)));

        Answer viaGateway = call("GET", "/127.0.0.1:8080/ipfs/" + cid + "?filename=a.png", null, null, null);
        assertArrayEquals(bytes, viaGateway.body);
        // The filename query decides the content type: a.png gives image/png.
        assertEquals("image/png", viaGateway.type);
        // cat, by POST with the CID as arg, returns the same bytes as the gateway.
        assertArrayEquals(bytes, call("POST", "/api/v0/cat?arg=" + cid, null, null, null).body);
        // A CID never stored is a 404.
        assertEquals(404, call("GET", "/ipfs/bafkreinotstored", null, null, null).status);
    }

    @Test
    public void accountsAndFilesSurviveARestartWithADataFolder() throws Exception {
        File dir = Files.createTempDirectory("stub-server").toFile();
        server = StubServer.start(0, dir);
        String token = register().get("token").getAsString();
        // Zero and -1 are in the bytes, so only a byte-exact store passes the check after restart.
        byte[] bytes = {1, 2, 3, 0, -1};
        String cid = add("/api/v0/add", bytes);
        // The first server is stopped before a second is started on the same data folder.
        server.stop();

        server = StubServer.start(0, dir);
        // Login by the old token works, so the account was read back from the folder.
        assertEquals(200, post(CMS + "/v2.5/user/login", null, "{\"token\":\"" + token + "\"}").code());
        assertArrayEquals(bytes, call("GET", "/ipfs/" + cid, null, null, null).body);
    }
}
