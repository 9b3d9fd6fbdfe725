/*
 * Registers the offline-download and resource-library routes, all reading and writing the shared
 * Store. add and seed/download create tasks after the member check, and list filters the caller's
 * tasks by status and slices a page by hand. remove and retry act only on tasks the caller owns,
 * and a retry refuses the whole batch unless every task is failed or paused. A seed id sent as a
 * decimal such as "12.0" is cut back to "12" before the lookup.
 */
package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Offline (magnet) downloads and the resource library's seeds and videos. A task is added as "queue" into a folder of
 * the caller's disk, listed by status, removed, and retried (a failed or paused one goes back to "queue").
 * Fetching the torrent is the outside world's: only Store.setMagnetTask moves a task on. Adding, retrying
 * and sending a seed to offline download are for members. Tasks answer as OfflineDownloadEntity in
 * BaseTasksPaging {total, page, page_size, tasks}; seeds as SeedEntity in BaseRowsPaging {count, rows}.
 */
final class MagnetApi {

    /** magnet:?xt=urn:btih:<40 hex digits or 32 base32 letters>, the only link kind a task takes. */
    private static final Pattern MAGNET = Pattern.compile(
            "^magnet:\\?(?:.*&)?xt=urn:btih:([0-9a-fA-F]{40}|[A-Za-z2-7]{32})(?:&.*)?$");

    private MagnetApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // {parent_id, upload_type, url, params}
        server.post("/api/v1/task/add", true, call -> {
            member(store, call);
            String url = call.required("url").trim();
            String parent = call.string("parent_id") == null || call.string("parent_id").isEmpty() ? "0" : call.string("parent_id");
            return task(store.addMagnetTask(call.user.id(), parent, url, linkName(url)));
        });

        // {page, page_size, status: [...]}: the caller's tasks in those statuses, newest first
        server.post("/api/v1/task/list", true, call -> {
            List<String> statuses = strings(call.params().get("status"));
            List<Store.MagnetTask> all = new ArrayList<>();
            for (Store.MagnetTask t : store.magnetTasks(call.user.id())) {
                if (statuses.isEmpty() || statuses.contains(t.status)) all.add(t);
            }
            int page = Math.max(1, call.number("page", 1)), size = Math.max(1, call.number("page_size", 20));
            JsonArray tasks = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) tasks.add(task(all.get(i)));
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.addProperty("page", page);
            o.addProperty("page_size", size);
            o.add("tasks", tasks);
            return o;
        });

        // {task_ids: [...], type}: answers the removed ids (the app hands on only an answer with data)
        server.post("/api/v1/task/remove", true, call -> {
            JsonArray ids = new JsonArray();
            for (Store.MagnetTask t : owned(store, call)) {
                store.removeMagnetTask(t);
                ids.add(t.id);
            }
            return ids;
        });

        // {task_ids: [...], type}: failed or paused tasks go back to the queue; answers them
        server.post("/api/v1/task/retry", true, call -> {
            member(store, call);
            List<Store.MagnetTask> tasks = owned(store, call);
            for (Store.MagnetTask t : tasks) {
                if (!"error".equals(t.status) && !"pause".equals(t.status)) {
                    throw new StubServer.ApiError(400, "only a failed or paused task can be retried");
                }
            }
            JsonArray out = new JsonArray();
            for (Store.MagnetTask t : tasks) {
                store.setMagnetTask(t.id, "queue", Integer.parseInt(t.progress), null);
                out.add(task(t));
            }
            return out;
        });

        // {page_seq, page_size, keyword}: the seeds whose name holds the keyword
        server.post("/cloud-resource/v1/seeds", true, call -> {
            String keyword = call.string("keyword") == null ? "" : call.string("keyword").trim().toLowerCase(Locale.ROOT);
            List<Store.Seed> all = new ArrayList<>();
            for (Store.Seed s : store.seeds()) {
                if (s.name.toLowerCase(Locale.ROOT).contains(keyword)) all.add(s);
            }
            int page = Math.max(1, call.number("page_seq", 1)), size = Math.max(1, call.number("page_size", 20));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                Store.Seed s = all.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("magnet", s.magnet);
                o.addProperty("name", s.name);
                o.addProperty("process", "0");
                o.addProperty("status", "created");
                rows.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", all.size());
            o.add("rows", rows);
            return o;
        });

        // {seed_id}: an offline download task of the seed's link into the caller's root folder
        server.post("/cloud-resource/v1/videos", true, call -> videos(store, call));

        server.post("/cloud-resource/v1/seed/download", true, call -> {
            member(store, call);
            String id = call.required("seed_id");
            Store.Seed s = store.seed(id.contains(".") ? String.valueOf((long) Double.parseDouble(id)) : id);
            if (s == null) throw new StubServer.ApiError(404, "no such seed " + id);
            return task(store.addMagnetTask(call.user.id(), "0", s.magnet, s.name));
        });
    }

    /** {page_seq, page_size, keyword}: ResouceEntity rows of the library's videos whose name holds the keyword, newest first. */
    private static Object videos(Store store, StubServer.Call call) {
        String keyword = call.string("keyword") == null ? "" : call.string("keyword").trim().toLowerCase(Locale.ROOT);
        List<Store.Video> all = new ArrayList<>();
        for (Store.Video v : store.videos()) if (v.name.toLowerCase(Locale.ROOT).contains(keyword)) all.add(0, v);
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("rows", StubServer.GSON.toJsonTree(call.page(all, "page_seq", "page_size")));
        return o;
    }

    private static void member(Store store, StubServer.Call call) {
        if (!store.isMember(call.user)) throw new StubServer.ApiError(403, "offline downloads are for members");
    }

    /** The task's name: the link's dn, else its info hash; a link that is no magnet link is refused. */
    private static String linkName(String url) throws UnsupportedEncodingException {
        Matcher m = MAGNET.matcher(url);
        if (!m.matches()) throw new StubServer.ApiError(400, "not a magnet link: " + url);
        for (String pair : url.substring("magnet:?".length()).split("&")) {
            if (pair.startsWith("dn=") && pair.length() > 3) return URLDecoder.decode(pair.substring(3), "UTF-8");
        }
        return m.group(1).toLowerCase(Locale.ROOT);
    }

    private static List<Store.MagnetTask> owned(Store store, StubServer.Call call) {
        List<Store.MagnetTask> out = new ArrayList<>();
        for (String id : strings(call.params().get("task_ids"))) {
            Store.MagnetTask t = store.magnetTask(id);
            if (t == null || !t.user_id.equals(call.user.id())) throw new StubServer.ApiError(404, "no such task " + id);
            out.add(t);
        }
        if (out.isEmpty()) throw new StubServer.ApiError(400, "task_ids is required");
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        }
        return out;
    }

    /** OfflineDownloadEntity */
    static JsonObject task(Store.MagnetTask t) {
        return StubServer.GSON.toJsonTree(t).getAsJsonObject();
    }
}
