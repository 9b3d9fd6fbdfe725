package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Opening a share and saving from it (the share part): verify a share's code (ShareResultEntity
 * {shareUserInfo, shareFileInfo}), list a shared folder, save shared files or a resource's snapshot files
 * into the caller's disk. Shares are made and managed in Disk.
 */
final class ShareApi {

    private ShareApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // {id, code}: the sharer and the shared entries; open without a token (the result screen offers login)
        server.post("/cmsprovider/v2.0/cloud/verifyCode", false, call -> {
            Store.Share sh = store.share(call.required("id").trim());
            if (sh == null) throw new StubServer.ApiError(404, "the share does not exist");
            if (sh.status != 0) throw new StubServer.ApiError(400, "the share has been stopped");
            if (sh.code != null && !sh.code.equalsIgnoreCase(String.valueOf(call.string("code")).trim())) {
                throw new StubServer.ApiError(400, "wrong extraction code");
            }
            Store.User owner = store.userById(sh.userId);
            JsonArray files = new JsonArray();
            for (String id : sh.fileIds) {
                Store.DiskFile f = store.diskFile(id);
                if (f != null && store.visible(f)) files.add(Disk.entity(store, f, false));
            }
            JsonObject o = new JsonObject();
            o.add("shareUserInfo", owner == null ? null : AccountApi.entity(owner, false, false));
            o.add("shareFileInfo", files);
            return o;
        });

        // {parentId, userId}: a folder of a shared tree (the caller's own when userId is absent)
        server.post("/cmsprovider/v2.0/cloud/folderList", true, call -> children(store, call, true));
        server.post("/cmsprovider/v2.0/cloud/fileList", true, call -> children(store, call, false));

        // {ids, parentId, shareUserId}: copies of the sharer's entries (folders with their contents)
        server.post("/cmsprovider/v2.0/cloud/saveShareFiles", true, call -> {
            String owner = call.required("shareUserId");
            String to = parent(call);
            List<String> out = new ArrayList<>();
            for (Store.DiskFile f : files(store, call)) {
                if (!owner.equals(f.userId) || !shared(store, f)) throw new StubServer.ApiError(404, "no such shared file " + f.id);
                out.add(store.saveDiskFileCopy(f, call.user.id(), to).id);
            }
            return out;
        });

        // {ids (snapshot ids: the stored copies a resource post's attachments name), parentId, articleId}; each id
        // once; a paid resource's copies go only to its author and buyers
        server.post("/cmsprovider/v2.0/cloud/saveSnapshotFiles", true, call -> {
            call.required("articleId");
            String to = parent(call);
            List<String> out = new ArrayList<>();
            for (Store.DiskFile f : new java.util.LinkedHashSet<>(files(store, call))) {
                if (f.userId.startsWith(ResourcesApi.SNAPSHOT_OWNER) && !ResourcesApi.of(server).mayTake(
                        Integer.parseInt(f.userId.substring(ResourcesApi.SNAPSHOT_OWNER.length())), call.user.id())) {
                    throw new StubServer.ApiError(400, "buy the resource to save its files");
                }
                out.add(store.saveDiskFileCopy(f, call.user.id(), to).id);
            }
            return out;
        });
    }

    /** The id a share link carries (the app decodes it with Base64). */
    static String linkId(String shareId) {
        return Base64.getEncoder().encodeToString(shareId.getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the entry is, or lies inside, an entry of a live share. */
    private static boolean shared(Store store, Store.DiskFile f) {
        List<Store.DiskFile> chain = new ArrayList<>(store.ancestors(f));
        chain.add(f);
        for (Store.Share sh : store.shares(f.userId)) {
            if (sh.status != 0) continue;
            for (Store.DiskFile x : chain) {
                if (sh.fileIds.contains(x.id)) return true;
            }
        }
        return false;
    }

    private static List<Store.DiskFile> files(Store store, StubServer.Call call) {
        JsonElement e = call.params().get("ids");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) throw new StubServer.ApiError(400, "ids is required");
        List<Store.DiskFile> out = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray()) {
            String s = id.isJsonNull() ? null : id.getAsString();
            if (s != null && s.endsWith(".0")) s = s.substring(0, s.length() - 2);
            Store.DiskFile f = s == null ? null : store.diskFile(s);
            if (f == null || !store.visible(f)) throw new StubServer.ApiError(404, "no such file " + s);
            out.add(f);
        }
        return out;
    }

    private static String parent(StubServer.Call call) {
        String p = call.string("parentId");
        return p == null || p.isEmpty() ? "0" : p;
    }

    private static List<JsonObject> children(Store store, StubServer.Call call, boolean folders) {
        String user = call.string("userId");
        if (user == null || user.isEmpty()) user = call.user.id();
        String parent = parent(call);
        if (!user.equals(call.user.id())) {
            Store.DiskFile p = store.diskFile(parent);
            if (p == null || !user.equals(p.userId) || !shared(store, p)) throw new StubServer.ApiError(404, "no such shared folder " + parent);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Store.DiskFile f : store.diskFiles(user)) {
            if (parent.equals(f.parentId) && store.visible(f) && (f.isFolder == 1) == folders) out.add(Disk.entity(store, f, false));
        }
        return out;
    }
}
