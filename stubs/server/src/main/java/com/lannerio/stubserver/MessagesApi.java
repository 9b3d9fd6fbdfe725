package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * messages part: the message centre (/message-center/mail/v1/...): system messages and bulletins with their
 * unread count, chats between users (customer service among them) and each user's block/allow lists. System
 * messages, bulletins and customer-service accounts are what only the operator adds: public methods tests call
 * ({@link #of}). Kept in memory.
 */
public final class MessagesApi {

    private static final Map<StubServer, MessagesApi> PARTS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private final StubServer server;
    private long nextId = 1;
    /** System messages: {id, userId (null = everyone), title, content, img, createdAt}. */
    private final List<JsonObject> systemMessages = new ArrayList<>();
    /** Ids of system messages each user has read. */
    private final Map<String, Set<Long>> readSystem = new HashMap<>();
    private final List<JsonObject> bulletins = new ArrayList<>();
    /** Chat messages: {id, senderId, recipientId, content, type, updatedAt} plus read. */
    private final List<JsonObject> chats = new ArrayList<>();
    private final Set<Long> readChats = new HashSet<>();
    private final Set<String> customerService = new HashSet<>();
    /** userId -> 1 blacklist mode (the default), 2 whitelist mode. */
    private final Map<String, Integer> listMode = new HashMap<>();
    /** userId -> (listed userId -> BlackListUserEntity). */
    private final Map<String, Map<String, JsonObject>> blacklists = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> whitelists = new HashMap<>();
    /** Chat messages the node could not hand to an offline peer: {content, msgId, toId, ptime}, oldest first. */
    private final List<JsonObject> offline = new ArrayList<>();
    /** Why a user may be reported from a chat (what TipOffsType lists). */
    private static final List<String> REPORT_TYPES = Collections.unmodifiableList(java.util.Arrays.asList("Spam", "Harassment", "Fraud", "Other"));
    /** Reports of users from a chat: {userId, reportId, type, content, pictures}. */
    private final List<JsonObject> reports = new ArrayList<>();

    private MessagesApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    /** The message centre of a running server, for a test's operator calls. */
    public static MessagesApi of(StubServer server) {
        return PARTS.get(server);
    }

    static void register(StubServer server) {
        MessagesApi m = new MessagesApi(server);
        PARTS.put(server, m);
        String p = "/message-center/mail/v1/";

        // Listing a user's system messages marks them read.
        server.get(p + "sys-messages-notices", true, call -> m.readSystemMessages(call.user.id()));
        server.get(p + "get-sys-notices", true, call -> StubServer.paging(m.copy(m.bulletins)));
        server.get(p + "statistics-unread", true, call -> {
            JsonObject o = new JsonObject();
            o.addProperty("messageCount", m.unread(call.user.id()));
            return o;
        });

        server.get(p + "interact-messages", true, call -> StubServer.paging(m.interactions(call.user.id())));

        server.get(p + "customer-service-users", true, call -> m.customerServiceUsers());
        server.get(p + "customer-service-chats", true, call -> m.chatRecords(call.user.id(), true));
        server.get(p + "chats", true, call -> m.chatRecords(call.user.id(), false));
        server.post(p + "send-chat", true, call -> m.send(call.user, call.required("recipientId"),
                call.required("content"), call.params().has("type") ? call.params().get("type").getAsInt() : 0));
        server.get(p + "chat-infos", true, call -> m.chatInfos(call.user.id(), call.required("userId"),
                intArg(call, "pageNum", 1), intArg(call, "pageSize", 20)));
        server.get(p + "unread-chats", true, call -> m.unreadChats(call.user.id(), call.required("userId")));
        // Deletes the conversation with recipientId (chats list row) for both sides' view of the caller.
        server.post(p + "delete-chat", true, call -> m.deleteChat(call.user.id(), call.string("recipientId")));
        server.post(p + "delete-chat-infos", true, call -> m.deleteChat(call.user.id(), call.string("userId")));
        server.get(p + "get-users", true, call -> m.users(call.user.id(), call.string("search"),
                intArg(call, "pageNum", 1), intArg(call, "pageSize", 20)));

        // Reporting a user from a chat (ReportFragment): the reasons, then {reportType, reportId (the user), type
        // (one of the reasons), content, pictures}
        server.post("/cmsprovider/v1/article/TipOffsType", true, call -> REPORT_TYPES);
        server.post("/cmsprovider/v1/article/TipOffs", true, call -> {
            synchronized (m) {
                if (m.store.userById(call.required("reportId")) == null) throw new StubServer.ApiError(400, "no such user");
                if (!REPORT_TYPES.contains(call.required("type"))) throw new StubServer.ApiError(400, "choose a reason");
                JsonObject r = new JsonObject();
                r.addProperty("userId", call.user.id());
                for (String k : new String[]{"reportType", "reportId", "type", "content", "pictures"}) r.addProperty(k, call.string(k));
                m.reports.add(r);
                return true;
            }
        });

        // LikeEntity rows {articleId, id, img, name, nickname, ptime, sex}: who liked the caller's resources, newest first
        server.post("/cmsprovider/v1/user/receiveLikes", true, call -> {
            List<JsonObject> out = new ArrayList<>();
            ResourcesApi r = ResourcesApi.of(server);
            for (JsonObject like : r == null ? new ArrayList<JsonObject>() : r.likesOf(call.user.id())) {
                Store.User u = m.store.userById(like.get("userId").getAsString());
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("articleId", like.get("articleId").getAsString());
                o.addProperty("id", u.id());
                o.addProperty("img", u.img());
                o.addProperty("name", u.nickname());
                o.addProperty("nickname", u.nickname());
                o.addProperty("ptime", like.get("ptime").getAsLong());
                o.addProperty("sex", u.sex());
                out.add(o);
            }
            return call.page(out, "pageNum", "pageSize");
        });

        // The chat server's offline messages (api/v1/chat/offline/...): kept for the recipient until it
        // downloads and deletes them.
        String o = "/api/v1/chat/offline/";
        server.post(o + "upload", true, call -> m.uploadOffline(call.user.id(), call.params()));
        server.post(o + "download", true, call -> m.offlineOf(call.user.id()));
        server.post(o + "delete", true, call -> m.deleteOffline(call.user.id(), call));

        server.get(p + "blackWhitelist-status", true, call -> status(m.mode(call.user.id())));
        server.post(p + "update-blackWhitelist", true, call -> {
            int type = intArg(call, "type", 0);
            if (type != 1 && type != 2) throw new StubServer.ApiError(400, "type must be 1 or 2");
            synchronized (m) {
                m.listMode.put(call.user.id(), type);
            }
            // the app acts on a non-null answer: the mode now in force
            return status(m.mode(call.user.id()));
        });
        server.get(p + "blacklists", true, call -> m.list(m.blacklists, call.user.id()));
        server.get(p + "whitelists", true, call -> m.list(m.whitelists, call.user.id()));
        server.post(p + "add-blacklist", true, call -> m.add(m.blacklists, call.user.id(),
                call.required("refuseUserId"), call.string("refuseUserName"), call.string("refuseUserImg")));
        server.post(p + "add-whitelists", true, call -> {
            JsonElement list = call.params().get("addWhitelists");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new StubServer.ApiError(400, "addWhitelists is required");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                m.add(m.whitelists, call.user.id(), str(u, "acceptUserId"), str(u, "acceptUserName"),
                        str(u, "acceptUserImg"));
            }
            return m.size(m.whitelists, call.user.id());
        });
        server.post(p + "delete-blacklists", true, call -> m.remove(m.blacklists, call.user.id(), call));
        server.post(p + "delete-whitelists", true, call -> m.remove(m.whitelists, call.user.id(), call));
        // 2 when the caller has blocked refuseUserId, else 1
        server.get(p + "black-status", true, call -> {
            synchronized (m) {
                return status(m.listed(m.blacklists, call.user.id(), call.required("refuseUserId")) ? 2 : 1);
            }
        });
    }

    // ---- operator

    /** Sends a system message to one user (or to everyone when userId is null); returns its id. */
    public synchronized long addSystemMessage(String userId, String title, String content, String imgCid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("userId", userId);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("img", imgCid == null ? "" : imgCid);
        o.addProperty("userImg", "");
        o.addProperty("createdAt", System.currentTimeMillis() / 1000);
        systemMessages.add(o);
        return o.get("id").getAsLong();
    }

    /** Publishes a bulletin (announcement) every user sees. */
    public synchronized void addBulletin(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("img", "");
        o.addProperty("userImg", "");
        o.addProperty("createdAt", System.currentTimeMillis() / 1000);
        bulletins.add(0, o);
    }

    /** Makes an account a customer-service account; returns its user id. */
    public synchronized String addCustomerService(String nickname) {
        Store.User u = store.newUser(null);
        u.nickname = nickname;
        u.role = "1";
        customerService.add(u.id);
        return u.id;
    }

    /** What the customer-service account answers in a chat with userId. */
    public JsonObject reply(String serviceId, String userId, String content) {
        return send(store.userById(serviceId), userId, content, 0);
    }

    /** The chat messages between two users, oldest first: [senderId, content] each. */
    public synchronized List<String[]> conversation(String a, String b) {
        List<String[]> out = new ArrayList<>();
        for (JsonObject c : chats) {
            if (between(c, a, b)) out.add(new String[]{str(c, "senderId"), str(c, "content")});
        }
        return out;
    }

    /** The ids on a user's blacklist (black = true) or whitelist. */
    public synchronized Set<String> listed(String userId, boolean black) {
        Map<String, JsonObject> l = (black ? blacklists : whitelists).get(userId);
        return l == null ? Collections.emptySet() : new HashSet<>(l.keySet());
    }

    /** The offline messages kept for a user: [msgId, content] each, oldest first. */
    public synchronized List<String[]> offlineFor(String userId) {
        List<String[]> out = new ArrayList<>();
        for (JsonObject c : offline) {
            if (userId.equals(str(c, "toId"))) out.add(new String[]{str(c, "msgId"), str(c, "content")});
        }
        return out;
    }

    // ---- calls

    /** A message (MessageEntity) the caller's node could not deliver, kept whole as the content. */
    private synchronized Object uploadOffline(String me, JsonObject msg) {
        String id = str(msg, "id"), to = str(msg, "toId");
        if (id == null || id.isEmpty() || to == null || to.isEmpty()) throw new StubServer.ApiError(400, "id and toId are required");
        if (!me.equals(str(msg, "fromId"))) throw new StubServer.ApiError(403, "not your message");
        if (blocks(to, me)) throw new StubServer.ApiError(403, "the user does not accept your messages");
        offline.removeIf(c -> id.equals(str(c, "msgId")));
        JsonObject c = new JsonObject();
        c.addProperty("content", msg.toString());
        c.addProperty("msgId", id);
        c.addProperty("toId", to);
        c.addProperty("ptime", msg.has("ptime") && !msg.get("ptime").isJsonNull() ? msg.get("ptime").getAsLong()
                : System.currentTimeMillis() / 1000);
        offline.add(c);
        return null;
    }

    private synchronized JsonArray offlineOf(String me) {
        JsonArray a = new JsonArray();
        for (JsonObject c : offline) if (me.equals(str(c, "toId"))) a.add(c.deepCopy());
        return a;
    }

    private synchronized Object deleteOffline(String me, StubServer.Call call) {
        JsonElement ids = call.params().get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError(400, "ids is required");
        }
        for (JsonElement e : ids.getAsJsonArray()) {
            String id = e.isJsonNull() ? null : e.getAsString();
            if (!offline.removeIf(c -> me.equals(str(c, "toId")) && str(c, "msgId").equals(id))) {
                throw new StubServer.ApiError(400, "no such offline message");
            }
        }
        return null;
    }


    private synchronized JsonObject readSystemMessages(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        Set<Long> read = readSystem.computeIfAbsent(userId, k -> new HashSet<>());
        for (int i = systemMessages.size() - 1; i >= 0; i--) {
            JsonObject o = systemMessages.get(i);
            if (o.get("userId").isJsonNull() || userId.equals(o.get("userId").getAsString())) {
                mine.add(o.deepCopy());
                read.add(o.get("id").getAsLong());
            }
        }
        return StubServer.paging(mine);
    }

    private synchronized int unread(String userId) {
        Set<Long> read = readSystem.getOrDefault(userId, Collections.emptySet());
        int n = 0;
        for (JsonObject o : systemMessages) {
            boolean mine = o.get("userId").isJsonNull() || userId.equals(o.get("userId").getAsString());
            if (mine && !read.contains(o.get("id").getAsLong())) n++;
        }
        for (JsonObject c : chats) {
            if (userId.equals(str(c, "recipientId")) && !readChats.contains(c.get("id").getAsLong())) n++;
        }
        return n;
    }

    private synchronized JsonObject customerServiceUsers() {
        List<JsonObject> out = new ArrayList<>();
        for (String id : customerService) out.add(user(store.userById(id)));
        return StubServer.paging(out);
    }

    private synchronized JsonObject send(Store.User sender, String recipientId, String content, int type) {
        if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(400, "content is required");
        Store.User recipient = store.userById(recipientId);
        if (recipient == null) throw new StubServer.ApiError(400, "no such user");
        if (blocks(recipientId, sender.id)) throw new StubServer.ApiError(403, "the user does not accept your messages");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("senderId", sender.id);
        c.addProperty("senderName", sender.nickname);
        c.addProperty("senderImg", sender.img == null ? "" : sender.img);
        c.addProperty("recipientId", recipient.id);
        c.addProperty("recipientName", recipient.nickname);
        c.addProperty("recipientImg", recipient.img == null ? "" : recipient.img);
        c.addProperty("content", content);
        c.addProperty("type", type);
        c.addProperty("role", sender.role);
        c.addProperty("updatedAt", System.currentTimeMillis() / 1000);
        chats.add(c);
        // a null data is not taken as success by the app
        return c.deepCopy();
    }

    /** Whether owner refuses messages from other: on the blacklist, or not on the whitelist in whitelist mode. */
    private boolean blocks(String owner, String other) {
        if (mode(owner) == 2) return !listed(whitelists, owner, other);
        return listed(blacklists, owner, other);
    }

    private synchronized JsonObject chatInfos(String me, String other, int pageNum, int pageSize) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : chats) {
            if (between(c, me, other)) {
                all.add(c);
                if (me.equals(str(c, "recipientId"))) readChats.add(c.get("id").getAsLong());
            }
        }
        // page 1 holds the newest pageSize messages
        int end = Math.max(0, all.size() - (pageNum - 1) * pageSize);
        int start = Math.max(0, end - pageSize);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject c : all.subList(start, end)) page.add(c.deepCopy());
        return StubServer.paging(page);
    }

    private synchronized JsonObject unreadChats(String me, String other) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : chats) {
            if (me.equals(str(c, "recipientId")) && other.equals(str(c, "senderId"))
                    && readChats.add(c.get("id").getAsLong())) {
                out.add(c.deepCopy());
            }
        }
        return StubServer.paging(out);
    }

    /** One row per conversation of me, newest first: the last message and how many are unread. */
    private synchronized JsonObject chatRecords(String me, boolean serviceOnly) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (JsonObject c : chats) {
            String other = me.equals(str(c, "senderId")) ? str(c, "recipientId")
                    : me.equals(str(c, "recipientId")) ? str(c, "senderId") : null;
            if (other == null || serviceOnly != customerService.contains(other)) continue;
            last.remove(other);
            last.put(other, c);
            if (me.equals(str(c, "recipientId")) && !readChats.contains(c.get("id").getAsLong())) {
                unread.merge(other, 1, Integer::sum);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            JsonObject row = e.getValue().deepCopy();
            row.addProperty("unreadNum", unread.getOrDefault(e.getKey(), 0));
            out.add(0, row);
        }
        return StubServer.paging(out);
    }

    private synchronized Object deleteChat(String me, String other) {
        if (other == null || other.isEmpty()) throw new StubServer.ApiError(400, "recipientId is required");
        chats.removeIf(c -> between(c, me, other));
        return null;
    }

    private JsonObject users(String me, String search, int pageNum, int pageSize) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (u.id.equals(me)) continue;
            if (search != null && !search.isEmpty() && (u.nickname == null || !u.nickname.contains(search))) continue;
            out.add(user(u));
        }
        int from = Math.min(out.size(), (pageNum - 1) * pageSize);
        return StubServer.paging(out.subList(from, Math.min(out.size(), from + pageSize)));
    }

    private synchronized int mode(String userId) {
        return listMode.getOrDefault(userId, 1);
    }

    private synchronized JsonObject list(Map<String, Map<String, JsonObject>> lists, String me) {
        JsonArray a = new JsonArray();
        Map<String, JsonObject> l = lists.get(me);
        if (l != null) for (JsonObject o : l.values()) a.add(o.deepCopy());
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    private synchronized Object add(Map<String, Map<String, JsonObject>> lists, String me, String id, String name,
                                    String img) {
        if (id == null || store.userById(id) == null) throw new StubServer.ApiError(400, "no such user");
        if (id.equals(me)) throw new StubServer.ApiError(400, "you can not list yourself");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userName", name);
        // the avatar through the gateway (the app loads it by URL, never an empty one)
        String cid = img != null && !img.isEmpty() ? img : store.userById(id).img;
        o.addProperty("imgUrl", server.baseUrl() + "/ipfs/" + (cid == null ? "" : cid));
        o.addProperty("imgUrlUnique", cid == null ? id : cid);
        o.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        lists.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(id, o);
        return size(lists, me);
    }

    /** What a change of a list answers (the app acts on a non-null answer): how many it now holds. */
    private synchronized JsonObject size(Map<String, Map<String, JsonObject>> lists, String me) {
        JsonObject o = new JsonObject();
        Map<String, JsonObject> l = lists.get(me);
        o.addProperty("count", l == null ? 0 : l.size());
        return o;
    }

    private synchronized Object remove(Map<String, Map<String, JsonObject>> lists, String me, StubServer.Call call) {
        JsonElement ids = call.params().get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError(400, "ids is required");
        }
        Map<String, JsonObject> l = lists.get(me);
        for (JsonElement e : ids.getAsJsonArray()) {
            if (l == null || e.isJsonNull() || l.remove(e.getAsString()) == null) {
                throw new StubServer.ApiError(400, "not on the list");
            }
        }
        return size(lists, me);
    }

    private boolean listed(Map<String, Map<String, JsonObject>> lists, String owner, String other) {
        Map<String, JsonObject> l = lists.get(owner);
        return l != null && l.containsKey(other);
    }

    // ---- helpers

    private static boolean between(JsonObject c, String a, String b) {
        String s = str(c, "senderId"), r = str(c, "recipientId");
        return (a.equals(s) && b.equals(r)) || (b.equals(s) && a.equals(r));
    }

    /**
     * InteractMessageEntity rows, newest first: others' comments on the user's resources and others' replies to
     * the user's comments, from what the resources part stores.
     */
    private List<JsonObject> interactions(String me) {
        List<JsonObject> out = new ArrayList<>();
        ResourcesApi r = ResourcesApi.of(server);
        if (r == null) return out;
        Map<Long, ResourcesApi.Comment> byId = new HashMap<>();
        List<ResourcesApi.Comment> all = r.commentList();
        for (ResourcesApi.Comment c : all) byId.put(c.id, c);
        for (ResourcesApi.Comment c : all) {
            if (me.equals(c.userId)) continue;
            ResourcesApi.Article a = r.articleById(c.articleId);
            if (a == null) continue;
            ResourcesApi.Comment parent = c.parentId == 0 ? null : byId.get(c.parentId);
            boolean mine = parent == null ? c.parentId == 0 && me.equals(a.userId) : me.equals(parent.userId);
            if (!mine) continue;
            JsonObject o = new JsonObject();
            Store.User customer = store.userById(c.userId);
            Store.User author = store.userById(a.userId);
            o.addProperty("customerId", c.userId);
            o.addProperty("customerName", customer == null ? null : customer.nickname);
            o.addProperty("customerImg", customer == null ? null : customer.img);
            o.addProperty("customerReplyContent", c.content);
            o.addProperty("replyContent", parent == null ? "" : parent.content);
            o.addProperty("articleId", a.id);
            o.addProperty("articleContent", a.title);
            o.addProperty("articleUserId", a.userId);
            o.addProperty("articleUserName", author == null ? null : author.nickname);
            o.addProperty("pTime", c.ptime);
            o.addProperty("commentId", c.id);
            o.addProperty("parentId", c.parentId);
            o.addProperty("rootId", c.rootId);
            o.addProperty("unreadNum", 0);
            out.add(0, o);
        }
        return out;
    }

    private JsonObject user(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("img", u.img);
        o.addProperty("role", u.role);
        return o;
    }

    private List<JsonObject> copy(List<JsonObject> l) {
        synchronized (this) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : l) out.add(o.deepCopy());
            return out;
        }
    }

    private static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static int intArg(StubServer.Call call, String name, int dflt) {
        String s = call.string(name);
        try {
            return s == null ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, name + " must be a number");
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
