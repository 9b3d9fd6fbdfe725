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
        /** wallet: a pay password is set. */
        boolean hadPayPasswd;
        // account settings part: real-name check, own invite code and who invited this user
        String idCard;
        String realName;
        String inviteCode;
        String inviterId;
        /** The promotion (marketing QR code) this account was bound to, and from which device. */
        String marketingQrId;
        String marketingDevice;

        public String phone() {
            return phone;
        }

        public String nickname() {
            return nickname;
        }

        public String profile() {
            return profile;
        }

        public long sex() {
            return sex;
        }

        public String idCard() {
            return idCard;
        }

        public String img() {
            return img;
        }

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

    /** One entry of a user's cloud disk, with the field names of the app's FileEntity. */
    public static final class DiskFile {
        String id;
        String userId;
        String fileName;
        /** "0" for the root. */
        String parentId;
        int isFolder;
        int fileType;
        long fileSize;
        String fileCid;
        String thumbnail;
        String thumbnailCid;
        String coverCid;
        String description;
        String storage = "ipfs";
        int collect;
        /** 1: put in the trash (its contents go with it). */
        int is_del;
        /** Created, in seconds. */
        long ptime;
        long accessCount;
        /** Last change and last opening, in milliseconds (not sent). */
        long mtime;
        long accessed;

        public String id() {
            return id;
        }

        public String fileName() {
            return fileName;
        }

        public String parentId() {
            return parentId;
        }

        public boolean trashed() {
            return is_del == 1;
        }
    }

    /** One share of a user's files, as ShareDetailEntity names its fields (file: the first of them). */
    public static final class Share {
        String id;
        String userId;
        List<String> fileIds = new ArrayList<>();
        String code;
        String link;
        String content;
        /** 0 for good, 1 for shareDays days. */
        int shareType;
        /** In seconds. */
        long shareTime;
        long expirationTime;
        /** 0 sharing, 1 paused, 2 stopped for good (or run out). */
        int status;

        public String id() {
            return id;
        }
    }

    /** One offline (magnet) download task, as OfflineDownloadEntity names its fields. */
    public static final class MagnetTask {
        String id;
        String user_id;
        String url;
        String parent_id;
        String name;
        String type;
        /** queue, running, pause, outgiving, error, finished */
        String status;
        String progress = "0";
        String message;
        String file_id;
        String file_name;
        String file_size;
        String icon_link;
        String create_time;
        String update_time;

        public String id() {
            return id;
        }

        public String status() {
            return status;
        }

        public String url() {
            return url;
        }

        public String parentId() {
            return parent_id;
        }
    }

    /** One resource seed (a magnet link) of the resource library, as SeedEntity names its fields. */
    public static final class Seed {
        long id;
        String magnet;
        String name;
    }

    /** One video of the resource library, as ResouceEntity names its fields (the file stored on the node). */
    public static final class Video {
        long id;
        String name;
        String fileName;
        String fileCid;
        long fileSize;
        String fileType = "video";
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
        long nextFileId = 1;
        Map<String, DiskFile> diskFiles = new LinkedHashMap<>();
        long nextShareId = 1;
        Map<String, Share> shares = new LinkedHashMap<>();
        // transfer: offline (magnet) download tasks and the resource seeds operators publish
        long nextMagnetTaskId = 1;
        Map<String, MagnetTask> magnetTasks = new LinkedHashMap<>();
        long nextSeedId = 1;
        Map<String, Seed> seeds = new LinkedHashMap<>();
        long nextVideoId = 1;
        List<Video> videos = new ArrayList<>();
        // wallet: per-user balances, member and points orders, bills, and the offers the server makes
        Map<String, Wallet> wallets = new LinkedHashMap<>();
        long nextOrderId = 1;
        Map<String, Order> orders = new LinkedHashMap<>();
        long nextBillId = 1;
        List<Bill> bills = new ArrayList<>();
        List<MemberChannel> memberChannels = new ArrayList<>(java.util.Arrays.asList(
                new MemberChannel("vip_pay_year", "VIP one year", "198", 198, 0),
                new MemberChannel("vip_pay_integral", "VIP one year with points", "9900 points", 0, 9900)));
        boolean rechargeEnable = true;
        boolean withdrawalEnable = false;
        boolean transferEnable = true;
        /** Points per 100 yuan of a top-up. */
        long integralProportion = 500;
        String withdrawFeeRate = "0.001";
        // account settings part: feedback sent, AI chat roles (prompts) and each user's AI chats
        List<JsonObject> feedback = new ArrayList<>();
        List<JsonObject> aiPrompts = new ArrayList<>();
        Map<String, List<JsonObject>> aiChats = new LinkedHashMap<>();
        List<String> defaultAvatars = new ArrayList<>();
        // backup part: each AI chat's messages (by chat id) and each user's contacts backups
        Map<String, List<JsonObject>> aiMessages = new LinkedHashMap<>();
        Map<String, List<JsonObject>> contactBackups = new LinkedHashMap<>();
        // gallery part: each user's cloud album entries (AlbumApi) and the next entry id
        Map<String, List<JsonObject>> albums = new LinkedHashMap<>();
        long nextAlbumId = 1;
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

    /** The entries [keep] takes, newest (last stored) first. */
    static <T> List<T> newestFirst(Iterable<T> all, java.util.function.Predicate<? super T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(0, t);
        return out;
    }

    static String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    // ---- accounts

    public synchronized User userByToken(String token) {
        return token == null || token.isEmpty() ? null : userWhere(u -> token.equals(u.token));
    }

    private User userWhere(java.util.function.Predicate<User> test) {
        for (User u : state.users.values()) if (test.test(u)) return u;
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
        u.inviteCode = randomDigits(8);
        u.created = System.currentTimeMillis() / 1000;
        state.users.put(u.id, u);
        save();
        return u;
    }

    /** disk: what only the operator does, make a user a member (isVip 2) until the deadline, in seconds. */
    public synchronized void makeMember(String userId, long deadline) {
        User u = state.users.get(userId);
        u.isVip = 2;
        u.vipDeadline = deadline;
        save();
    }

    synchronized User userByPhone(String phone) {
        return userWhere(u -> phone.equals(u.phone));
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

    // ---- cloud disk

    private static final String[][] TYPES = {
            {"1", "txt", "md", "log", "csv", "json", "xml", "html"}, {"2", "jpg", "jpeg", "png", "gif", "bmp", "webp"},
            {"3", "mp4", "mkv", "avi", "mov", "flv", "wmv", "ts", "m3u8"}, {"4", "mp3", "wav", "flac", "aac", "m4a", "ogg"},
            {"6", "doc", "docx"}, {"7", "xls", "xlsx"}, {"8", "ppt", "pptx"}, {"9", "pdf"}, {"10", "apk"}};

    /** FileEntity's fileType for a name: 1 text, 2 image, 3 video, 4 audio, 6 word, 7 excel, 8 ppt, 9 pdf, 10 app, else 5. */
    static int fileType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
        for (String[] t : TYPES) {
            for (int i = 1; i < t.length; i++) if (t[i].equals(ext)) return Integer.parseInt(t[0]);
        }
        return 5;
    }

    public synchronized DiskFile diskFile(String id) {
        return id == null ? null : state.diskFiles.get(id);
    }

    /** All entries of a user, the trash included. */
    public synchronized List<DiskFile> diskFiles(String userId) {
        List<DiskFile> out = new ArrayList<>();
        for (DiskFile f : state.diskFiles.values()) if (f.userId.equals(userId)) out.add(f);
        return out;
    }

    /** Not in the trash, nor inside a trashed folder. */
    synchronized boolean visible(DiskFile f) {
        for (DiskFile x = f; x != null; x = diskFile(x.parentId)) {
            if (x.is_del == 1) return false;
            if ("0".equals(x.parentId)) return true;
        }
        return false;
    }

    /** A folder's entries that are not in the trash. */
    synchronized List<DiskFile> children(DiskFile folder) {
        List<DiskFile> out = new ArrayList<>();
        for (DiskFile f : state.diskFiles.values()) {
            if (folder.id.equals(f.parentId) && f.is_del == 0) out.add(f);
        }
        return out;
    }

    synchronized long folderSize(DiskFile folder) {
        long size = 0;
        for (DiskFile c : children(folder)) size += c.isFolder == 1 ? folderSize(c) : c.fileSize;
        return size;
    }

    /** The folders from the root down to the entry's parent. */
    synchronized List<DiskFile> ancestors(DiskFile f) {
        List<DiskFile> out = new ArrayList<>();
        for (DiskFile p = diskFile(f.parentId); p != null; p = diskFile(p.parentId)) out.add(0, p);
        return out;
    }

    /** Checks that a target folder is "0" or one of the user's folders outside the trash. */
    private void checkFolder(String userId, String parentId) {
        if ("0".equals(parentId)) return;
        DiskFile p = diskFile(parentId);
        if (p == null || !p.userId.equals(userId) || p.isFolder != 1 || !visible(p)) {
            throw new StubServer.ApiError(404, "no such folder " + parentId);
        }
    }

    private static String checkName(String name) {
        if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(400, "a name is required");
        if (name.contains("/") || name.equals(".") || name.equals("..")) {
            throw new StubServer.ApiError(400, "not a valid name: " + name);
        }
        return name.trim();
    }

    private boolean taken(String userId, String parentId, String name, DiskFile except) {
        for (DiskFile f : state.diskFiles.values()) {
            if (f != except && f.userId.equals(userId) && parentId.equals(f.parentId) && f.is_del == 0
                    && f.fileName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The name, or "name(1).ext", "name(2).ext"... when the folder already holds it. */
    private String freeName(String userId, String parentId, String name, DiskFile except) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        String n = name;
        for (int i = 1; taken(userId, parentId, n, except); i++) n = base + "(" + i + ")" + ext;
        return n;
    }

    /** A new folder (its name must be free in the parent) or a stored file (renamed to a free name). */
    synchronized DiskFile addDiskFile(String userId, String parentId, String name, boolean folder, String cid,
                                      long size) {
        checkFolder(userId, parentId);
        name = checkName(name);
        if (folder && taken(userId, parentId, name, null)) {
            throw new StubServer.ApiError(400, "a file named " + name + " is already there");
        }
        DiskFile f = new DiskFile();
        f.id = String.valueOf(state.nextFileId++);
        f.userId = userId;
        f.parentId = parentId;
        f.fileName = folder ? name : freeName(userId, parentId, name, null);
        f.isFolder = folder ? 1 : 0;
        f.fileType = folder ? 0 : fileType(name);
        f.fileCid = cid;
        f.fileSize = folder ? 0 : size;
        f.mtime = System.currentTimeMillis();
        f.ptime = f.mtime / 1000;
        state.diskFiles.put(f.id, f);
        save();
        return f;
    }

    synchronized void updateDiskFile(DiskFile f, java.util.function.Consumer<DiskFile> change) {
        change.accept(f);
        save();
    }

    synchronized void renameDiskFile(DiskFile f, String name) {
        name = checkName(name);
        if (taken(f.userId, f.parentId, name, f)) throw new StubServer.ApiError(400, "a file named " + name + " is already there");
        f.fileName = name;
        if (f.isFolder == 0) f.fileType = fileType(name);
        f.mtime = System.currentTimeMillis();
        save();
    }

    private boolean inside(DiskFile f, String folderId) {
        for (DiskFile x = diskFile(folderId); x != null; x = diskFile(x.parentId)) if (x == f) return true;
        return false;
    }

    synchronized void moveDiskFile(DiskFile f, String parentId) {
        checkFolder(f.userId, parentId);
        if (inside(f, parentId)) throw new StubServer.ApiError(400, "a folder can't go into itself");
        if (parentId.equals(f.parentId)) return;
        f.fileName = freeName(f.userId, parentId, f.fileName, f);
        f.parentId = parentId;
        f.mtime = System.currentTimeMillis();
        save();
    }

    /** Copies an entry (a folder with what it holds) into a folder. */
    synchronized DiskFile copyDiskFile(DiskFile f, String parentId) {
        checkFolder(f.userId, parentId);
        if (inside(f, parentId)) throw new StubServer.ApiError(400, "a folder can't go into itself");
        return saveDiskFileCopy(f, f.userId, parentId);
    }

    /** Into the trash, or back out of it (to the root when its folder is gone or trashed). */
    synchronized void trashDiskFile(DiskFile f, boolean trash) {
        if (trash) {
            if (!visible(f)) return;
            f.is_del = 1;
        } else {
            if (f.is_del == 0) return;
            f.is_del = 0;
            DiskFile p = diskFile(f.parentId);
            if (!"0".equals(f.parentId) && (p == null || !visible(p))) f.parentId = "0";
            f.fileName = freeName(f.userId, f.parentId, f.fileName, f);
        }
        f.mtime = System.currentTimeMillis();
        save();
    }

    /** Deletes an entry for good, with everything inside it. */
    synchronized void removeDiskFile(DiskFile f) {
        for (DiskFile x : new ArrayList<>(state.diskFiles.values())) {
            if (f.id.equals(x.parentId)) removeDiskFile(x);
        }
        state.diskFiles.remove(f.id);
        save();
    }

    // ---- shares

    synchronized Share addShare(String userId, List<String> fileIds, String code, int shareDays, String content,
                                String linkBase) {
        Share sh = new Share();
        sh.id = String.valueOf(state.nextShareId++);
        sh.userId = userId;
        sh.fileIds.addAll(fileIds);
        sh.code = code == null || code.trim().isEmpty() ? null : code.trim();
        sh.content = content;
        // the web page a link opens hands shareId (the id in Base64) and type on to the app's loongbox:// link
        sh.link = linkBase + "/s?shareId=" + ShareApi.linkId(sh.id) + "&type=clouds";
        sh.shareTime = System.currentTimeMillis() / 1000;
        sh.shareType = shareDays > 0 ? 1 : 0;
        sh.expirationTime = shareDays > 0 ? sh.shareTime + shareDays * 86400L : 0;
        state.shares.put(sh.id, sh);
        save();
        return sh;
    }

    public synchronized Share share(String id) {
        Share sh = id == null ? null : state.shares.get(id);
        if (sh != null && sh.status != 2 && sh.shareType == 1 && sh.expirationTime <= System.currentTimeMillis() / 1000) {
            sh.status = 2;
            save();
        }
        return sh;
    }

    /** A user's shares, newest first. */
    synchronized List<Share> shares(String userId) {
        List<Share> out = new ArrayList<>();
        for (String id : new ArrayList<>(state.shares.keySet())) {
            Share sh = share(id);
            if (sh.userId.equals(userId)) out.add(0, sh);
        }
        return out;
    }

    synchronized void setShareStatus(Share sh, int status) {
        sh.status = status;
        save();
    }

    synchronized void removeShare(Share sh) {
        state.shares.remove(sh.id);
        save();
    }

    // ---- transfer: membership, offline (magnet) download tasks, resource seeds

    /** Makes a user a member for a year (isVip 2, what the app counts as a member) or takes it away (isVip 0). */
    public synchronized void setMember(String userId, boolean member) {
        User u = state.users.get(userId);
        u.isVip = member ? 2 : 0;
        u.vipDeadline = member ? System.currentTimeMillis() / 1000 + 365 * 86400L : 0;
        save();
    }

    synchronized boolean isMember(User u) {
        return u.isVip == 2 && u.vipDeadline > System.currentTimeMillis() / 1000;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    synchronized MagnetTask addMagnetTask(String userId, String parentId, String url, String name) {
        checkFolder(userId, parentId);
        MagnetTask t = new MagnetTask();
        t.id = String.valueOf(state.nextMagnetTaskId++);
        t.user_id = userId;
        t.parent_id = parentId;
        t.url = url;
        t.name = name;
        t.type = "bt_manager";
        t.status = "queue";
        t.create_time = now();
        t.update_time = t.create_time;
        state.magnetTasks.put(t.id, t);
        save();
        return t;
    }

    public synchronized MagnetTask magnetTask(String id) {
        return id == null ? null : state.magnetTasks.get(id);
    }

    /** A user's tasks, newest first. */
    public synchronized List<MagnetTask> magnetTasks(String userId) {
        return newestFirst(state.magnetTasks.values(), t -> t.user_id.equals(userId));
    }

    synchronized void removeMagnetTask(MagnetTask t) {
        state.magnetTasks.remove(t.id);
        save();
    }

    /** What fetching the torrent does to a task (the outside world's part): its status, progress and message. */
    public synchronized void setMagnetTask(String id, String status, int progress, String message) {
        MagnetTask t = state.magnetTasks.get(id);
        t.status = status;
        t.progress = String.valueOf(progress);
        t.message = message;
        t.update_time = now();
        save();
    }

    /** Publishes a seed in the resource library; returns its id. */
    public synchronized long addSeed(String name, String magnet) {
        Seed s = new Seed();
        s.id = state.nextSeedId++;
        s.name = name;
        s.magnet = magnet;
        state.seeds.put(String.valueOf(s.id), s);
        save();
        return s.id;
    }

    /** Publishes a video in the resource library (its bytes kept on the node); returns its id. */
    public synchronized long addVideo(String name, byte[] bytes) throws IOException {
        Video v = new Video();
        v.id = state.nextVideoId++;
        v.name = name;
        v.fileName = name;
        v.fileCid = Ipfs.cid(bytes);
        v.fileSize = bytes.length;
        putBlock(v.fileCid, bytes);
        state.videos.add(v);
        save();
        return v.id;
    }

    synchronized List<Video> videos() {
        return new ArrayList<>(state.videos);
    }

    synchronized Seed seed(String id) {
        return id == null ? null : state.seeds.get(id);
    }

    synchronized List<Seed> seeds() {
        return new ArrayList<>(state.seeds.values());
    }

    // ---- share part: saving another user's (or a snapshot's) entries into a user's disk

    /** A copy of the entry (with its contents) into a folder of the user's disk, under a free name. */
    synchronized DiskFile saveDiskFileCopy(DiskFile f, String userId, String parentId) {
        checkFolder(userId, parentId);
        List<DiskFile> children = f.isFolder == 1 ? children(f) : new ArrayList<>();
        DiskFile c = StubServer.GSON.fromJson(StubServer.GSON.toJson(f), DiskFile.class);
        c.id = String.valueOf(state.nextFileId++);
        c.userId = userId;
        c.parentId = parentId;
        c.fileName = freeName(userId, parentId, f.fileName, null);
        c.collect = 0;
        c.accessCount = 0;
        c.accessed = 0;
        c.mtime = System.currentTimeMillis();
        c.ptime = c.mtime / 1000;
        state.diskFiles.put(c.id, c);
        for (DiskFile x : children) saveDiskFileCopy(x, userId, c.id);
        save();
        return c;
    }
    // ---- wallet

    /** One user's wallet: cash in cents, points, and the pay password. */
    public static final class Wallet {
        String userId;
        long balance;
        long frozenAmount;
        long income;
        long expend;
        long integralBalance;
        long integralFrozen;
        long integralIncome;
        long integralExpend;
        String payPassword;

        public long balance() {
            return balance;
        }

        public long integralBalance() {
            return integralBalance;
        }

        public String payPassword() {
            return payPassword;
        }
    }

    /** A membership or points top-up order. Status 1 unpaid, 4 paid. */
    public static final class Order {
        String id;
        String userId;
        /** "member" or "integral". */
        String kind;
        String payType;
        String payChannel;
        /** Price in yuan. */
        long amount;
        /** Points the order costs (member) or brings (top-up). */
        long integral;
        int status = 1;
        long created;

        public String id() {
            return id;
        }

        public String userId() {
            return userId;
        }

        public String kind() {
            return kind;
        }

        public boolean paid() {
            return status == 4;
        }
    }

    /** One line of a user's cash or points bills. */
    public static final class Bill {
        String id;
        String userId;
        boolean points;
        String category;
        /** "in" or "out". */
        String type;
        long amount;
        /** In seconds. */
        long createTime;
        String orderId;
        String payMethod;
        String orderName;
        String otherUserId;
        String otherName;
    }

    /** A way to buy membership, as PayMemberChannelEntity names its fields. */
    public static final class MemberChannel {
        String pay_type;
        String pay_name;
        String pay_content;
        int amount;
        int integral;

        MemberChannel(String payType, String payName, String payContent, int amount, int integral) {
            this.pay_type = payType;
            this.pay_name = payName;
            this.pay_content = payContent;
            this.amount = amount;
            this.integral = integral;
        }
    }

    synchronized List<User> users() {
        return new ArrayList<>(state.users.values());
    }
    // ---- account settings (account part)

    /** PC logins waiting for a phone: uuid -> 0 waiting, 1 scanned, 2 approved, 3 cancelled (memory only). */
    private final Map<String, Integer> pcLogins = new HashMap<>();
    private final Map<String, String> pcLoginUsers = new HashMap<>();
    /** ID card numbers the face service finds verified (memory only): none unless a test says so. */
    private final Map<String, String> faceVerified = new HashMap<>();

    synchronized void updateUser(User u, java.util.function.Consumer<User> change) {
        change.accept(u);
        save();
    }

    /** The user's wallet, made empty on first use. */
    public synchronized Wallet wallet(String userId) {
        Wallet w = state.wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            w.userId = userId;
            state.wallets.put(userId, w);
        }
        return w;
    }

    /** Sets a user's cash balance (cents) and points, as the operator's back office would. */
    public synchronized void setBalances(String userId, long balanceCents, long integral) {
        Wallet w = wallet(userId);
        w.balance = balanceCents;
        w.integralBalance = integral;
        save();
    }

    synchronized void changeWallet(String userId, java.util.function.Consumer<Wallet> change) {
        change.accept(wallet(userId));
        save();
    }

    synchronized List<MemberChannel> memberChannels() {
        return new ArrayList<>(state.memberChannels);
    }

    synchronized boolean[] integralSwitches() {
        return new boolean[]{state.rechargeEnable, state.withdrawalEnable, state.transferEnable};
    }

    synchronized long integralProportion() {
        return state.integralProportion;
    }

    synchronized String withdrawFeeRate() {
        return state.withdrawFeeRate;
    }

    synchronized Order newOrder(String userId, String kind, String payType, String payChannel, long amount,
                                long integral) {
        Order o = new Order();
        o.id = "O" + (state.nextOrderId++);
        o.userId = userId;
        o.kind = kind;
        o.payType = payType;
        o.payChannel = payChannel;
        o.amount = amount;
        o.integral = integral;
        o.created = System.currentTimeMillis() / 1000;
        state.orders.put(o.id, o);
        save();
        return o;
    }

    public synchronized Order order(String id) {
        return id == null ? null : state.orders.get(id);
    }

    /** A user's orders, oldest first. */
    public synchronized List<Order> orders(String userId) {
        List<Order> out = new ArrayList<>();
        for (Order o : state.orders.values()) if (o.userId.equals(userId)) out.add(o);
        return out;
    }

    synchronized Bill addBill(String userId, boolean points, String category, String type, long amount,
                              String orderId, String payMethod, String orderName, String otherUserId,
                              String otherName) {
        Bill b = new Bill();
        b.id = String.valueOf(state.nextBillId++);
        b.userId = userId;
        b.points = points;
        b.category = category;
        b.type = type;
        b.amount = amount;
        b.createTime = System.currentTimeMillis() / 1000;
        b.orderId = orderId;
        b.payMethod = payMethod;
        b.orderName = orderName;
        b.otherUserId = otherUserId;
        b.otherName = otherName;
        state.bills.add(b);
        save();
        return b;
    }

    /** A user's cash or points bills, newest first. */
    synchronized List<Bill> bills(String userId, boolean points) {
        return newestFirst(state.bills, b -> b.userId.equals(userId) && b.points == points);
    }

    /** Makes the user a member for a year more (from now, or from the running membership's end). */
    synchronized void addMembership(User u) {
        long now = System.currentTimeMillis() / 1000;
        u.isVip = 2;
        u.vipDeadline = Math.max(now, u.vipDeadline) + 365L * 86400;
        save();
    }

    /**
     * What the payment platform tells the server once the user has paid: a member order makes its user a
     * member, a points order adds its points. Only tests call this; no payment in the app marks anything paid.
     */
    public synchronized void markOrderPaid(String orderId) {
        Order o = order(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.status == 4) return;
        o.status = 4;
        String method = "YEWU_003".equals(o.payChannel) ? "wechat" : "alipay";
        if ("member".equals(o.kind)) {
            addMembership(userById(o.userId));
        } else {
            Wallet w = wallet(o.userId);
            w.integralBalance += o.integral;
            w.integralIncome += o.integral;
            addBill(o.userId, true, "recharge", "in", o.integral, o.id, method, "Points top-up", null, null);
        }
        save();
    }

    synchronized void removeUser(User u) {
        state.users.remove(u.id);
        save();
    }

    /** The user whose invite code this is, or null. */
    synchronized User userByInviteCode(String code) {
        return code == null ? null : userWhere(u -> code.equals(u.inviteCode));
    }

    synchronized List<User> invitees(User inviter) {
        List<User> out = new ArrayList<>();
        for (User u : state.users.values()) if (inviter.id.equals(u.inviterId)) out.add(u);
        return out;
    }

    synchronized void addFeedback(JsonObject f) {
        state.feedback.add(f);
        save();
    }

    /** The feedback a user sent, oldest first. */
    public synchronized List<JsonObject> feedback(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : state.feedback) if (userId.equals(f.get("userId").getAsString())) out.add(f);
        return out;
    }

    /** Publishes an AI chat role (what the AI tab offers as prompts). */
    public synchronized void addAiPrompt(String name, String response) {
        addAiPrompt(name, response, false);
    }

    /** Publishes an AI chat role; one with voice answers aloud (enableOutputVoice 1). */
    public synchronized void addAiPrompt(String name, String response, boolean voice) {
        JsonObject p = new JsonObject();
        p.addProperty("id", state.aiPrompts.size() + 1);
        p.addProperty("name", name);
        p.addProperty("response", response);
        p.addProperty("enableOutputVoice", voice ? 1 : 0);
        state.aiPrompts.add(p);
        save();
    }

    /** Publishes an avatar (the CID of its image) users may pick. */
    public synchronized void addDefaultAvatar(String cid) {
        state.defaultAvatars.add(cid);
        save();
    }

    synchronized List<String> defaultAvatars() {
        return new ArrayList<>(state.defaultAvatars);
    }

    synchronized List<JsonObject> aiPrompts() {
        return new ArrayList<>(state.aiPrompts);
    }

    synchronized List<JsonObject> aiChats(String userId) {
        List<JsonObject> chats = state.aiChats.get(userId);
        return chats == null ? new ArrayList<>() : new ArrayList<>(chats);
    }

    /** A PC's login QR code (what the PC shows); returns its uuid. */
    public synchronized String newPcLogin() {
        String uuid = randomHex(8);
        pcLogins.put(uuid, 0);
        return uuid;
    }

    /** 0 waiting, 1 scanned, 2 approved, 3 cancelled; null for no such login. */
    public synchronized Integer pcLoginStatus(String uuid) {
        return pcLogins.get(uuid);
    }

    /** The account a PC login was approved for, or null. */
    public synchronized String pcLoginUser(String uuid) {
        return pcLoginUsers.get(uuid);
    }

    synchronized void setPcLogin(String uuid, int status, String userId) {
        pcLogins.put(uuid, status);
        if (userId != null) pcLoginUsers.put(uuid, userId);
    }

    /** The face service's answer for an ID card and name (as a test sets it; otherwise not verified). */
    public synchronized void setFaceVerified(String idCard, String name) {
        faceVerified.put(idCard, name);
    }

    synchronized boolean faceVerified(String idCard, String name) {
        return name != null && name.equals(faceVerified.get(idCard));
    }

    // ---- backup part: AI chats and their messages, contacts backups

    /**
     * Adds a question and its answer to the user's chat [chatId], or to a new chat titled by the question
     * (with the role of [promptId]) when chatId is null; returns the chat id, null for no such chat.
     */
    synchronized String aiAsk(String userId, String chatId, int promptId, String question, String answer) {
        List<JsonObject> chats = state.aiChats.computeIfAbsent(userId, k -> new ArrayList<>());
        JsonObject chat = null;
        for (JsonObject c : chats) if (c.get("id").getAsString().equals(chatId)) chat = c;
        if (chat == null) {
            if (chatId != null) return null;
            chat = new JsonObject();
            chat.addProperty("id", randomHex(8));
            chat.addProperty("title", question);
            for (JsonObject p : state.aiPrompts) if (p.get("id").getAsInt() == promptId) chat.add("role", p.deepCopy());
            chats.add(0, chat);
        }
        String id = chat.get("id").getAsString();
        List<JsonObject> messages = state.aiMessages.computeIfAbsent(id, k -> new ArrayList<>());
        messages.add(aiMessage(question, "user"));
        messages.add(aiMessage(answer, "assistant"));
        save();
        return id;
    }

    private static JsonObject aiMessage(String content, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("id", randomHex(8));
        m.addProperty("content", content);
        m.addProperty("role", role);
        m.addProperty("ctime", System.currentTimeMillis() / 1000);
        return m;
    }

    private boolean ownsChat(String userId, String chatId) {
        for (JsonObject c : aiChats(userId)) if (c.get("id").getAsString().equals(chatId)) return true;
        return false;
    }

    /** The messages of the user's chat, oldest first; null for no such chat. */
    synchronized List<JsonObject> aiMessages(String userId, String chatId) {
        if (!ownsChat(userId, chatId)) return null;
        return new ArrayList<>(state.aiMessages.getOrDefault(chatId, new ArrayList<>()));
    }

    /** Deletes one of the user's chats (all of them when chatId is null); false for no such chat. */
    synchronized boolean aiDelete(String userId, String chatId) {
        if (chatId != null && !ownsChat(userId, chatId)) return false;
        List<JsonObject> chats = state.aiChats.getOrDefault(userId, new ArrayList<>());
        for (java.util.Iterator<JsonObject> it = chats.iterator(); it.hasNext(); ) {
            String id = it.next().get("id").getAsString();
            if (chatId == null || chatId.equals(id)) {
                it.remove();
                state.aiMessages.remove(id);
            }
        }
        save();
        return true;
    }

    /** Keeps a contacts backup (the list as the app encrypted it) as the user's newest. */
    synchronized void addContactsBackup(String userId, String contacts, int count, String deviceBrand) {
        JsonObject b = new JsonObject();
        b.addProperty("contacts", contacts);
        b.addProperty("count", count);
        b.addProperty("ctime", System.currentTimeMillis() / 1000);
        b.addProperty("deviceBrand", deviceBrand);
        state.contactBackups.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, b);
        save();
    }

    /** The user's contacts backups, newest first. */
    synchronized List<JsonObject> contactsBackups(String userId) {
        return new ArrayList<>(state.contactBackups.getOrDefault(userId, new ArrayList<>()));
    }

    // ---- gallery part: the cloud album

    /** Runs [change] over the user's album entries (trashed ones included) and keeps what it did. */
    synchronized <T> T album(String userId, java.util.function.Function<List<JsonObject>, T> change) {
        T out = change.apply(state.albums.computeIfAbsent(userId, k -> new ArrayList<>()));
        save();
        return out;
    }

    synchronized long nextAlbumId() {
        return state.nextAlbumId++;
    }
}
