/*
 * Holds one server's comments and behaviour counts in memory, with one FeedApi per server kept in
 * a weak map so a test can read it back through of(server) after register. Every route reaches the
 * instance's synchronized methods. add files a reply to a reply under its top-level comment, so
 * threads are never deeper than two levels, and delete takes a comment's replies with it. list
 * filters by post, parent or writer before page slices the result into {count, data}. Ids come
 * from a counter that starts at 1 for each server.
 */
package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * feed part: comments on the feed's posts (/cmsprovider/v1/comment/*; the posts themselves are kept by the
 * IPFS node) as CommentEntity reads them, replies under a top-level comment (parentId "0"), and the user
 * behaviour record (/cmsprovider/v1/stat/userSelect). Kept in memory.
 */
public final class FeedApi {

    private static final Map<StubServer, FeedApi> PARTS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private long nextId = 1;
    /** Comments by id: {id, articleId, auserId, content, parentId, userId, ptime}. */
    private final Map<String, JsonObject> comments = new LinkedHashMap<>();
    /** userId -> (behaviour type -> times recorded). */
    private final Map<String, Map<Integer, Integer>> selects = new HashMap<>();

    private FeedApi(StubServer server) {
        this.store = server.store();
    }

    /** The feed part of a running server, for a test's look at what it stored. */
    public static FeedApi of(StubServer server) {
        return PARTS.get(server);
    }

    static void register(StubServer server) {
        FeedApi f = new FeedApi(server);
        PARTS.put(server, f);
        String p = "/cmsprovider/v1/comment/";
        server.post(p + "Add", true, call -> f.add(call.user, call.required("articleId"), call.string("auserId"),
                call.required("content"), call.string("parentId")));
        server.post(p + "Delete", true, call -> f.delete(call.user, call.required("id")));
        server.post(p + "FindLv1", true, call -> f.page(f.list(call.required("articleId"), "0", null),
                call.number("pageNum", 1), call.number("pageSize", 20)));
        server.post(p + "Find", true, call -> f.page(f.list(null, call.required("parentId"), null),
                call.number("pageNum", 1), call.number("pageSize", 20)));
        // One user's comments: the userId asked for, else the caller's.
        server.post(p + "List", true, call -> f.page(f.list(null, null,
                call.string("userId") != null ? call.string("userId") : call.user.id()),
                call.number("pageNum", 1), call.number("pageSize", 20)));
        server.post("/cmsprovider/v1/stat/userSelect", true, call -> f.select(call.user.id(), call.number("type", 0)));
    }

    /** The contents of a post's comments and replies, oldest first. */
    public synchronized List<String> comments(String articleId) {
        List<String> out = new ArrayList<>();
        for (JsonObject c : comments.values()) if (articleId.equals(c.get("articleId").getAsString())) out.add(c.get("content").getAsString());
        return out;
    }

    /** How often a user's behaviour of this type was recorded. */
    public synchronized int selects(String userId, int type) {
        return selects.getOrDefault(userId, Collections.emptyMap()).getOrDefault(type, 0);
    }

    private synchronized JsonObject add(Store.User user, String articleId, String auserId, String content, String parentId) {
        String parent = parentId == null || parentId.isEmpty() ? "0" : parentId;
        if (!parent.equals("0")) {
            JsonObject top = comments.get(parent);
            if (top == null) throw new StubServer.ApiError(404, "no such comment");
            // a reply to a reply goes under its top-level comment
            if (!top.get("parentId").getAsString().equals("0")) parent = top.get("parentId").getAsString();
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.addProperty("articleId", articleId);
        c.addProperty("auserId", auserId);
        c.addProperty("content", content);
        c.addProperty("parentId", parent);
        c.addProperty("userId", user.id());
        c.addProperty("ptime", System.currentTimeMillis() / 1000);
        comments.put(c.get("id").getAsString(), c);
        return entity(c);
    }

    /** Only its writer deletes a comment; its replies go with it. */
    private synchronized boolean delete(Store.User user, String id) {
        JsonObject c = comments.get(id);
        if (c == null) throw new StubServer.ApiError(404, "no such comment");
        if (!user.id().equals(c.get("userId").getAsString())) throw new StubServer.ApiError(403, "not your comment");
        comments.remove(id);
        comments.values().removeIf(r -> id.equals(r.get("parentId").getAsString()));
        return true;
    }

    private synchronized List<JsonObject> list(String articleId, String parentId, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (articleId != null && !articleId.equals(c.get("articleId").getAsString())) continue;
            if (parentId != null && !parentId.equals(c.get("parentId").getAsString())) continue;
            if (userId != null && !userId.equals(c.get("userId").getAsString())) continue;
            out.add(entity(c));
        }
        return out;
    }

    /** BasePaging: {count, data}. */
    private JsonObject page(List<JsonObject> all, int pageNum, int pageSize) {
        JsonArray data = new JsonArray();
        long from = (long) Math.max(1, pageNum) - 1;
        from *= Math.max(1, pageSize);
        for (long i = from; i < Math.min(all.size(), from + Math.max(1, pageSize)); i++) data.add(all.get((int) i));
        return StubServer.paging(all.size(), data);
    }

    /** CommentEntity: the writer's nickname and avatar, and a top-level comment's reply count. */
    private JsonObject entity(JsonObject c) {
        JsonObject e = c.deepCopy();
        Store.User u = store.userById(c.get("userId").getAsString());
        e.addProperty("nickname", u == null ? null : u.nickname());
        e.addProperty("img", u == null ? null : u.img());
        int count = 0;
        for (JsonObject r : comments.values()) if (c.get("id").getAsString().equals(r.get("parentId").getAsString())) count++;
        e.addProperty("count", count);
        return e;
    }

    private synchronized Object select(String userId, int type) {
        selects.computeIfAbsent(userId, k -> new HashMap<>()).merge(type, 1, Integer::sum);
        return null;
    }
}
