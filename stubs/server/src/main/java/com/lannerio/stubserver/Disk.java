package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The cloud disk's calls: each user's folders and files (a tree under parent "0"), rename, move, copy, the
 * trash (move-to-trash, list, recover, delete for good), favourites, descriptions, details and access records.
 * Entries answer as the app's FileEntity names its fields; lists as BasePaging {count, data}.
 */
final class Disk {

    private Disk() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        server.post("/cloudfile/v1/files", true, call -> page(store, call, list(store, call, false)));
        server.post("/cloudfile/v1/folders", true, call -> page(store, call, list(store, call, true)));

        server.post("/cmsprovider/v1.2/cloud/addFolder", true, call ->
                entity(store, store.addDiskFile(call.user.id(), parent(call), call.required("fileName").trim(),
                        true, null, 0), false));

        // {fileName, parentId, fileCid, fileSize, thumbnail/thumbnailCid, cover/coverCid, fileType}: a stored file
        // into a folder; the upload manager adds what it uploaded through the v2.5 form
        StubServer.Handler addFile = call -> {
            Store.DiskFile f = store.addDiskFile(call.user.id(), parent(call), call.required("fileName").trim(),
                    false, call.required("fileCid"), number(call, "fileSize"));
            store.updateDiskFile(f, x -> {
                x.thumbnail = call.string("thumbnail") != null ? call.string("thumbnail") : call.string("thumbnailCid");
                x.thumbnailCid = x.thumbnail;
                x.coverCid = call.string("cover") != null ? call.string("cover") : call.string("coverCid");
                String type = call.string("fileType");
                if (type != null && (int) Double.parseDouble(type) > 0) x.fileType = (int) Double.parseDouble(type);
            });
            return entity(store, f, false);
        };
        server.post("/cmsprovider/v1.2/cloud/addFile", true, addFile);
        server.post("/cmsprovider/v2.5/cloud/add-file", true, addFile);

        // {id, rename}: a new name, unique among the entry's siblings
        server.post("/cmsprovider/v1.2/cloud/fileRename", true, call -> {
            String name = call.required("rename").trim();
            store.renameDiskFile(own(store, call, call.required("id")), name);
            return null;
        });

        server.post("/cmsprovider/v1.2/cloud/fileMove", true, call -> {
            String to = parent(call);
            for (Store.DiskFile f : owned(store, call, "ids")) store.moveDiskFile(f, to);
            return null;
        });

        server.post("/cmsprovider/v1.2/cloud/fileCopy", true, call -> {
            String to = parent(call);
            for (Store.DiskFile f : owned(store, call, "ids")) store.copyDiskFile(f, to);
            return null;
        });

        server.post("/cloudfile/v1/move-to-trash", true, call -> {
            for (Store.DiskFile f : owned(store, call, "fileIds")) store.trashDiskFile(f, true);
            return null;
        });
        server.post("/cmsprovider/v1.2/cloud/fileLogicDel", true, call -> {
            for (Store.DiskFile f : owned(store, call, "ids")) store.trashDiskFile(f, true);
            return null;
        });

