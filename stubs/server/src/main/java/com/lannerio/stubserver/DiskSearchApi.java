/*
 * Registers the disk search routes on the server, each reading the shared Store for the calling
 * user. The name search and the user search both add to one in-memory keyword tally, locked on the
 * map itself, which the hot-keywords route sorts by count and cuts to ten. The name search pages
 * by id after lastId, not by page number, while the user search and the trash list page through
 * Call.page. Stats and delete answer 404 for a file that is missing or belongs to another user.
 */
package com.lannerio.stubserver;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud disk search screen's calls: search the caller's disk by name (fileLikeSearch), the hot keywords (the
 * words searched most, counted as searches come in), users by nickname, a file's stats, and the older delete
 * calls (fileDel, the trash as a list).
 */
final class DiskSearchApi {

    private DiskSearchApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        // keyword -> times searched (every user's searches)
        Map<String, Integer> searched = new LinkedHashMap<>();

        // {fileName, lastId, pageSize}: the caller's files and folders outside the trash whose name holds the
        // key, by id; a page goes on after lastId
        server.post("/cmsprovider/v1.2/cloud/fileLikeSearch", true, call -> {
            String key = call.string("fileName");
            count(searched, key);
            String last = call.string("lastId");
            int size = call.string("pageSize") == null ? 20 : Math.max(1, (int) Double.parseDouble(call.string("pageSize")));
            List<Store.DiskFile> hits = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (store.visible(f) && holds(f.fileName, key)) hits.add(f);
            }
            hits.sort(Comparator.comparingLong(f -> Long.parseLong(f.id)));
            List<JsonObject> out = new ArrayList<>();
            for (Store.DiskFile f : hits) {
                if (last != null && !last.isEmpty() && Long.parseLong(f.id) <= Long.parseLong(last)) continue;
                if (out.size() == size) break;
                out.add(Disk.entity(store, f, false));
            }
            return out;
        });

        // SearchHotEntity {name, searchNum}, most searched first
        server.post("/cmsprovider/v2.1/discuss/hotKeywords", true, call -> {
            List<Map.Entry<String, Integer>> words;
            synchronized (searched) {
                words = new ArrayList<>(searched.entrySet());
            }
            words.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> w : words.subList(0, Math.min(10, words.size()))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", w.getKey());
                o.addProperty("searchNum", w.getValue());
                out.add(o);
            }
            return out;
        });

        // {keywords, pageNum, pageSize}: users whose nickname or id holds the key
        server.post("/cmsprovider/v2.5/user/search", true, call -> {
            String key = call.string("keywords");
            count(searched, key);
            List<JsonObject> out = new ArrayList<>();
            for (Store.User u : store.users()) {
                if (key != null && !key.trim().isEmpty() && (holds(u.nickname, key) || u.id.equals(key.trim()))) {
                    out.add(AccountApi.entity(u, false, false));
                }
            }
            return page(call, out);
        });

        // {id}: FileStatsEntity (the path as folder names, contents counted for a folder)
        server.post("/cmsprovider/v2.4/file/stats", true, call -> {
            Store.DiskFile f = store.diskFile(call.required("id"));
            if (f == null || !f.userId.equals(call.user.id())) throw new StubServer.ApiError(404, "no such file");
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("fileName", f.fileName);
            o.addProperty("fileType", f.fileType);
            o.addProperty("isFolder", f.isFolder);
            o.addProperty("ctime", f.ptime);
            List<String> path = new ArrayList<>();
            for (Store.DiskFile d : store.ancestors(f)) path.add(d.fileName);
            o.add("filePath", StubServer.GSON.toJsonTree(path));
            o.addProperty("fileSize", f.fileSize);
            o.addProperty("fileSizef", Disk.sizeText(f.fileSize));
            if (f.isFolder == 1) {
                int files = 0, folders = 0;
                for (Store.DiskFile c : store.children(f)) {
                    if (c.isFolder == 1) folders++;
                    else files++;
                }
                long size = store.folderSize(f);
                o.addProperty("subfiles", files);
                o.addProperty("subfolders", folders);
                o.addProperty("subfileSize", size);
                o.addProperty("subfileSizef", Disk.sizeText(size));
            }
            return o;
        });

        // {ids}: into the trash, as fileLogicDel
        server.post("/cmsprovider/v1.2/cloud/fileDel", true, call -> {
            List<String> ids = new ArrayList<>();
            for (com.google.gson.JsonElement e : array(call, "ids")) {
                Store.DiskFile f = store.diskFile(e.getAsString());
                if (f == null || !f.userId.equals(call.user.id())) throw new StubServer.ApiError(404, "no such file");
                store.trashDiskFile(f, true);
                ids.add(f.id);
            }
            return ids;
        });

        // {pageNum, pageSize}: the entries put in the trash, as a list
        server.post("/cmsprovider/v2.0/file/deleteList", true, call -> {
            List<JsonObject> out = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (f.is_del == 1) out.add(Disk.entity(store, f, false));
            }
            return page(call, out);
        });
    }

    /** One page of a list: pageNum from 1, pageSize 20 unless given. */
    private static List<JsonObject> page(StubServer.Call call, List<JsonObject> out) {
        return call.page(out, "pageNum", "pageSize");
    }

    private static com.google.gson.JsonArray array(StubServer.Call call, String name) {
        com.google.gson.JsonElement e = call.params().get(name);
        if (e == null || !e.isJsonArray()) throw new StubServer.ApiError(400, name + " is required");
        return e.getAsJsonArray();
    }

    private static void count(Map<String, Integer> searched, String key) {
        if (key == null || key.trim().isEmpty()) return;
        synchronized (searched) {
            searched.merge(key.trim(), 1, Integer::sum);
        }
    }

    private static boolean holds(String name, String key) {
        return key == null || key.trim().isEmpty()
                || (name != null && name.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT)));
    }
}
