/*
 * Serves the app's paid-resource forum calls from maps held in memory, one instance per server,
 * which register creates and files in a weak map so that of(server) can find it later. Every route
 * handler locks on that instance, as the public methods for tests do, so reads and writes never
 * interleave. List routes pass a filter to page, which sorts the matches newest first, cuts out
 * pageNum and pageSize, and builds each entry for the caller, leaving out a paid resource's
 * attachments until the caller is its author or a buyer. Attachments point at snapshot copies of
 * disk files made at publish time. addOrder and payRoutes are static and take the order map and
 * lock as arguments, so another part can reuse them with its own.
 */
package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Cloud resources (the forum of paid resources): categories, resources (articles), comments and replies, likes,
 * collections and resource orders. Orders stay unpaid until a test calls {@link #markOrderPaid}. State is kept
 * in memory for the server's life. Calls the app reads as Any? answer true (a null data is not taken as success).
 */
public final class ResourcesApi {

    private static final Map<StubServer, ResourcesApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One resource post. */
    static final class Article {
        int id;
        int categoryId;
        String userId;
        String title;
        String content;
        int price;
        long ptime;
        long showNum;
        /** Who liked it, and when, in seconds (the received-likes list reads it). */
        final Map<String, Long> likes = new HashMap<>();
        long shareNum;
        final Set<String> collects = new HashSet<>();
        final Set<String> buyers = new HashSet<>();
        final List<JsonObject> attachments = new ArrayList<>();
        // forum part: photos, tag ids, original (1) or reposted (2), and whether it is a question (feedback)
        final List<JsonObject> images = new ArrayList<>();
        final List<Integer> tags = new ArrayList<>();
        int type = 1;
        boolean question;
    }

    /** One report: of a resource, a comment or a user. */
    static final class Report {
        String userId;
        int articleId;
        long commentId;
        String refuseUserId;
        List<Integer> violationTypeIds;
        String details;
    }

    static final class Comment {
        long id;
        int articleId;
        String userId;
        String content;
        long parentId;
        long rootId;
        long ptime;
    }

    /** A resource order ("R" ids), or a reward order ("W" ids) that ResDetailApi keeps. */
    static final class ResourceOrder {
        String id;
        String userId;
        int articleId;
        long price;
        boolean paid;
    }

    private final Store store;
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<String, ResourceOrder> orders = new LinkedHashMap<>();
    private int nextArticle = 1;
    private long nextComment = 1;
    private int nextOrder = 1;
    // forum part: tags, report reasons, reports sent, punished users (userId -> {estoppel, disabled})
    private final Map<Integer, String> tags = new LinkedHashMap<>();
    private final Map<Integer, String> violationTypes = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final Map<String, int[]> punished = new HashMap<>();
    // author pages: userId -> the authors that user blocked
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** Banners the operator puts over a category's list: BBSBannerEntity plus its categoryId. */
    private final List<JsonObject> banners = new ArrayList<>();

    private ResourcesApi(Store store) {
        this.store = store;
        // the categories the server offers
        categories.put(1, "Video");
        categories.put(2, "Music");
        categories.put(3, "Documents");
        tags.put(1, "HD");
        tags.put(2, "Classic");
        // report reasons: type 1 for content, 2 for a user
        violationTypes.put(1, "Spam");
        violationTypes.put(2, "Pirated content");
        violationTypes.put(3, "Impersonation");
    }

    /** The resources part of a running server. */
    public static ResourcesApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** A resource as an author publishes it; attachments are disk file ids of the author. Returns its id. */
    public synchronized int publish(String userId, int categoryId, String title, String content, int price,
                                    List<String> fileIds) {
        Article a = new Article();
        a.id = nextArticle++;
        a.categoryId = categoryId;
        a.userId = userId;
        a.title = title;
        a.content = content;
        a.price = price;
        a.ptime = System.currentTimeMillis() / 1000;
        if (fileIds != null) {
            for (String id : fileIds) {
                Store.DiskFile f = store.diskFile(id);
                if (f != null) a.attachments.add(attachment(a, f));
            }
        }
        articles.put(a.id, a);
        return a.id;
    }

    /** What only the pay service does: the order is paid, the buyer may take the files. */
    public synchronized void markOrderPaid(String orderId) {
        ResourceOrder o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paid = true;
        articles.get(o.articleId).buyers.add(o.userId);
    }

    public synchronized boolean exists(int articleId) {
        return articles.containsKey(articleId);
    }

    public synchronized List<String> comments(int articleId) {
        List<String> out = new ArrayList<>();
        for (Comment c : comments.values()) if (c.articleId == articleId) out.add(c.content);
        return out;
    }

    /** messages part (interact-messages): the comments, oldest first, and a resource by id. */
    synchronized List<Comment> commentList() {
        return new ArrayList<>(comments.values());
    }

    synchronized Article articleById(int id) {
        return articles.get(id);
    }

    /** messages part (received likes): others' likes of the user's resources, newest first, as {articleId, userId, ptime}. */
    synchronized List<JsonObject> likesOf(String authorId) {
        List<JsonObject> out = new ArrayList<>();
        for (Article a : articles.values()) {
            if (!a.userId.equals(authorId)) continue;
            for (Map.Entry<String, Long> l : a.likes.entrySet()) {
                if (l.getKey().equals(authorId)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("articleId", a.id);
                o.addProperty("userId", l.getKey());
                o.addProperty("ptime", l.getValue());
                out.add(o);
            }
        }
        out.sort((x, y) -> Long.compare(y.get("ptime").getAsLong(), x.get("ptime").getAsLong()));
        return out;
    }

    public synchronized int likes(int articleId) {
        return articles.get(articleId).likes.size();
    }

    public synchronized int collects(int articleId) {
        return articles.get(articleId).collects.size();
    }

    /** The resources as BBSEntity answers for a viewer, newest first (resdetail's community list reads them). */
    public synchronized List<JsonObject> newestFirst(String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Article a : articles.values()) out.add(0, entity(a, viewer));
        return out;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** The titles a user published (resources and questions), oldest first. */
    public synchronized List<String> titlesBy(String userId) {
        List<String> out = new ArrayList<>();
        for (Article a : articles.values()) if (a.userId.equals(userId)) out.add(a.title);
        return out;
    }

    /** The id of the resource with this title, or 0. */
    public synchronized int idOf(String title) {
        for (Article a : articles.values()) if (a.title.equals(title)) return a.id;
        return 0;
    }

    /** price (fen), category, number of attachments and of photos of a resource. */
    public synchronized int[] shape(int articleId) {
        Article a = articles.get(articleId);
        return new int[]{a.price, a.categoryId, a.attachments.size(), a.images.size()};
    }

    /** The reports a user sent, each as "article:<id>", "comment:<id>" or "user:<id>" with its reason ids. */
    public synchronized List<String> reportsBy(String userId) {
        List<String> out = new ArrayList<>();
        for (Report r : reports) {
            if (!r.userId.equals(userId)) continue;
            String what = r.refuseUserId != null && !r.refuseUserId.isEmpty() ? "user:" + r.refuseUserId
                    : r.commentId != 0 ? "comment:" + r.commentId : "article:" + r.articleId;
            out.add(what + " " + r.violationTypeIds);
        }
        return out;
    }

    /**
     * What only the operators do: a banner over a category's resources (type 2 opens content as a web page, 3 shows
     * the picture, 4 opens content in the browser); img is the CID of its picture.
     */
    public synchronized void addBanner(int categoryId, String title, String img, int type, String content) {
        JsonObject b = new JsonObject();
        b.addProperty("categoryId", categoryId);
        b.addProperty("title", title);
        b.addProperty("img", img);
        b.addProperty("imgLink", img);
        b.addProperty("type", type);
        b.addProperty("content", content);
        b.addProperty("adStatus", 0);
        banners.add(0, b);
    }

    /** Whether the user blocked the author on the author's page. */
    public synchronized boolean blocks(String userId, String authorId) {
        return blocked.getOrDefault(userId, Collections.emptySet()).contains(authorId);
    }

    private List<JsonObject> bannersOf(int categoryId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : banners) if (b.get("categoryId").getAsInt() == categoryId) out.add(b.deepCopy());
        return out;
    }

    /** What only the operators do: ban a user from speaking, or disable the account. */
    public synchronized void punish(String userId, boolean estoppel, boolean disabled) {
        punished.put(userId, new int[]{estoppel ? 1 : 0, disabled ? 1 : 0});
    }

    static void register(StubServer server) {
        ResourcesApi api = new ResourcesApi(server.store());
        INSTANCES.put(server, api);

        // BasePaging<CategoryEntity> {count, data: [{id, name, count}]}
        server.get("/cmsprovider/v2.4/cloud-resources/category-list", true, call -> {
            synchronized (api) {
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<Integer, String> c : api.categories.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", c.getKey());
                    o.addProperty("name", c.getValue());
                    long n = 0;
                    for (Article a : api.articles.values()) if (a.categoryId == c.getKey()) n++;
                    o.addProperty("count", n);
                    list.add(o);
                }
                return StubServer.paging(list);
            }
        });

        // BasePaging<BBSEntity>, newest first, by categoryId / title / author's name (userName); viewStatus 1 ("my
        // publish") keeps only userId's resources; pageNum from 1
        server.post("/cloud-resource/v1/articles", true, call -> {
            synchronized (api) {
                String category = call.string("categoryId");
                String title = call.string("title");
                String userName = call.string("userName");
                String mine = call.number("viewStatus", 0) == 1 ? call.required("userId") : null;
                return api.page(call, a -> (category == null || category.isEmpty() || String.valueOf(a.categoryId).equals(category))
                        && (title == null || title.isEmpty() || a.title.contains(title))
                        && (userName == null || userName.isEmpty() || api.nickname(a.userId).contains(userName))
                        && (mine == null || a.userId.equals(mine)));
            }
        });

        // the disk search's resources: BasePaging<BBSEntity> whose title holds the keywords, newest first
        server.post("/cmsprovider/v2.4/cloud-resources/list", true, call -> {
            synchronized (api) {
                String keywords = call.string("keywords");
                return api.page(call, a -> keywords == null || a.title.contains(keywords));
            }
        });

        // my published resources after lastId (0: from the first), pageSize at most
        server.post("/cmsprovider/v2.1/discuss/my/articleListForApp", true, call -> {
            synchronized (api) {
                int lastId = call.number("lastId", 0);
                int pageSize = call.number("pageSize", 20);
                JsonArray list = new JsonArray();
                for (Article a : api.articles.values()) {
                    if (!a.userId.equals(call.user.id) || a.question || a.id <= lastId || list.size() >= pageSize) continue;
                    list.add(api.entity(a, call.user.id));
                }
                return list;
            }
        });

        // BBSEntity; each opening counts a view
        server.post("/cmsprovider/v2.4/cloud-resources/getSingleById", true, call -> {
            synchronized (api) {
                Article a = api.article(call.required("id"));
                a.showNum++;
                return api.entity(a, call.user.id);
            }
        });

        server.post("/cloud-resource/v1/update-article-notice", true, call -> true);

        // ReportStatusEntity: status 0 once the caller reported this resource, comment or user, else -1
        server.post("/cmsprovider/v2.4/cloud-resources/get-report-status", true, call -> {
            synchronized (api) {
                JsonObject o = new JsonObject();
                Report r = api.reported(call.user.id, call.number("articleId", 0), call.number("commentId", 0),
                        call.string("refuseUserId"));
                o.addProperty("status", r == null ? -1 : 0);
                return o;
            }
        });

        server.post("/cmsprovider/v2.1/discuss/deleteArticle", true, call -> {
            synchronized (api) {
                Article a = api.article(call.required("id"));
                if (!a.userId.equals(call.user.id)) throw new StubServer.ApiError(403, "not your resource");
                api.articles.remove(a.id);
                api.comments.values().removeIf(c -> c.articleId == a.id);
                return true;
            }
        });

        // ---- forum part: publishing, tags, the fee rate, a user's resources, questions, reports, punishments

        // a resource as the publish screens send it: title, content, category, tags, attachments
        // (FileEntity of the author's disk), images (uploaded FileEntity), type, price (fen)
        server.post("/cmsprovider/v2.1/discuss/publishArticle", true, call -> {
            synchronized (api) {
                return api.publish(call, false);
            }
        });

        // BasePaging<TagEntity>
        server.get("/cmsprovider/v2.4/cloud-resources/tag-list", true, call -> {
            synchronized (api) {
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<Integer, String> t : api.tags.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tagId", t.getKey());
                    o.addProperty("tagName", t.getValue());
                    list.add(o);
                }
                return StubServer.paging(list);
            }
        });

        // ResourceConfigEntity: the platform's share of a paid resource
        server.get("/cmsprovider/v2.4/cloud-resources/resource-config", true, call -> {
            JsonObject o = new JsonObject();
            o.addProperty("rate", 0.1);
            return o;
        });

        // BasePaging<BBSEntity> of one user's resources (queryUserId), newest first
        server.get("/cmsprovider/v2.4/cloud-resources/article-list", true, call -> {
            synchronized (api) {
                String userId = call.string("queryUserId");
                return api.page(call, a -> !a.question && (userId == null || userId.isEmpty() || a.userId.equals(userId)));
            }
        });

        // questions (feedback on the forum): submitted like a resource, listed newest first
        server.post("/cmsprovider/v2.5/feedback/submit", true, call -> {
            synchronized (api) {
                return api.publish(call, true);
            }
        });
        server.post("/cmsprovider/v2.5/feedback/list", true, call -> {
            synchronized (api) {
                return api.page(call, a -> a.question);
            }
        });

        // BaseResEntity<ViolationTypeEntity> {data: [{id, type, content}]}; type 2 lists reasons to report a user
        server.post("/cmsprovider/v2.4/cloud-resources/get-violation-types", true, call -> {
            synchronized (api) {
                int type = call.number("type", 1);
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, String> v : api.violationTypes.entrySet()) {
                    if ((type == 2) != (v.getKey() == 3)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", v.getKey());
                    o.addProperty("type", type);
                    o.addProperty("content", v.getValue());
                    list.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("data", list);
                return o;
            }
        });

        // ReportTypeEntity {newArticle, comment, user: [DictEntity {code, name, remark}]}: the same reasons
        server.post("/cmsprovider/v2.1/discuss/reportType", true, call -> {
            synchronized (api) {
                JsonObject o = new JsonObject();
                JsonArray content = new JsonArray();
                JsonArray user = new JsonArray();
                for (Map.Entry<Integer, String> v : api.violationTypes.entrySet()) {
                    JsonObject d = new JsonObject();
                    d.addProperty("code", String.valueOf(v.getKey()));
                    d.addProperty("name", v.getValue());
                    d.addProperty("remark", v.getValue());
                    (v.getKey() == 3 ? user : content).add(d);
                }
                o.add("newArticle", content);
                o.add("comment", content);
                o.add("user", user);
                return o;
            }
        });

        // a report of a resource, a comment or a user: at least one reason, each reported once
        server.post("/cmsprovider/v2.4/cloud-resources/report", true, call -> {
            synchronized (api) {
                Report r = new Report();
                r.userId = call.user.id;
                r.articleId = call.number("articleId", 0);
                r.commentId = call.number("commentId", 0);
                r.refuseUserId = call.string("refuseUserId");
                r.details = call.string("details");
                r.violationTypeIds = new ArrayList<>();
                JsonElement ids = call.params().get("violationTypeIds");
                if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) r.violationTypeIds.add(e.getAsInt());
                if (r.violationTypeIds.isEmpty()) throw new StubServer.ApiError(400, "choose a reason");
                if (r.refuseUserId == null || r.refuseUserId.isEmpty()) {
                    if (r.commentId != 0) {
                        if (!api.comments.containsKey(r.commentId)) throw new StubServer.ApiError(400, "no such comment");
                    } else {
                        api.article(String.valueOf(r.articleId));
                    }
                } else if (api.store.userById(r.refuseUserId) == null) {
                    throw new StubServer.ApiError(400, "no such user");
                }
                if (api.reported(r.userId, r.articleId, r.commentId, r.refuseUserId) != null) return status(false);
                api.reports.add(r);
                return status(true);
            }
        });

        // a view of a forum post's detail: RequestStatusEntity
        server.post("/cmsprovider/v2.4/cloud-resources/opIncrease", true, call -> {
            synchronized (api) {
                api.article(call.required("articleId")).showNum++;
                return status(true);
            }
        });

        // PunishStatusEntity {estoppelStatus, userDisabledStatus}
        server.post("/cmsprovider/v2.4/cloud-resources/get-punish-status", true, call -> {
            synchronized (api) {
                int[] p = api.punished.getOrDefault(call.required("userId"), new int[]{0, 0});
                JsonObject o = new JsonObject();
                o.addProperty("estoppelStatus", p[0]);
                o.addProperty("userDisabledStatus", p[1]);
                return o;
            }
        });

        // ---- author pages: blocking an author; the older forum's report, tags, banners and shares

        // BlackStatusEntity: 2 when the caller blocked refuseUserId, else 1
        server.post("/cloud-resource/v1/get-article-black-status", true, call -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", api.blocks(call.user.id, call.required("refuseUserId")) ? 2 : 1);
            return o;
        });
        // {refuseUserIds, userId}: the caller blocks these authors
        server.post("/cloud-resource/v1/add-blacklist", true, call -> {
            synchronized (api) {
                JsonElement ids = call.params().get("refuseUserIds");
                if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new StubServer.ApiError(400, "refuseUserIds is required");
                Set<String> mine = api.blocked.computeIfAbsent(call.user.id, k -> new HashSet<>());
                for (JsonElement e : ids.getAsJsonArray()) {
                    String id = e.isJsonNull() ? null : e.getAsString();
                    if (id == null || api.store.userById(id) == null) throw new StubServer.ApiError(400, "no such user");
                    if (id.equals(call.user.id)) throw new StubServer.ApiError(400, "you can't block yourself");
                    mine.add(id);
                }
                return true;
            }
        });

        // {articleId, code (a reason's code), type, userId, details}: RequestStatusEntity, false when reported before
        server.post("/cmsprovider/v2.4/cloud-resources/article-report", true, call -> {
            synchronized (api) {
                Report r = new Report();
                r.userId = call.user.id;
                r.articleId = api.article(call.required("articleId")).id;
                r.details = call.string("details");
                int code = call.number("code", 0);
                if (!api.violationTypes.containsKey(code)) throw new StubServer.ApiError(400, "choose a reason");
                r.violationTypeIds = new ArrayList<>(Collections.singletonList(code));
                if (api.reported(r.userId, r.articleId, 0, null) != null) return status(false);
                api.reports.add(r);
                return status(true);
            }
        });

        // {tagName}: TagEntity, the tag of that name (made when new)
        server.post("/cmsprovider/v2.4/cloud-resources/create-tag", true, call -> {
            synchronized (api) {
                String name = call.required("tagName").trim();
                int id = 0;
                for (Map.Entry<Integer, String> t : api.tags.entrySet()) if (t.getValue().equals(name)) id = t.getKey();
                if (id == 0) {
                    id = api.tags.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                    api.tags.put(id, name);
                }
                JsonObject o = new JsonObject();
                o.addProperty("tagId", id);
                o.addProperty("tagName", name);
                return o;
            }
        });

        // TagResEntity {data: BBSEntity page, userCount: its authors, count} of one tagId, newest first
        server.post("/cmsprovider/v2.4/cloud-resources/listBySingleTag", true, call -> {
            synchronized (api) {
                int tag = call.number("tagId", 0);
                java.util.function.Predicate<Article> tagged = a -> !a.question && a.tags.contains(tag);
                JsonObject page = api.page(call, tagged);
                Set<String> authors = new HashSet<>();
                for (Article a : api.articles.values()) if (tagged.test(a)) authors.add(a.userId);
                page.addProperty("userCount", authors.size());
                return page;
            }
        });

        // BasePaging<BBSBannerEntity>: the operator's banners over a category's list, newest first
        server.post("/cmsprovider/v2.4/banner/cloud-resources/withCategory", true, call -> {
            synchronized (api) {
                return StubServer.paging(api.bannersOf(call.number("categoryId", 0)));
            }
        });
        // BBSBannerEntity: the category's newest banner, shown in its resources' detail (null: none)
        server.post("/cmsprovider/v2.4/banner/cloud-resources/getSingleBannerInArticle", true, call -> {
            synchronized (api) {
                List<JsonObject> list = api.bannersOf(call.number("categoryId", 0));
                return list.isEmpty() ? null : list.get(0);
            }
        });

        // {articleId, shareContent}: ShareEntity, a link that opens the resource in the app; the share is counted
        server.post("/cmsprovider/v2.4/cloud-resources/share", true, call -> {
            synchronized (api) {
                Article a = api.article(call.required("articleId"));
                a.shareNum++;
                JsonObject o = new JsonObject();
                o.addProperty("link", server.baseUrl() + "/s?articleId=" + a.id + "&categoryId=" + a.categoryId + "&type=article");
                o.add("shareCode", null);
                o.addProperty("shareContent", call.string("shareContent"));
                return o;
            }
        });

        // ---- likes and collections

        server.post("/cmsprovider/v2.4/cloud-resources/like", true, call -> {
            synchronized (api) {
                Article a = api.article(call.required("articleId"));
                a.likes.putIfAbsent(call.user.id, System.currentTimeMillis() / 1000);
                return status(true);
            }
        });
        server.post("/cmsprovider/v2.4/cloud-resources/cancel-like", true, call -> {
            synchronized (api) {
                api.article(call.required("articleId")).likes.remove(call.user.id);
                return status(true);
            }
        });
        server.post("/cmsprovider/v2.4/cloud-resources/collect-article", true, call -> {
            synchronized (api) {
                api.article(call.required("articleId")).collects.add(call.user.id);
                return true;
            }
        });
        server.post("/cmsprovider/v2.4/cloud-resources/cancel-collect-article", true, call -> {
            synchronized (api) {
                api.article(call.required("articleId")).collects.remove(call.user.id);
                return true;
            }
        });
        server.post("/cmsprovider/v2.4/cloud-resources/collect-article-list", true, call -> {
            synchronized (api) {
                return api.page(call, a -> a.collects.contains(call.user.id));
            }
        });

        // ---- comments: parentId 0 is a comment on the resource, else a reply under that comment's root

        server.post("/cmsprovider/v2.1/discuss/addComment", true, call -> {
            synchronized (api) {
                Article a = api.article(call.required("articleId"));
                String content = call.string("content");
                if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(400, "the comment is empty");
                Comment c = new Comment();
                c.id = api.nextComment++;
                c.articleId = a.id;
                c.userId = call.user.id;
                c.content = content;
                String parent = call.string("parentId");
                c.parentId = parent == null ? 0 : Long.parseLong(parent);
                if (c.parentId != 0) {
                    Comment p = api.comments.get(c.parentId);
                    if (p == null || p.articleId != a.id) throw new StubServer.ApiError(400, "no such comment");
                    c.rootId = p.rootId == 0 ? p.id : p.rootId;
                }
                c.ptime = System.currentTimeMillis() / 1000;
                api.comments.put(c.id, c);
                return api.entity(c);
            }
        });

        server.post("/cmsprovider/v2.1/discuss/delComment", true, call -> {
            synchronized (api) {
                Comment c = api.comments.get(Long.parseLong(call.required("commentId")));
                if (c == null) throw new StubServer.ApiError(400, "no such comment");
                if (!c.userId.equals(call.user.id)) throw new StubServer.ApiError(403, "not your comment");
                api.comments.remove(c.id);
                api.comments.values().removeIf(r -> r.rootId == c.id);
                return true;
            }
        });

        // comments of a resource (rootId 0) or the replies under a root comment, after lastId
        server.post("/cmsprovider/v2.1/discuss/commentListForApp", true, call -> {
            synchronized (api) {
                int articleId = api.article(call.required("articleId")).id;
                String root = call.string("rootId");
                long rootId = root == null ? 0 : Long.parseLong(root);
                String last = call.string("lastId");
                long lastId = last == null ? 0 : Long.parseLong(last);
                String size = call.string("pageSize");
                int pageSize = size == null ? 20 : Integer.parseInt(size);
                JsonArray list = new JsonArray();
                for (Comment c : api.comments.values()) {
                    if (c.articleId != articleId || c.rootId != rootId || c.id <= lastId) continue;
                    if (list.size() < pageSize) list.add(api.entity(c));
                }
                return list;
            }
        });

        server.post("/cmsprovider/v2.1/discuss/commentDetail", true, call -> {
            synchronized (api) {
                Comment c = api.comments.get(Long.parseLong(call.required("id")));
                if (c == null) throw new StubServer.ApiError(400, "no such comment");
                return api.entity(c);
            }
        });

        server.post("/cmsprovider/v2.1/discuss/comment/checkExists", true, call -> {
            synchronized (api) {
                return api.comments.containsKey(Long.parseLong(call.required("id")));
            }
        });

        // ---- buying a resource: BBSOrderEntity {orderId, isPay, payPrice, totalPrice}

        server.post("/cmsprovider/v2.4/cloud-resources/create-resource-order", true, call -> {
            synchronized (api) {
                Article a = api.article(call.required("articleId"));
                return addOrder(api.orders, "R" + (api.nextOrder++), call.user.id, a.id, a.price);
            }
        });
        payRoutes(server, api, api.orders, "/cmsprovider/v2.4/cloud-resources/pay-resource-order",
                "/cmsprovider/v2.4/cloud-resources/confirm-pay-order");
    }

    /** Stores a new order; answers BBSOrderEntity. */
    static JsonObject addOrder(Map<String, ResourceOrder> orders, String id, String userId, int articleId, long price) {
        ResourceOrder o = new ResourceOrder();
        o.id = id;
        o.userId = userId;
        o.articleId = articleId;
        o.price = price;
        orders.put(o.id, o);
        return order(o);
    }

    /** Paying one of the caller's orders (PayOrderEntity: the pay apps' order; nothing is paid here) and its check. */
    static void payRoutes(StubServer server, Object lock, Map<String, ResourceOrder> orders, String pay, String confirm) {
        server.post(pay, true, call -> {
            synchronized (lock) {
                ResourceOrder o = ownOrder(orders, call);
                JsonObject p = new JsonObject();
                p.addProperty("status", 1);
                p.addProperty("order_id", o.id);
                p.addProperty("pay_zhifubao", "out_trade_no=" + o.id + "&total_amount=" + o.price);
                return p;
            }
        });
        server.post(confirm, true, call -> {
            synchronized (lock) {
                return order(ownOrder(orders, call));
            }
        });
    }

    private Report reported(String userId, int articleId, long commentId, String refuseUserId) {
        boolean user = refuseUserId != null && !refuseUserId.isEmpty();
        for (Report r : reports) {
            if (!r.userId.equals(userId)) continue;
            if (user ? refuseUserId.equals(r.refuseUserId)
                    : r.refuseUserId == null || r.refuseUserId.isEmpty()
                    ? r.commentId == commentId && (commentId != 0 || r.articleId == articleId) : false) return r;
        }
        return null;
    }

    /** A resource or question from a publish screen's fields. */
    private Object publish(StubServer.Call call, boolean question) {
        String content = call.string("content");
        if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(400, "the content is empty");
        int category = call.number("category", 0);
        if (!question && !categories.containsKey(category)) throw new StubServer.ApiError(400, "choose a category");
        Article a = new Article();
        a.id = nextArticle++;
        a.categoryId = category;
        a.userId = call.user.id;
        a.title = call.string("title") == null ? "" : call.string("title");
        a.content = content;
        a.price = call.number("price", 0);
        a.type = call.number("type", 1);
        a.question = question;
        a.ptime = System.currentTimeMillis() / 1000;
        JsonElement files = call.params().get("attachments");
        List<Store.DiskFile> picked = new ArrayList<>();
        if (files != null && files.isJsonArray()) {
            for (JsonElement e : files.getAsJsonArray()) {
                JsonElement id = e.getAsJsonObject().get("id");
                Store.DiskFile f = id == null || id.isJsonNull() ? null : store.diskFile(id.getAsString());
                if (f == null || !f.userId.equals(call.user.id)) throw new StubServer.ApiError(400, "the file is not in your disk");
                picked.add(f);
            }
        }
        if (a.price > 0 && picked.isEmpty()) throw new StubServer.ApiError(400, "a paid resource needs a file");
        for (Store.DiskFile f : picked) a.attachments.add(attachment(a, f));
        JsonElement images = call.params().get("images");
        if (images != null && images.isJsonArray()) {
            for (JsonElement e : images.getAsJsonArray()) a.images.add(e.getAsJsonObject());
        }
        JsonElement tagIds = call.params().get("tags");
        if (tagIds != null && tagIds.isJsonArray()) for (JsonElement e : tagIds.getAsJsonArray()) a.tags.add(e.getAsInt());
        articles.put(a.id, a);
        return true;
    }

    /** Owner of the stored copies a resource's attachments are taken from (its snapshots). */
    static final String SNAPSHOT_OWNER = "snapshot:";

    /**
     * An attachment as BBSEntity carries it: the author's FileEntity with the snapshotId of a copy made now, which
     * saving into a disk takes (saveSnapshotFiles), whatever the author does with the file later.
     */
    private JsonObject attachment(Article a, Store.DiskFile f) {
        Store.DiskFile copy = store.saveDiskFileCopy(f, SNAPSHOT_OWNER + a.id, "0");
        JsonObject o = Disk.entity(store, f, false);
        o.addProperty("snapshotId", Long.parseLong(copy.id));
        return o;
    }

    /** Whether a user may take the resource's files: a free one, or its author's or a buyer's; false for no such resource. */
    synchronized boolean mayTake(int articleId, String userId) {
        Article a = articles.get(articleId);
        return a != null && (a.price == 0 || a.userId.equals(userId) || a.buyers.contains(userId));
    }

    private static ResourceOrder ownOrder(Map<String, ResourceOrder> orders, StubServer.Call call) {
        ResourceOrder o = orders.get(call.required("orderId"));
        if (o == null || !o.userId.equals(call.user.id)) throw new StubServer.ApiError(400, "no such order");
        return o;
    }

    private Article article(String id) {
        Article a;
        try {
            a = articles.get((int) Double.parseDouble(id));
        } catch (NumberFormatException e) {
            a = null;
        }
        if (a == null) throw new StubServer.ApiError(400, "the resource does not exist");
        return a;
    }

    /** BasePaging<BBSEntity> of the resources [keep] takes, newest first; pageNum from 1. */
    private JsonObject page(StubServer.Call call, java.util.function.Predicate<Article> keep) {
        List<Article> found = Store.newestFirst(articles.values(), keep);
        String num = call.string("pageNum");
        String size = call.string("pageSize");
        int pageNum = num == null ? 1 : (int) Double.parseDouble(num);
        int pageSize = size == null ? 20 : (int) Double.parseDouble(size);
        List<JsonObject> list = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            list.add(entity(found.get(i), call.user.id));
        }
        return StubServer.paging(found.size(), list);
    }

    private String nickname(String userId) {
        Store.User u = store.userById(userId);
        return u == null || u.nickname == null ? "" : u.nickname;
    }

    private JsonObject author(String userId) {
        Store.User u = store.userById(userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        if (u != null) {
            o.addProperty("nickname", u.nickname);
            o.addProperty("name", u.nickname);
            o.addProperty("img", u.img);
        }
        return o;
    }

    /** BBSEntity; the files show only to the author and buyers of a paid resource. */
    private JsonObject entity(Article a, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("category", a.categoryId);
        o.addProperty("title", a.title);
        o.addProperty("content", a.content);
        o.addProperty("userId", a.userId);
        o.add("author", author(a.userId));
        o.addProperty("ptime", a.ptime);
        o.addProperty("price", a.price);
        o.addProperty("showNum", a.showNum);
        o.addProperty("likeNum", a.likes.size());
        o.addProperty("collectNum", a.collects.size());
        o.addProperty("shareNum", a.shareNum);
        long n = 0;
        for (Comment c : comments.values()) if (c.articleId == a.id) n++;
        o.addProperty("commentNum", n);
        o.addProperty("isLike", a.likes.containsKey(viewer));
        o.addProperty("isCollect", a.collects.contains(viewer));
        boolean payed = a.price == 0 || a.userId.equals(viewer) || a.buyers.contains(viewer);
        o.addProperty("isPayed", payed);
        JsonArray files = new JsonArray();
        if (payed) for (JsonObject f : a.attachments) files.add(f);
        o.add("attachments", files);
        JsonArray images = new JsonArray();
        for (JsonObject i : a.images) images.add(i);
        o.add("images", images);
        JsonArray tagList = new JsonArray();
        for (int t : a.tags) {
            JsonObject j = new JsonObject();
            j.addProperty("tagId", t);
            j.addProperty("tagName", tags.get(t));
            tagList.add(j);
        }
        o.add("tags", tagList);
        o.addProperty("type", a.type);
        return o;
    }

    /** CommentEntry */
    private JsonObject entity(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("articleId", c.articleId);
        o.addProperty("content", c.content);
        o.addProperty("parentId", c.parentId);
        o.addProperty("rootId", c.rootId);
        o.addProperty("ptime", c.ptime);
        o.addProperty("reportStatus", 0);
        long sub = 0;
        for (Comment r : comments.values()) if (r.rootId == c.id) sub++;
        o.addProperty("subCount", sub);
        o.addProperty("userId", c.userId);
        o.add("user", author(c.userId));
        if (c.parentId != 0 && comments.containsKey(c.parentId)) {
            Comment p = comments.get(c.parentId);
            o.addProperty("answerUserId", p.userId);
            o.addProperty("answerUserContent", p.content);
            o.add("answerUser", author(p.userId));
        }
        return o;
    }

    private static JsonObject order(ResourceOrder o) {
        JsonObject j = new JsonObject();
        j.addProperty("orderId", o.id);
        j.addProperty("isPay", o.paid);
        j.addProperty("payPrice", o.price);
        j.addProperty("totalPrice", o.price);
        return j;
    }

    /** RequestStatusEntity */
    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("data", ok);
        return o;
    }
}
