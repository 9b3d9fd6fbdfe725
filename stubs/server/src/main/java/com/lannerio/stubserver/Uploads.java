package com.lannerio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload hosts (uploadapi/uploadapi2): a file goes up whole as a multipart form (its fields plus the bytes
 * as part "file"), or after an init in blocks (fileHash, chunkIndex from 0, chunkSize, chunkCount) that a
 * splice joins. The joined file is kept content-addressed like the IPFS node's add, so its CID reads it back
 * through the gateway. Answers are the app's UploadChunkEntry / FileCallbacksEntity.
 */
final class Uploads {

    /** Block size handed out by init. */
    static final long CHUNK_SIZE = 4L * 1024 * 1024;

    /**
     * uploadState values (the app's UploadFileState): blocks still missing, all blocks in and waiting for the join
     * (splicing), stored (CID known: the node holds it, so results report it done), join failed.
     */
    static final int UPLOADING = 0, CHUNKS_DONE = 3, STORED = 2, JOIN_FAILED = 5;

    /** One file by its hash: its blocks until joined, then its CID. */
    private static final class Upload {
        String fileHash, fileName, cid;
        long fileSize;
        int chunkCount;
        final Map<Integer, byte[]> chunks = new HashMap<>();
        int state = UPLOADING;
    }

    private final Map<String, Upload> uploads = new HashMap<>();
    private final StubServer server;
    private final Store store;

    private Uploads(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(StubServer server) {
        Uploads u = new Uploads(server);
        server.post("/v2/file/init", true, u::init);
        server.post("/v1/file/sgupload", false, u::form);
        server.post("/v2/file/upload-form", false, u::form);
        server.post("/v1/file/chunk", false, u::chunk);
        server.post("/v2/file/chunk/upload-form", false, u::chunk);
        server.post("/v2/file/chunk/splice", true, u::splice);
        server.post("/v2/file/results", true, call -> u.each(call, u::entry));
        server.post("/v2/file/callbacks", true, call -> u.each(call, u::callback));
        server.post("/v2/file/delete", true, u::delete);
        // the older upload stack (AppUploadManager): a check names the node, then init, blocks, finish
        server.post("/v1/file/check", true, u::check);
        server.post("/v1/file/init", true, u::init);
        server.post("/v1/file/finish", true, u::splice);
        server.post("/v1/file/result", true, call -> u.each(call, u::entry));
        server.post("/v1/file/delete", true, u::delete);

        // {fileCid, fileName, fileSize, parentId, thumbnail, cover, ...}: an uploaded file into a folder of the caller's disk
        server.post("/cmsprovider/v2.5/cloud/add-file", true, call -> {
            Store store = server.store();
            String cid = call.required("fileCid");
            if (store.block(cid) == null) throw new StubServer.ApiError(404, "no stored file " + cid);
            String parent = call.string("parentId") == null || call.string("parentId").isEmpty() ? "0" : call.string("parentId");
            Store.DiskFile f = store.addDiskFile(call.user.id(), parent, call.required("fileName").trim(), false, cid,
                    (long) Double.parseDouble(call.required("fileSize")));
            store.updateDiskFile(f, x -> {
                x.thumbnail = call.string("thumbnail");
                x.thumbnailCid = x.thumbnail;
                x.coverCid = call.string("cover");
            });
            return Disk.entity(store, f, false);
        });
    }

    /** {fileHash, fileName, fileSize}: the stored file's CIDs, or where and in what blocks to send it. */
    private synchronized Object init(StubServer.Call call) {
        String hash = call.required("fileHash");
        Upload u = uploads.get(hash);
        if (u == null || u.state == JOIN_FAILED) {
            long size = Long.parseLong(call.required("fileSize"));
            if (size <= 0) throw new StubServer.ApiError(400, "fileSize must be positive");
            u = new Upload();
            u.fileHash = hash;
            u.fileName = call.string("fileName");
            u.fileSize = size;
            u.chunkCount = (int) Math.max(1, (size + CHUNK_SIZE - 1) / CHUNK_SIZE);
            uploads.put(hash, u);
        }
        JsonObject e = entry(u);
        if (u.state != STORED) e.addProperty("uploadEp", server.baseUrl());
        return e;
    }

    /** {fileHash}: the stored file's CIDs, or the node (nodeEp) that takes it. */
    private synchronized Object check(StubServer.Call call) {
        Upload u = uploads.get(call.required("fileHash"));
        JsonObject e = u == null ? new JsonObject() : entry(u);
        if (u == null || u.state != STORED) e.addProperty("nodeEp", server.baseUrl());
        return e;
    }

    /** The whole file with its fields; needs the caller's accessToken. */
    private synchronized Object form(StubServer.Call call) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = parts(call, fields);
        if (store.userByToken(fields.get("accessToken")) == null && call.user == null) {
            throw new StubServer.ApiError(StubServer.TOKEN_EXPIRED, "token expired, log in again");
        }
        Upload u = new Upload();
        u.fileHash = fields.get("fileHash");
        u.fileName = fields.get("fileName");
        u.fileSize = file.length;
        u.chunkCount = 1;
        keep(u, file);
        if (u.fileHash != null) uploads.put(u.fileHash, u);
        return entry(u);
    }

