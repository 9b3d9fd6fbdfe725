package core;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Go node library (gomobile "core") that keeps the app's peer-to-peer data on the local
 * IPFS node: users, chat records and messages, articles. The node can't be had; this keeps that data in
 * memory for the process (a record names the other user as its messages introduce them, and shows its last
 * message's text). Each call takes the app's JSON parameters and answers the reply envelope
 * {"code": 200, "message": .., "data": ..}; an unknown id answers code 404.
 */
public class NewTestNode {
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<JsonObject> records = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, ChatListenHandler> listeners = new LinkedHashMap<>();
    private ChatFailMessageHandler failHandler;

    // ---- users ----

    public synchronized String userRegister(Node node, String json, String repoPath) {
        JsonObject p = parse(json);
        String name = str(p, "userName") != null ? str(p, "userName") : str(p, "phone");
        for (JsonObject u : users.values()) {
            if (name != null && (name.equals(str(u, "userName")) || name.equals(str(u, "phone")))) return fail(409, "user exists");
        }
        JsonObject u = p.deepCopy();
        u.addProperty("id", newId());
        users.put(str(u, "id"), u);
        return ok(u);
    }

    public synchronized String userLogin(String json) {
        JsonObject p = parse(json);
        String name = str(p, "userName") != null ? str(p, "userName") : str(p, "phone");
        for (JsonObject u : users.values()) {
            boolean same = name != null && (name.equals(str(u, "userName")) || name.equals(str(u, "phone")));
            if (same && eq(str(p, "password"), str(u, "password"))) {
                String token = newId();
                tokens.put(token, str(u, "id"));
                JsonObject login = new JsonObject();
                login.addProperty("token", token);
                login.add("userInfo", u);
                return ok(login);
            }
        }
        return fail(404, "wrong user name or password");
    }

    public synchronized String userLoginOut(String json) {
        tokens.remove(str(parse(json), "token"));
        return ok(null);
    }

    public synchronized String userQuery(String json) {
        JsonObject p = parse(json);
        String id = str(p, "id") != null ? str(p, "id") : tokens.get(str(p, "token"));
        JsonObject u = id == null ? null : users.get(id);
        return u == null ? fail(404, "no such user") : ok(u);
    }

    public synchronized String userUpdate(Node node, String json) {
        JsonObject p = parse(json);
        JsonObject u = users.get(str(p, "id"));
        if (u == null) return fail(404, "no such user");
        for (Map.Entry<String, JsonElement> e : p.entrySet()) if (!e.getValue().isJsonNull()) u.add(e.getKey(), e.getValue());
        return ok(u);
    }

    public synchronized String chatUsersUpdate(String json) {
        for (JsonElement e : parseArray(json)) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "id") == null) continue;
            JsonObject old = users.get(str(u, "id"));
            if (old == null) users.put(str(u, "id"), u.deepCopy());
            else for (Map.Entry<String, JsonElement> f : u.entrySet()) if (!f.getValue().isJsonNull()) old.add(f.getKey(), f.getValue());
        }
        return ok(null);
    }

    public synchronized String friendUpdateNickname(String json) {
        JsonObject p = parse(json);
        String id = str(p, "friendId") != null ? str(p, "friendId") : str(p, "id");
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) return fail(404, "no such user");
        u.addProperty("nickname", str(p, "nickname"));
        return ok(null);
    }

    // ---- chat ----

    public synchronized String chatCreateRecord(Node node, String json) {
        JsonObject p = parse(json);
        learn(p);
        String from = str(p, "fromId"), to = str(p, "toId");
        for (JsonObject r : records) {
            if ((eq(from, str(r, "fromId")) && eq(to, str(r, "toId"))) || (eq(from, str(r, "toId")) && eq(to, str(r, "fromId")))) return ok(record(r, from));
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("fromId", from);
        r.addProperty("toId", to);
        r.addProperty("ptime", now());
        copyUser(r, "from", from);
        copyUser(r, "to", to);
        records.add(r);
        return ok(record(r, from));
    }

    public synchronized String chatRecordList(String json) {
        String me = me(parse(json));
        JsonArray list = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(records);
        sorted.sort((a, b) -> Long.compare(b.get("ptime").getAsLong(), a.get("ptime").getAsLong()));
        for (JsonObject r : sorted) {
            if (me == null || eq(me, str(r, "fromId")) || eq(me, str(r, "toId"))) list.add(record(r, me));
        }
        return ok(list);
    }

    public synchronized String chatRecordDel(String json) {
        String id = str(parse(json), "id");
        boolean removed = records.removeIf(r -> eq(id, str(r, "id")));
        messages.removeIf(m -> eq(id, str(m, "recordId")));
        return removed ? ok(null) : fail(404, "no such record");
    }

    public synchronized String chatUserIdList(String json) {
        String me = me(parse(json));
        JsonArray ids = new JsonArray();
        for (JsonObject r : records) {
            String other = eq(me, str(r, "fromId")) ? str(r, "toId") : eq(me, str(r, "toId")) ? str(r, "fromId") : null;
            if (other != null && !ids.contains(gson.toJsonTree(other))) ids.add(other);
        }
        return ok(ids);
    }

    public void chatFailMsgHandler(ChatFailMessageHandler handler) {
        failHandler = handler;
    }

    public String chatSendMsg(Node node, String json, ChatFailMessageHandler handler) {
        return send(json, handler);
    }

    public String chatSendMsg2(Node node, String json) {
        return send(json, failHandler);
    }

    private String send(String json, ChatFailMessageHandler handler) {
        JsonObject m;
        ChatListenHandler listener;
        synchronized (this) {
            JsonObject p = parse(json);
            JsonObject r = find(records, str(p, "recordId"));
            if (r == null) {
                if (handler != null) handler.handle(json);
                return fail(404, "no such record");
            }
            m = new JsonObject();
            m.addProperty("id", newId());
            m.addProperty("content", str(p, "content"));
            JsonObject content = null;
            try {
                JsonElement e = str(p, "content") == null ? null : JsonParser.parseString(str(p, "content"));
                if (e != null && e.isJsonObject()) content = e.getAsJsonObject();
            } catch (RuntimeException notJson) {
                // plain text content
            }
            if (content != null) m.add("msgContent", content);
            m.addProperty("contentType", p.has("contentType") ? p.get("contentType").getAsInt() : 1);
            m.addProperty("fromId", str(p, "fromId"));
            m.addProperty("toId", str(p, "toId"));
            m.addProperty("recordId", str(r, "id"));
            m.addProperty("isRead", 0);
            m.addProperty("isWithdraw", 0);
            m.addProperty("sendState", 1);
            m.addProperty("sendFail", "");
            m.addProperty("msg", "");
            m.addProperty("ptime", now());
            messages.add(m);
            // the record shows the message as its text (a file as its name), with the content beside it
            String text = content == null ? null : str(content, "content") != null && !str(content, "content").isEmpty()
                    ? str(content, "content") : str(content, "fileName");
            r.addProperty("lastMsg", text != null ? text : str(p, "content"));
            r.add("lastMsgEntity", content);
            r.addProperty("ptime", now());
            learn(p);
            learnUsers(p, content);
            listener = listenerOf(str(p, "toId"));
        }
        if (listener != null) {
            JsonObject push = new JsonObject();
            push.addProperty("type", "chat");
            push.add("data", m);
            listener.handle(push.toString());
        } else if (handler != null) {
            // the peer is not listening: the message is handed back for the app to keep elsewhere
            handler.handle(m.toString());
        }
        return ok(m);
    }

    public synchronized String chatMsgList(String json) {
        JsonObject p = parse(json);
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject m : messages) if (eq(str(p, "recordId"), str(m, "recordId"))) own.add(m);
        own.sort((a, b) -> Long.compare(b.get("ptime").getAsLong(), a.get("ptime").getAsLong()));
        int size = p.has("pageSize") ? p.get("pageSize").getAsInt() : 20;
        int page = Math.max(1, p.has("pageNum") ? p.get("pageNum").getAsInt() : 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(own.size(), page * size); i++) list.add(own.get(i));
        return ok(list);
    }

    public synchronized String chatReadMsg(String json) {
        JsonObject p = parse(json);
        if (p.has("ids") && p.get("ids").isJsonArray()) {
            for (JsonElement id : p.getAsJsonArray("ids")) {
                JsonObject m = id.isJsonNull() ? null : find(messages, id.getAsString());
                if (m != null) m.addProperty("isRead", 1);
            }
        }
        return ok(null);
    }

    public synchronized String chatMsgDel(String json) {
        String id = str(parse(json), "id");
        return messages.removeIf(m -> eq(id, str(m, "id"))) ? ok(null) : fail(404, "no such message");
    }

    public synchronized String chatWithdrawMsg(Node node, String json) {
        JsonObject m = find(messages, str(parse(json), "id"));
        if (m == null) return fail(404, "no such message");
        m.addProperty("isWithdraw", 1);
        return ok(null);
    }

    public synchronized String chatSaveOfflineMsgsV2(String json) {
        for (JsonElement e : parseArray(json)) {
            JsonObject o = e.getAsJsonObject();
            if (find(messages, str(o, "msgId")) != null) continue;
            JsonObject m;
            try {
                m = JsonParser.parseString(str(o, "content")).getAsJsonObject();
            } catch (RuntimeException notJson) {
                m = new JsonObject();
                m.addProperty("content", str(o, "content"));
                m.addProperty("toId", str(o, "toId"));
            }
            m.addProperty("id", str(o, "msgId"));
            if (o.has("ptime") && !o.get("ptime").isJsonNull()) m.add("ptime", o.get("ptime"));
            if (!m.has("ptime")) m.addProperty("ptime", now());
            messages.add(m);
        }
        return ok(null);
    }

    /** Registers the listener for the token's user; messages sent to that user are pushed to it. */
    public synchronized void chatListenMsgBlocked(Node node, String token, ChatListenHandler handler) {
        String me = tokens.get(token);
        listeners.put(me != null ? me : token, handler);
    }

    /** Marks the token's user online: their data is kept by chatUsersUpdate/userUpdate. */
    public synchronized void chatListenMsgUpdateUser(Node node, String token) {
        JsonObject u = users.get(tokens.get(token));
        if (u != null) u.addProperty("online", 1);
    }

    // ---- articles ----

    public synchronized String articleAdd(Node node, String json, String repoPath) {
        JsonObject p = parse(json);
        JsonObject a = find(articles, str(p, "id"));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", newId());
            a.addProperty("ptime", now());
            for (String n : new String[]{"playNum", "likeNum", "isLike", "shareNum", "count"}) a.addProperty(n, 0);
            String me = me(p);
            if (me != null && !p.has("userId")) a.addProperty("userId", me);
            articles.add(a);
        }
        for (Map.Entry<String, JsonElement> e : p.entrySet()) if (!e.getKey().equals("id") && !e.getKey().equals("token")) a.add(e.getKey(), e.getValue());
        return ok(a);
    }

    public synchronized String articleCategory(String json) {
        JsonObject p = parse(json);
        String tag = str(p, "tag") != null ? str(p, "tag") : str(p, "category");
        String type = str(p, "accesstoryType"); // the feed's media-type tabs ask by type
        JsonArray list = new JsonArray();
        for (JsonObject a : articles) if ((tag == null || eq(tag, str(a, "tag"))) && (type == null || eq(type, str(a, "accesstoryType")))) list.add(a);
        return ok(page(list, p));
    }

    public synchronized String articleGiveLike(Node node, String json) {
        return count(json, "likeNum", 1, 1);
    }

    public synchronized String articleCancelLike(Node node, String json) {
        return count(json, "likeNum", -1, 0);
    }

    public synchronized String articlePlayAdd(Node node, String json) {
        return count(json, "playNum", 1, -1);
    }

    public synchronized String articleShareAdd(Node node, String json) {
        return count(json, "shareNum", 1, -1);
    }

    public synchronized String articleQuery(String json) {
        JsonObject a = find(articles, str(parse(json), "id"));
        return a == null ? fail(404, "no such article") : ok(a);
    }

    public synchronized String articleSearch(String json) {
        JsonObject p = parse(json);
        String key = str(p, "keyword") != null ? str(p, "keyword") : str(p, "text") != null ? str(p, "text") : str(p, "title");
        JsonArray list = new JsonArray();
        for (JsonObject a : articles) {
            if (key == null || contains(str(a, "title"), key) || contains(str(a, "text"), key) || contains(str(a, "tag"), key)) list.add(a);
        }
        return ok(page(list, p));
    }

    public synchronized String articleRecommend(String json) {
        JsonArray list = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(articles);
        sorted.sort((a, b) -> Integer.compare(b.get("likeNum").getAsInt(), a.get("likeNum").getAsInt()));
        for (JsonObject a : sorted) list.add(a);
        return ok(page(list, parse(json)));
    }

    public synchronized String articleRecommendLimitTenData(String json) {
        JsonArray all = parse(articleRecommend("{}")).getAsJsonArray("data");
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(10, all.size()); i++) list.add(all.get(i));
        return ok(list);
    }

    public synchronized String articleList(String json) {
        JsonArray list = new JsonArray();
        for (int i = articles.size() - 1; i >= 0; i--) list.add(articles.get(i));
        return ok(page(list, parse(json)));
    }

    public synchronized String articleListUser(String json) {
        JsonObject p = parse(json);
        String user = str(p, "userId") != null ? str(p, "userId") : me(p);
        JsonArray list = new JsonArray();
        for (int i = articles.size() - 1; i >= 0; i--) if (eq(user, str(articles.get(i), "userId"))) list.add(articles.get(i));
        return ok(page(list, p));
    }

    /** The articles the token's user liked. */
    public synchronized String articleAboutMe(String json) {
        JsonArray list = new JsonArray();
        for (JsonObject a : articles) if (a.get("isLike").getAsInt() == 1) list.add(a);
        return ok(page(list, parse(json)));
    }

    // ---- helpers ----

    private String count(String json, String field, int delta, int like) {
        JsonObject a = find(articles, str(parse(json), "id"));
        if (a == null) return fail(404, "no such article");
        a.addProperty(field, Math.max(0, a.get(field).getAsInt() + delta));
        if (like >= 0) a.addProperty("isLike", like);
        return ok(a);
    }

    private JsonArray page(JsonArray all, JsonObject p) {
        if (!p.has("pageSize")) return all;
        int size = p.get("pageSize").getAsInt();
        int page = Math.max(1, p.has("pageNum") ? p.get("pageNum").getAsInt() : 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return list;
    }

    private JsonObject record(JsonObject r, String me) {
        JsonObject copy = r.deepCopy();
        boolean mine = eq(me, str(r, "fromId"));
        String other = mine ? str(r, "toId") : str(r, "fromId");
        JsonObject u = other == null ? null : users.get(other);
        if (u != null) {
            copy.addProperty("name", str(u, "nickname") != null ? str(u, "nickname") : str(u, "userName"));
            copy.addProperty("img", str(u, "img"));
        }
        int unread = 0;
        for (JsonObject m : messages) {
            if (eq(str(r, "id"), str(m, "recordId")) && !eq(me, str(m, "fromId")) && m.get("isRead").getAsInt() == 0) unread++;
        }
        copy.addProperty("unreadMsgNum", unread);
        return copy;
    }

    private void copyUser(JsonObject r, String side, String id) {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) return;
        r.addProperty(side + "Img", str(u, "img"));
        r.addProperty(side + "Phone", str(u, "phone"));
        r.addProperty(side + "PeerId", str(u, "peerId"));
        r.addProperty(side + "NickName", str(u, "nickname"));
    }

    /** A call naming both the caller's token and its own id (fromId) tells the node whose token it is. */
    private void learn(JsonObject p) {
        String token = str(p, "token"), from = str(p, "fromId");
        if (token != null && from != null && !tokens.containsKey(token)) tokens.put(token, from);
    }

    /**
     * A message tells the node who its two users are: the receiver as the sender's app knows it ({@code peer}:
     * id, peerId, name, nickname, img) and the sender as its content is signed (name, avatar).
     */
    private void learnUsers(JsonObject p, JsonObject content) {
        JsonElement peer = p.get("peer");
        if (peer != null && peer.isJsonObject() && eq(str(peer.getAsJsonObject(), "id"), str(p, "toId"))) {
            JsonObject q = peer.getAsJsonObject();
            know(str(p, "toId"), str(q, "nickname"), str(q, "img"), str(q, "peerId"), str(q, "name"));
        }
        if (content != null) know(str(p, "fromId"), str(content, "name"), str(content, "avatar"), null, null);
    }

    private void know(String id, String nickname, String img, String peerId, String userName) {
        if (id == null || (nickname == null && img == null && peerId == null && userName == null)) return;
        JsonObject u = users.computeIfAbsent(id, k -> {
            JsonObject n = new JsonObject();
            n.addProperty("id", k);
            return n;
        });
        if (nickname != null) u.addProperty("nickname", nickname);
        if (img != null) u.addProperty("img", img);
        if (peerId != null) u.addProperty("peerId", peerId);
        if (userName != null) u.addProperty("userName", userName);
    }

    /** The listener of a user: registered under its id, or under a token the node knows as its. */
    private ChatListenHandler listenerOf(String userId) {
        if (userId == null) return null;
        if (listeners.containsKey(userId)) return listeners.get(userId);
        for (Map.Entry<String, ChatListenHandler> e : listeners.entrySet()) {
            if (userId.equals(tokens.get(e.getKey()))) return e.getValue();
        }
        return null;
    }

    private String me(JsonObject p) {
        String byToken = tokens.get(str(p, "token"));
        return byToken != null ? byToken : str(p, "fromId");
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        if (id == null) return null;
        for (JsonObject o : list) if (id.equals(str(o, "id"))) return o;
        return null;
    }

    private String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o.toString();
    }

    private static String fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString();
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonArray parseArray(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean contains(String s, String key) {
        return s != null && s.contains(key);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
