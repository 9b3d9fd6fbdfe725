package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's state: accounts, app config, notices, published versions, uploaded logs, the IPFS node's
 * blocks and settings. Kept in memory; with a data folder, the state is written to state.json after each change
 * and blocks to blocks/<cid>, so both survive a restart. Captcha and SMS codes live in memory only.
 */
public final class Store {

    /** One account. The token is the account's key: the app shows it as the private key and logs in with it. */
    public static final class User {
        String id;
        String token;
        /** Key the app signs gateway URLs with (sent by encryption-key). */
        String signKey;
        String phone;
        String nickname;
        String img;
        String profile;
        String role = "0";
        long sex;
        int isVip;
        long vipDeadline;
        long created;

        public String id() {
            return id;
        }

        public String token() {
            return token;
        }
    }

    /** One gateway entry of the app config, as IpfsgwEntity names its fields. */
    public static final class Gateway {
        boolean active;
        String addr;
        int weights;

        Gateway(boolean active, String addr, int weights) {
            this.active = active;
            this.addr = addr;
            this.weights = weights;
        }
    }

    private static final class State {
        long nextUserId = 10000;
        long nextNoticeId = 1;
        Map<String, User> users = new LinkedHashMap<>();
        boolean launchShow = true;
        boolean listShow = true;
        /** null: this server's own gateway. */
        List<Gateway> ipfsgw;
        List<Gateway> crugw;
        List<JsonObject> notices = new ArrayList<>();
        List<JsonObject> versions = new ArrayList<>();
        List<JsonObject> logs = new ArrayList<>();
        Map<String, String> ipfsConfig = new LinkedHashMap<>();
        List<String> peers = new ArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final File dir;
    private State state = new State();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> blocks = new HashMap<>();

    Store(File dir) throws IOException {
        this.dir = dir;
        if (dir != null) {
            Files.createDirectories(new File(dir, "blocks").toPath());
            File f = new File(dir, "state.json");
            if (f.isFile()) {
                state = StubServer.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                        State.class);
            }
        }
    }

    private void save() {
        if (dir == null) return;
        try {
            File tmp = new File(dir, "state.json.tmp");
            Files.write(tmp.toPath(), StubServer.GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), new File(dir, "state.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    // ---- accounts

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : state.users.values()) {
            if (token.equals(u.token)) return u;
        }
        return null;
    }

    public synchronized User userById(String id) {
        return id == null ? null : state.users.get(id);
    }

    synchronized User newUser(String phone) {
        User u = new User();
        u.id = String.valueOf(state.nextUserId++);
        u.token = randomHex(32);
        u.signKey = randomHex(16);
        u.phone = phone;
        u.nickname = "user" + u.id;
        u.created = System.currentTimeMillis() / 1000;
        state.users.put(u.id, u);
        save();
        return u;
    }

    synchronized User userByPhone(String phone) {
        for (User u : state.users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    synchronized String newCaptcha(String code) {
        String id = randomHex(8);
        captchas.put(id, code);
        return id;
    }

    /** The code a captcha image shows (a test reads it here, as a person reads the image). */
    public synchronized String captchaCode(String captchaId) {
        return captchas.get(captchaId);
    }

    /** True when the code matches; either way the captcha is used up. */
    synchronized boolean takeCaptcha(String captchaId, String code) {
        String want = captchaId == null ? null : captchas.remove(captchaId);
        return want != null && want.equalsIgnoreCase(code == null ? "" : code.trim());
    }

    synchronized void newSmsCode(String phone, String code) {
        smsCodes.put(phone, code);
    }

    /** The last code "sent" to a phone (no SMS goes out: a test reads it here). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized boolean takeSmsCode(String phone, String code) {
        String want = smsCodes.get(phone);
        if (want == null || !want.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---- app config, notices, versions, logs

    synchronized boolean launchShow() {
        return state.launchShow;
    }

    synchronized boolean listShow() {
        return state.listShow;
    }

    /** The gateway lists, or null where none was set (the server then names itself). */
    synchronized List<Gateway> ipfsGateways() {
        return state.ipfsgw;
    }

    synchronized List<Gateway> cruGateways() {
        return state.crugw;
    }

    /** Shows or hides the splash and list ads through the config the app fetches. */
    public synchronized void setAds(boolean launchShow, boolean listShow) {
        state.launchShow = launchShow;
        state.listShow = listShow;
        save();
    }

    /** Adds a notice the main screen shows; returns its id. */
    public synchronized long addNotice(String title, String imgCid, int width, int height) {
        JsonObject n = new JsonObject();
        n.addProperty("id", state.nextNoticeId++);
        n.addProperty("title", title);
        n.addProperty("img", imgCid);
        n.addProperty("width", width);
        n.addProperty("height", height);
        state.notices.add(n);
        save();
        return n.get("id").getAsLong();
    }

    synchronized List<JsonObject> notices() {
        return new ArrayList<>(state.notices);
    }

    /** Publishes an app version for a platform; check-update answers the newest one. */
    public synchronized void publishVersion(String platform, String version, boolean forced, String address,
                                            String content) {
        JsonObject v = new JsonObject();
        v.addProperty("id", String.valueOf(state.versions.size() + 1));
        v.addProperty("platform", platform);
        v.addProperty("version", version);
        v.addProperty("upgrade", forced ? "1" : "0");
        v.addProperty("address", address);
        v.addProperty("content", content);
        v.addProperty("ptime", System.currentTimeMillis() / 1000);
        JsonObject extra = new JsonObject();
        extra.addProperty("givetg", false);
        v.add("extra", extra);
        state.versions.add(v);
        save();
    }

    synchronized List<JsonObject> versions() {
        return new ArrayList<>(state.versions);
    }

    synchronized int addLogs(String uid, String platform, String version, JsonArray events) {
        for (int i = 0; i < events.size(); i++) {
            JsonObject log = new JsonObject();
            log.addProperty("uid", uid);
            log.addProperty("platform", platform);
            log.addProperty("version", version);
            log.add("event", events.get(i));
            state.logs.add(log);
        }
        save();
        return events.size();
    }

    /** The uploaded log events of one user, oldest first. */
    public synchronized List<JsonObject> logs(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : state.logs) {
            if (uid.equals(l.get("uid").getAsString())) out.add(l.get("event").getAsJsonObject());
        }
        return out;
    }

    // ---- IPFS node

    synchronized void putBlock(String cid, byte[] bytes) throws IOException {
        if (dir == null) {
            blocks.put(cid, bytes);
        } else {
            File f = new File(new File(dir, "blocks"), cid);
            if (!f.isFile()) Files.write(f.toPath(), bytes);
        }
    }

    /** The bytes stored under a CID, or null. */
    public synchronized byte[] block(String cid) throws IOException {
        if (dir == null) return blocks.get(cid);
        if (!cid.matches("[a-z2-7]+")) return null;
        File f = new File(new File(dir, "blocks"), cid);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    synchronized String ipfsConfig(String key) {
        return state.ipfsConfig.get(key);
    }

    synchronized void setIpfsConfig(String key, String value) {
        state.ipfsConfig.put(key, value);
        save();
    }

    synchronized void addPeer(String addr) {
        if (!state.peers.contains(addr)) state.peers.add(addr);
        save();
    }
}