    /** One block of a file that init announced. */
    private synchronized Object chunk(StubServer.Call call) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] bytes = parts(call, fields);
        Upload u = uploads.get(fields.get("fileHash"));
        if (u == null) throw new StubServer.ApiError(404, "no upload for fileHash " + fields.get("fileHash"));
        int index = Integer.parseInt(fields.get("chunkIndex"));
        if (index < 0 || index >= u.chunkCount || Integer.parseInt(fields.get("chunkCount")) != u.chunkCount
                || Long.parseLong(fields.get("chunkSize")) != bytes.length) {
            throw new StubServer.ApiError(400, "block " + index + " does not fit the upload");
        }
        if (u.state != STORED) {
            u.chunks.put(index, bytes);
            u.state = u.chunks.size() == u.chunkCount ? CHUNKS_DONE : UPLOADING;
        }
        return entry(u);
    }

    /** Joins the blocks of {fileHash} and stores the file. */
    private synchronized Object splice(StubServer.Call call) throws IOException {
        Upload u = uploads.get(call.required("fileHash"));
        if (u == null) throw new StubServer.ApiError(404, "no upload for fileHash " + call.string("fileHash"));
        if (u.state == STORED) return entry(u);
        if (u.chunks.size() != u.chunkCount) {
            throw new StubServer.ApiError(400, (u.chunkCount - u.chunks.size()) + " blocks missing");
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < u.chunkCount; i++) joined.write(u.chunks.get(i));
        if (joined.size() != u.fileSize) {
            u.state = JOIN_FAILED;
            u.chunks.clear();
            return entry(u);
        }
        keep(u, joined.toByteArray());
        return entry(u);
    }

    private synchronized Object delete(StubServer.Call call) {
        uploads.remove(call.required("fileHash"));
        return null;
    }

    /** {fileHashs: [...]}: one answer per known hash. */
    private synchronized Object each(StubServer.Call call, java.util.function.Function<Upload, JsonObject> answer) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement hashes = call.params().get("fileHashs");
        if (hashes != null && hashes.isJsonArray()) {
            for (JsonElement h : hashes.getAsJsonArray()) {
                Upload u = uploads.get(h.getAsString());
                if (u != null) out.add(answer.apply(u));
            }
        }
        return out;
    }

    private void keep(Upload u, byte[] file) throws IOException {
        u.cid = Ipfs.cid(file);
        store.putBlock(u.cid, file);
        u.chunks.clear();
        u.state = STORED;
    }

    /** UploadChunkEntry */
    private JsonObject entry(Upload u) {
        JsonObject o = new JsonObject();
        o.addProperty("fileHash", u.fileHash);
        o.addProperty("fileName", u.fileName);
        o.addProperty("fileSize", u.fileSize);
        o.addProperty("chunkSize", CHUNK_SIZE);
        o.addProperty("uploadState", u.state);
        o.addProperty("fileCid", u.cid == null ? "" : u.cid);
        o.addProperty("coverCid", "");
        o.addProperty("thumbnailCid", "");
        return o;
    }

    /** FileCallbacksEntity: cbState 4 once stored, 3 when the join failed, else 1 (waiting). */
    private JsonObject callback(Upload u) {
        JsonObject o = new JsonObject();
        o.addProperty("cbState", u.state == STORED ? 4 : u.state == JOIN_FAILED ? 3 : 1);
        o.addProperty("fileHash", u.fileHash);
        o.addProperty("fileCid", u.cid);
        o.addProperty("coverCid", "");
        o.addProperty("thumbnailCid", "");
        return o;
    }

    /** The form's text fields into fields; returns the bytes of part "file". */
    private static byte[] parts(StubServer.Call call, Map<String, String> fields) {
        if (!call.contentType.startsWith("multipart/")) throw new StubServer.ApiError(400, "multipart form expected");
        List<String[]> names = new ArrayList<>();
        List<byte[]> parts = new ArrayList<>();
        Multipart.parse(call.contentType, call.body, names, parts);
        byte[] file = null;
        for (int i = 0; i < parts.size(); i++) {
            if ("file".equals(names.get(i)[0])) file = parts.get(i);
            else fields.put(names.get(i)[0], new String(parts.get(i), java.nio.charset.StandardCharsets.UTF_8));
        }
        if (file == null) throw new StubServer.ApiError(400, "part \"file\" is required");
        return file;
    }
}
