/*
 * Registers the IPFS node, cluster and gateway routes, all working on the Store: add hashes each
 * uploaded file to a CID and stores the bytes under it, and cat and the gateway look the bytes up
 * by that key. Errors come back as the node's {Message, Code, Type} JSON with status 500.
 */
package com.lannerio.stubserver;

import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The IPFS node's calls the app makes: add (node API on :5001, and the cluster's /add on :9094), cat, config,
 * swarm/connect, and the gateway's /ipfs/<cid> (:8080) that serves files, thumbnails and avatars. Content is
 * addressed by a CIDv1 (raw codec, sha2-256, base32) of its bytes, so the same bytes always get the same CID.
 */
final class Ipfs {

    private Ipfs() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        server.post("/api/v0/add", false, call -> added(store, call, false));
        server.post("/add", false, call -> added(store, call, true));

        server.post("/api/v0/cat", false, call -> {
            byte[] bytes = store.block(cidOf(call.queryArg("arg")));
            if (bytes == null) return nodeError("block not found: " + call.queryArg("arg"));
            return new StubServer.Raw(200, "text/plain", bytes);
        });

        // /ipfs/<cid>[?filename=name.ext]: the type is taken from the file name, as a gateway does
        server.prefix("/ipfs/", call -> gatewayFile(store, call.path, call.query));

        // config?arg=<key>[&arg=<value>]: reads or sets one node setting
        server.post("/api/v0/config", false, call -> {
            List<String> args = call.query.get("arg");
            if (args == null || args.isEmpty()) return nodeError("argument \"key\" is required");
            if (args.size() > 1) store.setIpfsConfig(args.get(0), args.get(1));
            String value = store.ipfsConfig(args.get(0));
            if (value == null) return nodeError("key has no attributes: " + args.get(0));
            JsonObject o = new JsonObject();
            o.addProperty("Key", args.get(0));
            o.addProperty("Value", value);
            return StubServer.Raw.json(o);
        });

        // swarm/connect?arg=<multiaddr> (or {"arg": ...} in the body): the peer is kept in the node's list
        server.post("/api/v0/swarm/connect", false, call -> {
            String addr = call.queryArg("arg") != null ? call.queryArg("arg") : call.string("arg");
            if (addr == null || !addr.startsWith("/")) return nodeError("invalid peer address: " + addr);
            // Only records the address; a real node's swarm/connect dials the peer and fails when
            // it cannot be reached, and its answer names the peer ID rather than the whole
            // address.
            store.addPeer(addr);
            JsonObject o = new JsonObject();
            List<String> strings = new ArrayList<>();
            strings.add("connect " + addr + " success");
            o.add("Strings", StubServer.GSON.toJsonTree(strings));
            return StubServer.Raw.json(o);
        });
    }

    /** /ipfs/<cid>[?filename=name.ext]: the type is taken from the file name, as a gateway does. */
    static StubServer.Raw gatewayFile(Store store, String path, java.util.Map<String, List<String>> query) throws IOException {
        String cid = path.substring("/ipfs/".length());
        byte[] bytes = store.block(cidOf(cid.contains("/") ? cid.substring(0, cid.indexOf('/')) : cid));
        if (bytes == null) return new StubServer.Raw(404, "text/plain", ("not found: " + cid).getBytes(StandardCharsets.UTF_8));
        List<String> name = query.get("filename") != null ? query.get("filename") : query.get("fileName");
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name.get(0));
        return new StubServer.Raw(200, type == null ? "application/octet-stream" : type, bytes);
    }

    /** One JSON line per added file: {"Name", "Hash", "Size"}, or for the cluster {"Name", "cid": {"/": }, "Size"}. */
    private static Object added(Store store, StubServer.Call call, boolean cluster) throws IOException {
        List<String[]> names = new ArrayList<>();
        List<byte[]> files = new ArrayList<>();
        if (call.contentType.startsWith("multipart/")) {
            Multipart.parse(call.contentType, call.body, names, files);
        } else {
            names.add(new String[]{"file", "file"});
            files.add(call.body);
        }
        if (files.isEmpty()) return nodeError("file argument 'path' is required");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < files.size(); i++) {
            String cid = cid(files.get(i));
            store.putBlock(cid, files.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("Name", names.get(i)[1] != null ? names.get(i)[1] : cid);
            if (cluster) {
                JsonObject link = new JsonObject();
                link.addProperty("/", cid);
                o.add("cid", link);
            } else {
                o.addProperty("Hash", cid);
            }
            o.addProperty("Size", files.get(i).length);
            out.append(StubServer.GSON.toJson(o)).append('\n');
        }
        return new StubServer.Raw(200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Raw nodeError(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        o.addProperty("Code", 0);
        o.addProperty("Type", "error");
        StubServer.Raw json = StubServer.Raw.json(o);
        return new StubServer.Raw(500, json.contentType, json.bytes);
    }

    /** A path argument may be /ipfs/<cid>. */
    private static String cidOf(String arg) {
        if (arg == null) return "";
        return arg.startsWith("/ipfs/") ? arg.substring(6) : arg;
    }

    /** CIDv1: "b" + base32(version 1, codec raw 0x55, multihash sha2-256 0x12, length 32, digest). */
    static String cid(byte[] bytes) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x01);
        b.write(0x55);
        b.write(0x12);
        b.write(0x20);
        b.write(digest, 0, digest.length);
        return "b" + base32(b.toByteArray());
    }

    private static String base32(byte[] data) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz234567";
        StringBuilder s = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte x : data) {
            buffer = (buffer << 8) | (x & 0xFF);
            bits += 8;
            while (bits >= 5) {
                s.append(alphabet.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) s.append(alphabet.charAt((buffer << (5 - bits)) & 31));
        return s.toString();
    }
}