        // the entries put in the trash (not the ones inside a trashed folder)
        server.post("/cloudfile/v1/trash-files", true, call -> {
            String key = call.string("fileName");
            List<Store.DiskFile> out = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (f.is_del == 1 && matches(f, key)) out.add(f);
            }
            return page(store, call, sorted(store, out, call));
        });

        server.post("/cmsprovider/v2.0/file/recoverDelete", true, call -> {
            return ids(owned(store, call, "ids"), f -> store.trashDiskFile(f, false));
        });

        server.post("/cmsprovider/v2.0/file/confirmDelete", true, call -> {
            return ids(owned(store, call, "ids"), store::removeDiskFile);
        });

        server.post("/cloudfile/v1/detail", true, call -> entity(store, own(store, call, call.required("id")), true));

        server.post("/cloudfile/v1/edit-file-desc", true, call -> {
            String desc = call.string("description");
            store.updateDiskFile(own(store, call, call.required("id")), f -> f.description = desc);
            return null;
        });

        server.post("/cmsprovider/v2.0/cloud/collect", true, call -> {
            return ids(owned(store, call, "ids"), f -> store.updateDiskFile(f, x -> x.collect = 1));
        });
        server.post("/cmsprovider/v2.0/cloud/cancelCollect", true, call -> {
            return ids(owned(store, call, "ids"), f -> store.updateDiskFile(f, x -> x.collect = 0));
        });

        // the older favourites list: List<FileEntity> of the caller's favourite files and folders, newest first, paged
        server.post("/cmsprovider/v2.0/file/collectList", true, call -> {
            List<Store.DiskFile> out = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) if (f.collect == 1 && store.visible(f)) out.add(0, f);
            return paged(call, entities(store, out)).get("data");
        });

        // {fileType}: the user's files of one type, newest first
        server.post("/cmsprovider/v1.2/cloud/fileCategory", true, call -> {
            int type = (int) number(call, "fileType");
            List<Store.DiskFile> out = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (f.isFolder == 0 && f.fileType == type && store.visible(f)) out.add(f);
            }
            out.sort(Comparator.comparingLong((Store.DiskFile f) -> f.ptime).reversed());
            return entities(store, out);
        });

        // access records: {fileId} counts one opening
        server.post("/cloudfile/v1/access", true, call -> {
            store.updateDiskFile(own(store, call, call.required("fileId")), f -> {
                f.accessCount++;
                f.accessed = System.currentTimeMillis();
            });
            return null;
        });
        server.post("/cloudfile/v1/access-file-list", true, call -> {
            List<Store.DiskFile> out = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (f.accessed > 0 && store.visible(f)) out.add(f);
            }
            String flag = lower(call.string("sortFlag"), "time");
            Comparator<Store.DiskFile> c = "count".equals(flag)
                    ? Comparator.comparingLong((Store.DiskFile f) -> f.accessCount)
                    : Comparator.comparingLong((Store.DiskFile f) -> f.accessed);
            out.sort("asc".equals(lower(call.string("sortType"), "desc")) ? c : c.reversed());
            return page(store, call, out);
        });
        server.post("/cloudfile/v1/remove-access-record", true, call -> {
            for (Store.DiskFile f : owned(store, call, "fileIds")) store.updateDiskFile(f, Disk::forget);
            return null;
        });
        server.post("/cloudfile/v1/clean-access-record", true, call -> {
            for (Store.DiskFile f : store.diskFiles(call.user.id())) store.updateDiskFile(f, Disk::forget);
            return null;
        });
        shares(server, store);
        categories(server, store);
    }

    private static final String[][] CATEGORIES = {{"book", "1"}, {"image", "2"}, {"video", "3"}, {"audio", "4"},
            {"office", "6", "7", "8", "9"}, {"other", "5", "10"}};

    /** The category a file type is counted under (the type and collection screens' bars). */
    static String category(int fileType) {
        for (String[] c : CATEGORIES) {
            for (int i = 1; i < c.length; i++) if (Integer.parseInt(c[i]) == fileType) return c[0];
        }
        return "other";
    }

    /** 1536 -> "1.5 KB" */
    static String sizeText(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double v = bytes;
        int u = 0;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return u == 0 ? bytes + " B" : String.format(Locale.ROOT, "%.1f %s", v, units[u]);
    }

    private static String suffix(Store.DiskFile f) {
        int dot = f.fileName.lastIndexOf('.');
        return dot < 0 ? "" : f.fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The caller's files outside the trash, only the favourites when collected. */
    private static List<Store.DiskFile> files(Store store, StubServer.Call call, boolean collected) {
        List<Store.DiskFile> out = new ArrayList<>();
        for (Store.DiskFile f : store.diskFiles(call.user.id())) {
            if (f.isFolder == 0 && store.visible(f) && (!collected || f.collect == 1)) out.add(f);
        }
        return out;
    }

    /** CategoriesEntity per category that holds files: counts, sizes, share of the total size, suffixes. */
    private static List<JsonObject> categoryStats(List<Store.DiskFile> files) {
        long total = 0;
        for (Store.DiskFile f : files) total += f.fileSize;
        List<JsonObject> out = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            long size = 0;
            int count = 0;
            Set<String> suffixes = new LinkedHashSet<>();
            for (Store.DiskFile f : files) {
                if (!c[0].equals(category(f.fileType))) continue;
                size += f.fileSize;
                count++;
                suffixes.add(suffix(f));
            }
            if (count == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("category", c[0]);
            o.addProperty("name", c[0]);
            o.addProperty("sizeRatio", String.format(Locale.ROOT, "%.2f", total == 0 ? 0.0 : size * 100.0 / total));
            o.add("suffixes", StubServer.GSON.toJsonTree(suffixes));
            o.addProperty("totalCount", count);
            o.addProperty("totalSize", String.valueOf(size));
            o.addProperty("totalSizeF", sizeText(size));
            out.add(o);
        }
        return out;
    }

    /** The {suffixes} a call names, in lower case. */
    private static Set<String> suffixes(StubServer.Call call) {
        JsonElement e = call.params().get("suffixes");
        Set<String> wanted = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) wanted.add(x.getAsString().toLowerCase(Locale.ROOT));
        return wanted;
    }

    /** FileSuffixEntity per suffix of one {category}, or, with none named, of the {suffixes} (all when none). */
    private static List<JsonObject> suffixStats(List<Store.DiskFile> files, StubServer.Call call) {
        String category = call.string("category");
        Set<String> wanted = suffixes(call);
        long total = 0;
        java.util.Map<String, long[]> bySuffix = new java.util.LinkedHashMap<>();
        for (Store.DiskFile f : files) {
            if (category != null && !category.isEmpty() ? !category(f.fileType).equals(category)
                    : !wanted.isEmpty() && !wanted.contains(suffix(f))) continue;
            total += f.fileSize;
            long[] v = bySuffix.computeIfAbsent(suffix(f), k -> new long[2]);
            v[0]++;
            v[1] += f.fileSize;
        }
        List<JsonObject> out = new ArrayList<>();
        for (java.util.Map.Entry<String, long[]> e : bySuffix.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("suffix", e.getKey());
            o.addProperty("totalCount", e.getValue()[0]);
            o.addProperty("totalSize", String.valueOf(e.getValue()[1]));
            o.addProperty("sizeRatio", String.format(Locale.ROOT, "%.2f", total == 0 ? 0.0 : e.getValue()[1] * 100.0 / total));
            out.add(o);
        }
        return out;
    }

    /** {category, suffixes, fileName, sortFlag, sortType, pageNum, pageSize}: the files of a category. */
    private static JsonObject suffixFiles(Store store, StubServer.Call call, boolean collected) {
        String category = call.required("category");
        Set<String> wanted = suffixes(call);
        String key = call.string("fileName");
        List<Store.DiskFile> out = new ArrayList<>();
        for (Store.DiskFile f : files(store, call, collected)) {
            if (category(f.fileType).equals(category) && (wanted.isEmpty() || wanted.contains(suffix(f))) && matches(f, key)) {
                out.add(f);
            }
        }
        return page(store, call, sorted(store, out, call));
    }

    private static void categories(StubServer server, Store store) {
        server.post("/cloudfile/v1/category-stat", true, call -> {
            JsonObject o = new JsonObject();
            o.add("data", StubServer.GSON.toJsonTree(categoryStats(files(store, call, false))));
            return o;
        });
        server.post("/cloudfile/v1/suffix-stat", true, call ->
                paged(call, suffixStats(files(store, call, false), call)));
        server.post("/cloudfile/v1/suffix-files", true, call -> suffixFiles(store, call, false));
        server.post("/cloudfile/v1/coll-category-stat", true, call -> {
            int folders = 0;
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (f.isFolder == 1 && f.collect == 1 && store.visible(f)) folders++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("folderCount", folders);
            o.add("categories", StubServer.GSON.toJsonTree(categoryStats(files(store, call, true))));
            return o;
        });
        server.post("/cloudfile/v1/coll-folder-list", true, call -> {
            List<Store.DiskFile> out = new ArrayList<>();
            for (Store.DiskFile f : store.diskFiles(call.user.id())) {
                if (f.isFolder == 1 && f.collect == 1 && store.visible(f) && matches(f, call.string("fileName"))) out.add(f);
            }
            return page(store, call, sorted(store, out, call));
        });
        server.post("/cloudfile/v1/coll-suffix-stat", true, call ->
                paged(call, suffixStats(files(store, call, true), call)));
        server.post("/cloudfile/v1/coll-suffix-files", true, call -> suffixFiles(store, call, true));
    }

    private static void shares(StubServer server, Store store) {
        // {ids, encryptCode (1 or 0), shareDays (0 for good, below 0 refused), shareContent}: ShareEntity {link, shareCode, shareContent}
        server.post("/cmsprovider/v2.0/cloud/share", true, call -> {
            List<String> ids = new ArrayList<>();
            for (Store.DiskFile f : owned(store, call, "ids")) {
                if (!store.visible(f)) throw new StubServer.ApiError(404, "no such file " + f.id);
                ids.add(f.id);
            }
            int shareDays = call.number("shareDays", 0);
            if (shareDays < 0) throw new StubServer.ApiError(400, "the end date has passed");
            // encryptCode is the app's flag: 1 an encrypted link (a 4-character code is drawn), 0 a public one
            String code = "1".equals(call.string("encryptCode")) ? Store.randomHex(2) : null;
            Store.Share sh = store.addShare(call.user.id(), ids, code,
                    shareDays, call.string("shareContent"), server.baseUrl());
            JsonObject o = new JsonObject();
            o.addProperty("link", sh.link);
            o.addProperty("shareCode", sh.code);
            o.addProperty("shareContent", sh.content);
            return o;
        });

        // {state 1 sharing, 2 paused, 3 stopped or run out; pageNum, pageSize}: ShareDetailEntity pages
        server.post("/cloudfile/v1/my-shares", true, call -> {
            String st = call.string("state");
            int status = st == null ? -1 : (int) Double.parseDouble(st) - 1;
            List<JsonObject> out = new ArrayList<>();
            for (Store.Share sh : store.shares(call.user.id())) {
                if (status >= 0 && sh.status != status) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", sh.id);
                o.addProperty("code", sh.code);
                o.addProperty("link", sh.link);
                o.addProperty("shareTime", sh.shareTime);
                o.addProperty("expirationTime", sh.expirationTime);
                o.addProperty("shareType", sh.shareType);
                o.addProperty("status", sh.status);
                Store.DiskFile f = sh.fileIds.isEmpty() ? null : store.diskFile(sh.fileIds.get(0));
                o.add("file", f == null ? null : entity(store, f, false));
                out.add(o);
            }
            return paged(call, out);
        });

        // {ids, forever}: paused, or stopped for good
        server.post("/cloudfile/v1/stop-share", true, call -> {
            boolean forever = "true".equals(call.string("forever"));
            for (Store.Share sh : ownShares(store, call)) store.setShareStatus(sh, forever ? 2 : Math.max(sh.status, 1));
            return null;
        });
        server.post("/cloudfile/v1/resume-share", true, call -> {
            for (Store.Share sh : ownShares(store, call)) {
                if (sh.status == 2) throw new StubServer.ApiError(400, "share " + sh.id + " was stopped for good");
                store.setShareStatus(sh, 0);
            }
            return null;
        });
        server.post("/cloudfile/v1/delete-share", true, call -> {
            for (Store.Share sh : ownShares(store, call)) store.removeShare(sh);
            return null;
        });
    }

    private static List<Store.Share> ownShares(Store store, StubServer.Call call) {
        JsonElement e = call.params().get("ids");
        if (e == null || !e.isJsonArray()) throw new StubServer.ApiError(400, "ids is required");
        List<Store.Share> out = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray()) {
            Store.Share sh = id.isJsonNull() ? null : store.share(id.getAsString());
            if (sh == null || !sh.userId.equals(call.user.id())) throw new StubServer.ApiError(404, "no such share " + id);
            out.add(sh);
        }
        return out;
    }

    /** Does the change on each entry; answers their ids (the app hands a success on only with data). */
    private static List<String> ids(List<Store.DiskFile> files, java.util.function.Consumer<Store.DiskFile> change) {
        List<String> out = new ArrayList<>();
        for (Store.DiskFile f : files) {
            change.accept(f);
            out.add(f.id);
        }
        return out;
    }

    private static void forget(Store.DiskFile f) {
        f.accessCount = 0;
        f.accessed = 0;
    }

    /** The target folder: "0" (the root) or one of the caller's folders. */
    private static String parent(StubServer.Call call) {
        String p = call.string("parentId");
        return p == null || p.isEmpty() ? "0" : p;
    }

    private static long number(StubServer.Call call, String name) {
        String s = call.required(name);
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, name + " must be a number");
        }
    }

    private static String lower(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s.toLowerCase(Locale.ROOT);
    }

    private static Store.DiskFile own(Store store, StubServer.Call call, String id) {
        Store.DiskFile f = store.diskFile(id);
        if (f == null || !f.userId.equals(call.user.id())) throw new StubServer.ApiError(404, "no such file " + id);
        return f;
    }

    /** The caller's entries named by a list of ids (a single id is taken as a list of one). */
    private static List<Store.DiskFile> owned(Store store, StubServer.Call call, String name) {
        JsonElement e = call.params().get(name);
        if (e == null || e.isJsonNull()) throw new StubServer.ApiError(400, name + " is required");
        JsonArray ids = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (!e.isJsonArray()) ids.add(e);
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement id : ids) {
            if (!id.isJsonNull()) seen.add(id.getAsString());
        }
        List<Store.DiskFile> out = new ArrayList<>();
        for (String id : seen) out.add(own(store, call, id));
        return out;
    }

    private static boolean matches(Store.DiskFile f, String key) {
        return key == null || key.trim().isEmpty()
                || f.fileName.toLowerCase(Locale.ROOT).contains(key.trim().toLowerCase(Locale.ROOT));
    }

    /** Folders or files of {parentId}, not in the trash; a fileName key narrows them by name. */
    private static List<Store.DiskFile> list(Store store, StubServer.Call call, boolean folders) {
        String parent = parent(call);
        if (!"0".equals(parent)) {
            Store.DiskFile p = own(store, call, parent);
            if (p.isFolder != 1 || !store.visible(p)) throw new StubServer.ApiError(404, "no such folder " + parent);
        }
        String key = call.string("fileName");
        List<Store.DiskFile> out = new ArrayList<>();
        for (Store.DiskFile f : store.diskFiles(call.user.id())) {
            if (parent.equals(f.parentId) && f.is_del == 0 && (f.isFolder == 1) == folders && matches(f, key)) {
                out.add(f);
            }
        }
        return sorted(store, out, call);
    }

    /** sortFlag name/size/count/time/upload, sortType asc/desc (either case; the app sends enum names too). */
    private static List<Store.DiskFile> sorted(Store store, List<Store.DiskFile> list, StubServer.Call call) {
        Comparator<Store.DiskFile> c;
        switch (lower(call.string("sortFlag"), "time")) {
            case "name":
                c = Comparator.comparing((Store.DiskFile f) -> f.fileName.toLowerCase(Locale.ROOT));
                break;
            case "size":
                c = Comparator.comparingLong((Store.DiskFile f) -> f.isFolder == 1 ? store.folderSize(f) : f.fileSize);
                break;
            case "count":
                c = Comparator.comparingInt((Store.DiskFile f) -> store.children(f).size());
                break;
            case "upload":
                c = Comparator.comparingLong((Store.DiskFile f) -> f.ptime);
                break;
            default:
                c = Comparator.comparingLong((Store.DiskFile f) -> f.mtime);
        }
        list.sort("asc".equals(lower(call.string("sortType"), "desc")) ? c : c.reversed());
        return list;
    }

    private static JsonObject page(Store store, StubServer.Call call, List<Store.DiskFile> list) {
        return paged(call, entities(store, list));
    }

    /** BasePaging {count, data}; pageNum (from 1) and pageSize cut one page when given. */
    private static JsonObject paged(StubServer.Call call, List<JsonObject> list) {
        int from = 0, to = list.size();
        String num = call.string("pageNum"), size = call.string("pageSize");
        if (num != null && size != null) {
            int n = Math.max(1, (int) Double.parseDouble(num)), s = Math.max(1, (int) Double.parseDouble(size));
            from = Math.min(list.size(), (n - 1) * s);
            to = Math.min(list.size(), from + s);
        }
        return StubServer.paging(list.size(), list.subList(from, to));
    }

    private static List<JsonObject> entities(Store store, List<Store.DiskFile> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.DiskFile f : list) out.add(entity(store, f, false));
        return out;
    }

    private static final ThreadLocal<SimpleDateFormat> TIME =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT));

    /** FileEntity: stored fields, folder counts, times as text; with path, the folders from the root down. */
    static JsonObject entity(Store store, Store.DiskFile f, boolean path) {
        JsonObject o = StubServer.GSON.toJsonTree(f).getAsJsonObject();
        o.remove("mtime");
        o.remove("accessed");
        o.addProperty("createTime", TIME.get().format(new Date(f.ptime * 1000)));
        o.addProperty("accessTime", f.accessed == 0 ? "" : TIME.get().format(new Date(f.accessed)));
        if (f.isFolder == 1) {
            int folders = 0, files = 0;
            for (Store.DiskFile c : store.children(f)) {
                if (c.isFolder == 1) folders++;
                else files++;
            }
            o.addProperty("subFolders", folders);
            o.addProperty("subFiles", files);
            o.addProperty("fileSize", store.folderSize(f));
        }
        if (path) {
            JsonArray dirs = new JsonArray();
            JsonObject root = new JsonObject();
            root.addProperty("id", "0");
            root.addProperty("fileName", "");
            dirs.add(root);
            for (Store.DiskFile d : store.ancestors(f)) {
                JsonObject x = new JsonObject();
                x.addProperty("id", d.id);
                x.addProperty("fileName", d.fileName);
                dirs.add(x);
            }
            o.add("path", dirs);
        }
        return o;
    }
}
