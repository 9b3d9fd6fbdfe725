/*
 * Exercises the stub server's disk, share and statistics routes over real HTTP, with one fresh
 * server and one fresh account per test. start() boots the server and takes the new user's token,
 * which ok(), folder() and file() send on every call; stop() shuts the server after each test.
 * post() is the bare exchange and returns the JSON envelope whatever its code, so refusals are
 * checked on it, while ok() asserts code 200 and hands back only data. names() takes the fileName
 * of each row in a list answer, in the server's order, so sorting can be checked as one joined
 * string.
 */
package com.lannerio.stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The disk routes' rules beyond what the view model test goes through: trash, copy, move, names, sort, users. */
public class DiskApiTest {

    private StubServer server;
    private String token;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick any free port, which is why every URL is built from
        // baseUrl().
        server = StubServer.start(0, null);
        token = server.store().newUser(null).token();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String json, String as) throws Exception {
        // Refusals show up as a code field in the body, and getInputStream throws for an HTTP
        // error status, so the refusals asserted below must come with a success status.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/cloudapi.clouddisk.example" + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + as);
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonElement ok(String path, String json) throws Exception {
        JsonObject r = post(path, json, token);
        // The whole answer is the assertion message, so a failed call shows the server's reason.
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r.get("data");
    }

    private String folder(String name, String parent) throws Exception {
        return ok("/cmsprovider/v1.2/cloud/addFolder", "{\"fileName\":\"" + name + "\",\"parentId\":\"" + parent + "\"}")
                .getAsJsonObject().get("id").getAsString();
    }

    private String file(String name, String parent, long size) throws Exception {
        // The CID is "bafk" plus the name's length, so both a.jpg files get the same CID, yet each
        // call still makes its own row.
        return ok("/cmsprovider/v1.2/cloud/addFile", "{\"fileName\":\"" + name + "\",\"parentId\":\"" + parent
                + "\",\"fileCid\":\"bafk" + name.length() + "\",\"fileSize\":" + size + "}").getAsJsonObject()
                .get("id").getAsString();
    }

    private List<String> names(String path, String json) throws Exception {
        List<String> out = new ArrayList<>();
        JsonArray data = ok(path, json).getAsJsonObject().getAsJsonArray("data");
        // The answer's order is kept, so the assertions below check sorting by comparing the
        // joined list.
        for (JsonElement e : data) out.add(e.getAsJsonObject().get("fileName").getAsString());
        return out;
    }

    @Test
    public void trashCopyMoveNamesAndSort() throws Exception {
        // Parent id "0" is the root.
        String docs = folder("docs", "0");
        String inner = folder("inner", docs);
        file("b.txt", docs, 30);
        file("a.jpg", docs, 10);
        file("deep.pdf", inner, 5);
        // a name already in the folder: a folder is refused, a file gets a free name
        assertEquals(400, post("/cmsprovider/v1.2/cloud/addFolder", "{\"fileName\":\"Docs\",\"parentId\":\"0\"}",
                token).get("code").getAsInt());
        // The free name puts (1) before the extension, so the second a.jpg becomes a(1).jpg.
        // "Docs" was refused above though only "docs" exists, so the clash check ignores case.
        file("a.jpg", docs, 20);
        // By name a(1).jpg comes before a.jpg because '(' sorts before '.'. The flags are taken in
        // either case, as the next query shows. By size descending the order is b.txt 30, a(1).jpg
        // 20, a.jpg 10.
        assertEquals("[a(1).jpg, a.jpg, b.txt]", names("/cloudfile/v1/files",
                "{\"parentId\":\"" + docs + "\",\"sortFlag\":\"NAME\",\"sortType\":\"ASC\"}").toString());
        assertEquals("[b.txt, a(1).jpg, a.jpg]", names("/cloudfile/v1/files",
                "{\"parentId\":\"" + docs + "\",\"sortFlag\":\"size\",\"sortType\":\"desc\"}").toString());
        // a folder's size and counts are those of what it holds
        JsonObject detail = ok("/cloudfile/v1/detail", "{\"id\":\"" + docs + "\"}").getAsJsonObject();
        // Size counts everything beneath, deep.pdf included: 30 + 10 + 20 + 5 = 65. The counts are
        // of direct children only, so deep.pdf, one level down, is not among the 3 files.
        assertEquals(65, detail.get("fileSize").getAsLong());
        assertEquals(1, detail.get("subFolders").getAsInt());
        assertEquals(3, detail.get("subFiles").getAsInt());

        // a copy takes the folder's contents along; a folder can't go into itself
        ok("/cmsprovider/v1.2/cloud/fileCopy", "{\"ids\":[\"" + docs + "\"],\"parentId\":\"0\"}");
        // The copy lands beside the original and gets a free name by the same rule as files.
        assertEquals("[docs, docs(1)]", names("/cloudfile/v1/folders", "{\"parentId\":\"0\",\"sortFlag\":\"name\",\"sortType\":\"asc\"}").toString());
        // inner is a child of docs, so the refusal covers moving into any folder below, not only
        // into the folder itself.
        assertEquals(400, post("/cmsprovider/v1.2/cloud/fileMove", "{\"ids\":[\"" + docs + "\"],\"parentId\":\"" + inner + "\"}",
                token).get("code").getAsInt());

        // the trash lists the folder put there, not its contents, which leave every list
        ok("/cloudfile/v1/move-to-trash", "{\"fileIds\":[\"" + docs + "\"]}");
        assertEquals("[docs]", names("/cloudfile/v1/trash-files", "{}").toString());
        // Even reaching inner by its own id answers 404 while its parent is in the trash.
        assertEquals(404, post("/cloudfile/v1/files", "{\"parentId\":\"" + inner + "\"}", token).get("code").getAsInt());
        assertEquals(1, ok("/cmsprovider/v1.2/cloud/fileCategory", "{\"fileType\":9}").getAsJsonArray().size());
        // back out of the trash with its contents; deleted for good, they are gone
        ok("/cmsprovider/v2.0/file/recoverDelete", "{\"ids\":[\"" + docs + "\"]}");
        // Recovery brings back the whole tree: inner and its file are listed again.
        assertEquals("[deep.pdf]", names("/cloudfile/v1/files", "{\"parentId\":\"" + inner + "\"}").toString());
        ok("/cloudfile/v1/move-to-trash", "{\"fileIds\":[\"" + docs + "\"]}");
        ok("/cmsprovider/v2.0/file/confirmDelete", "{\"ids\":[\"" + docs + "\"]}");
        assertEquals("[]", names("/cloudfile/v1/trash-files", "{}").toString());
        // The store no longer holds inner at all, so a final delete removes the folder's
        // descendants too, not only the folder.
        assertEquals(null, server.store().diskFile(inner));

        // another user neither sees nor touches these files
        String other = server.store().newUser(null).token();
        // This goes through post(), since ok() always sends the first user's token; the new
        // account's root holds no folders though the first user has docs(1) there.
        assertEquals(0, post("/cloudfile/v1/folders", "{\"parentId\":\"0\"}", other).getAsJsonObject("data")
                .get("count").getAsInt());
        // With the original tree deleted for good, every row the first user still owns came from
        // the copy, so the first one found is a copied row.
        String copy = server.store().diskFiles(server.store().userByToken(token).id()).get(0).id();
        // The other user gets 404, not a permission code, so another account's id looks as if it
        // did not exist.
        assertEquals(404, post("/cmsprovider/v1.2/cloud/fileRename", "{\"id\":\"" + copy + "\",\"rename\":\"x\"}", other)
                .get("code").getAsInt());
    }

    @Test
    public void sharePausedResumedStoppedForGood() throws Exception {
        String a = file("a.mp4", "0", 100);
        JsonObject share = ok("/cmsprovider/v2.0/cloud/share",
                "{\"ids\":[\"" + a + "\"],\"encryptCode\":\"1\",\"shareDays\":7}").getAsJsonObject();
        // encryptCode 1 (an encrypted link): the server draws the extraction code
        assertEquals(4, share.get("shareCode").getAsString().length());
        // State 1 lists live shares; the only one is the share just made, with the same link.
        JsonObject row = ok("/cloudfile/v1/my-shares", "{\"state\":1}").getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject();
        assertEquals(share.get("link"), row.get("link"));
        assertEquals("a.mp4", row.getAsJsonObject("file").get("fileName").getAsString());
        // Times are in seconds: seven days is 7 × 86400 = 604800 between share time and expiry.
        assertEquals(7 * 86400, row.get("expirationTime").getAsLong() - row.get("shareTime").getAsLong());
        // Left without its closing brace, so each call below appends its own fields or just "}".
        String id = "{\"ids\":[\"" + row.get("id").getAsString() + "\"]";
        ok("/cloudfile/v1/stop-share", id + ",\"forever\":false}");
        // A share stopped with forever false is listed under state 2 and can still be resumed; one
        // stopped for good is listed under state 3 and refuses resume with 400.
        assertEquals(1, ok("/cloudfile/v1/my-shares", "{\"state\":2}").getAsJsonObject().get("count").getAsInt());
        ok("/cloudfile/v1/resume-share", id + "}");
        ok("/cloudfile/v1/stop-share", id + ",\"forever\":true}");
        assertEquals(400, post("/cloudfile/v1/resume-share", id + "}", token).get("code").getAsInt());
        assertEquals(1, ok("/cloudfile/v1/my-shares", "{\"state\":3}").getAsJsonObject().get("count").getAsInt());
        ok("/cloudfile/v1/delete-share", id + "}");
        // With no state filter the count covers every state, so 0 shows delete-share removed the
        // row rather than moving it.
        assertEquals(0, ok("/cloudfile/v1/my-shares", "{}").getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void categoryAndFavouriteStats() throws Exception {
        String docs = folder("docs", "0");
        String a = file("a.pdf", docs, 1536);
        file("b.doc", "0", 512);
        file("c.png", "0", 2048);
        JsonArray cats = ok("/cloudfile/v1/category-stat", "{}").getAsJsonObject().getAsJsonArray("data");
        assertEquals(2, cats.size());
        // office holds a.pdf and b.doc, 1536 + 512 = 2048 bytes, shown as "2.0 KB"; of the 1536 +
        // 512 + 2048 = 4096 bytes in all that is the ratio "50.00", with two decimals. a.pdf
        // counts though it sits inside docs, so the stats span every folder.
        JsonObject office = cats.get(1).getAsJsonObject();
        assertEquals("office", office.get("category").getAsString());
        assertEquals(2, office.get("totalCount").getAsInt());
        assertEquals("2.0 KB", office.get("totalSizeF").getAsString());
        assertEquals("50.00", office.get("sizeRatio").getAsString());
        // "PDF" in upper case still matches a.pdf, and b.doc, in the same category, is left out.
        assertEquals("[a.pdf]", names("/cloudfile/v1/suffix-files",
                "{\"category\":\"office\",\"suffixes\":[\"PDF\"]}").toString());
        // favourites: one folder and one file; a trashed favourite no longer counts
        ok("/cmsprovider/v2.0/cloud/collect", "{\"ids\":[\"" + docs + "\",\"" + a + "\"]}");
        JsonObject coll = ok("/cloudfile/v1/coll-category-stat", "{}").getAsJsonObject();
        assertEquals(1, coll.get("folderCount").getAsInt());
        // The only file favourite is a.pdf, so the first category counts one file.
        assertEquals(1, coll.getAsJsonArray("categories").get(0).getAsJsonObject().get("totalCount").getAsInt());
        ok("/cloudfile/v1/move-to-trash", "{\"fileIds\":[\"" + docs + "\"]}");
        // a.pdf was not trashed itself, only its folder was, and that is enough to drop it from
        // the favourite stats.
        assertEquals(0, ok("/cloudfile/v1/coll-category-stat", "{}").getAsJsonObject().getAsJsonArray("categories").size());
    }
}
