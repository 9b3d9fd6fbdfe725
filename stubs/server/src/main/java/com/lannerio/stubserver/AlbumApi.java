package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The cloud album (cmsprovider v2.0 album/*): each user's backed-up photos and videos as CloudGalleryEntry rows
 * {id, fileHash, fileCreatedAt, fileType, fileCid, coverCid, thumbnailCid, fileName, fileSize, identifier}.
 * album/post adds an uploaded file (its CID must be stored; the same hash twice is kept once), album/all lists
 * the album newest first, trash moves entries to the album's trash, trash/all lists it, trash/recover puts
 * entries back and trash/delete removes them for good. Lists are paged by pageNum (from 1) and pageSize.
 */
final class AlbumApi {

    private AlbumApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();
        String p = "/cmsprovider/v2.0/album/";
        server.post(p + "post", true, call -> {
            String cid = call.required("fileCid");
            String name = call.required("fileName");
            int type = Store.fileType(name);
            if (type != 2 && type != 3) throw new StubServer.ApiError(400, "the album keeps photos and videos only");
            if (store.block(cid) == null) throw new StubServer.ApiError(400, "the file is not uploaded");
            String hash = call.string("fileHash");
            return store.album(call.user.id, album -> {
                for (JsonObject e : album) {
                    if (hash != null && hash.equals(str(e, "fileHash")) && !trashed(e)) return str(e, "id");
                }
                JsonObject e = new JsonObject();
                e.addProperty("id", store.nextAlbumId());
                e.addProperty("fileHash", hash);
                e.addProperty("fileCreatedAt", call.number("fileCreatedAt", (int) (System.currentTimeMillis() / 1000)));
                e.addProperty("fileType", type);
                e.addProperty("fileCid", cid);
                e.addProperty("coverCid", orElse(call.string("coverCid"), ""));
                e.addProperty("thumbnailCid", orElse(call.string("thumbnailCid"), cid));
                e.addProperty("fileName", name);
                e.addProperty("fileSize", Long.parseLong(orElse(call.string("fileSize"), "0").replaceAll("\\.0*$", "")));
                e.addProperty("identifier", orElse(call.string("identifier"), ""));
                e.addProperty("trashed", false);
                album.add(e);
                return str(e, "id");
            });
        });
        server.post(p + "all", true, call -> page(call, store.album(call.user.id, album -> pick(album, false))));
        server.post(p + "trash/all", true, call -> page(call, store.album(call.user.id, album -> pick(album, true))));
        server.post(p + "trash", true, call -> trash(store, call, true));
        server.post(p + "trash/recover", true, call -> trash(store, call, false));
        server.post(p + "trash/delete", true, call -> {
            Set<String> ids = ids(call);
            return store.album(call.user.id, album -> {
                int n = 0;
                for (Iterator<JsonObject> it = album.iterator(); it.hasNext(); ) {
                    JsonObject e = it.next();
                    if (ids.contains(str(e, "id")) && trashed(e)) {
                        it.remove();
                        n++;
                    }
                }
                return done(n);
            });
        });
    }

    /** Puts the asked entries into the trash, or takes them out of it. */
    private static String trash(Store store, StubServer.Call call, boolean trash) {
        Set<String> ids = ids(call);
        return store.album(call.user.id, album -> {
            int n = 0;
            for (JsonObject e : album) {
                if (ids.contains(str(e, "id")) && trashed(e) != trash) {
                    e.addProperty("trashed", trash);
                    n++;
                }
            }
            return done(n);
        });
    }

    /** The ids the app sends as {"ids": [..]}; none is refused. */
    private static Set<String> ids(StubServer.Call call) {
        JsonElement e = call.params().get("ids");
        Set<String> out = new HashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : (JsonArray) e) out.add(id.getAsString().replaceAll("\\.0*$", ""));
        }
        if (out.isEmpty()) throw new StubServer.ApiError(400, "ids is required");
        return out;
    }

    /** The answer to a trash, recover or delete: how many entries it touched; none is refused. */
    private static String done(int n) {
        if (n == 0) throw new StubServer.ApiError(400, "no such photo");
        return String.valueOf(n);
    }

    /** The entries in or out of the trash, newest first, without the trash flag. */
    private static List<JsonObject> pick(List<JsonObject> album, boolean inTrash) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : album) {
            if (trashed(e) != inTrash) continue;
            JsonObject o = e.deepCopy();
            o.remove("trashed");
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(b.get("fileCreatedAt").getAsLong(), a.get("fileCreatedAt").getAsLong()));
        return out;
    }

    private static List<JsonObject> page(StubServer.Call call, List<JsonObject> list) {
        int size = call.number("pageSize", list.size());
        int num = call.number("pageNum", 1);
        if (size <= 0 || num <= 0) return list;
        int from = Math.min(list.size(), (num - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static boolean trashed(JsonObject e) {
        return e.get("trashed").getAsBoolean();
    }

    private static String str(JsonObject e, String name) {
        JsonElement v = e.get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static String orElse(String s, String otherwise) {
        return s == null || s.isEmpty() ? otherwise : s;
    }
}
