package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The NFT market (the dct calls): categories, works on sale with their banners and hot searches, a
 * work's detail, and buying a work. Orders stay unpaid until a test calls {@link #markOrderPaid};
 * a paid order's works show among the buyer's collections. Casting (the artwork calls): a file already in
 * the node's storage becomes a work of its caster once the build order is paid ({@link #markBuildOrderPaid});
 * a cast work is published for review and goes on sale when a test calls {@link #approve}.
 * State is kept in memory per server.
 */
public final class NftApi {

    private static final Map<StubServer, NftApi> APIS = new WeakHashMap<>();

    /** Status of a work on sale; 8 is sold out. */
    static final int ON_SALE = 4;
    static final int SOLD_OUT = 8;
    /** A cast work not yet published; 2 under review; 5 taken off sale by its owner. */
    static final int CAST = 1;
    static final int IN_REVIEW = 2;
    static final int OFF_SALE = 5;
    /** Casting price in cents: a base price and a price per copy. */
    static final long BUILD_BASE_PRICE = 3000;
    static final long BUILD_EXTRA_PRICE = 100;

    private static final class Category {
        int id;
        String name;
    }

    private static final class Work {
        int id;
        int categoryId;
        String name;
        String description;
        long publishPrice;
        int quantity;
        int stockNum;
        int status = ON_SALE;
        String ownerId;
        String ownerName;
        String thumbnailCid;
        int searchNum;
        String fileCid;
        String detailTxt;
        String builderId;
        /** The cast's build order; a cast work exists only once it is paid. */
        String buildOrderId;
        long createTime = System.currentTimeMillis();
    }

    private static final class BuildOrder {
        String id;
        String userId;
        int workId;
        long payPrice;
        boolean paid;
    }

    private static final class ProductOrder {
        String id;
        String userId;
        int productId;
        int quantity;
        long createTime;
        String payPlatform;
        boolean paid;
        boolean cancelled;
    }

    private final List<Category> categories = new ArrayList<>();
    private final Map<Integer, Work> works = new LinkedHashMap<>();
    private final Map<String, ProductOrder> orders = new LinkedHashMap<>();
    private final Map<String, BuildOrder> buildOrders = new LinkedHashMap<>();
    /** BannerEntity rows the operator put over the market, newest first. */
    private final List<JsonObject> banners = new ArrayList<>();
    private final Store store;
    private int nextId = 1;

    private NftApi(Store store) {
        this.store = store;
    }

    /** The market of a running server, for tests to stock and to mark orders paid. */
    public static synchronized NftApi of(StubServer server) {
        return APIS.get(server);
    }

    /** A new category; returns its id. */
    public synchronized int addCategory(String name) {
        Category c = new Category();
        c.id = nextId++;
        c.name = name;
        categories.add(c);
        return c.id;
    }

    /** A work put on sale in a category by a seller; price in cents; returns its id. */
    public synchronized int addWork(int categoryId, String name, String description, long priceCents, int quantity,
                                    String ownerId, String ownerName) {
        Work w = new Work();
        w.id = nextId++;
        w.categoryId = categoryId;
        w.name = name;
        w.description = description;
        w.publishPrice = priceCents;
        w.quantity = quantity;
        w.stockNum = quantity;
        w.ownerId = ownerId;
        w.ownerName = ownerName;
        w.thumbnailCid = picture(name);
        works.put(w.id, w);
        return w.id;
    }

    /**
     * What only the operator does: a banner over the market (type 2 opens content as a web page, 3 in the browser,
     * 5 the work dctId); its picture is drawn and stored on the node like a work's. Returns the picture's CID.
     */
    public synchronized String addBanner(String title, int type, String content, int dctId) {
        JsonObject b = new JsonObject();
        b.addProperty("title", title);
        b.addProperty("type", type);
        b.addProperty("content", content);
        b.addProperty("dctId", dctId);
        b.addProperty("img", picture(title));
        b.addProperty("positionTag", "hot");
        b.addProperty("score", banners.size() + 1);
        b.addProperty("utime", (int) (System.currentTimeMillis() / 1000));
        banners.add(0, b);
        return b.get("img").getAsString();
    }

    private synchronized JsonArray bannerList() {
        JsonArray a = new JsonArray();
        for (JsonObject b : banners) a.add(b.deepCopy());
        return a;
    }

    /** A picture for a work or banner (a PNG tinted by its name), stored on the node: its CID, which the gateway serves. */
    private String picture(String name) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            String cid = Ipfs.cid(out.toByteArray());
            store.putBlock(cid, out.toByteArray());
            return cid;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** What the payment platform tells the server once the buyer has paid: the stock goes down. */
    public synchronized void markOrderPaid(String orderId) {
        ProductOrder o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.paid) return;
        o.paid = true;
        Work w = works.get(o.productId);
        w.stockNum = Math.max(0, w.stockNum - o.quantity);
        if (w.stockNum == 0) w.status = SOLD_OUT;
    }

    /** What the payment platform tells the server once the caster has paid: the cast work is made. */
    public synchronized void markBuildOrderPaid(String orderId) {
        BuildOrder o = buildOrders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no build order " + orderId);
        o.paid = true;
    }

    /** The caller's build orders, newest last (for tests to find the one the screen made). */
    public synchronized List<String> buildOrderIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (BuildOrder o : buildOrders.values()) if (o.userId.equals(userId)) ids.add(o.id);
        return ids;
    }

    /** The operator's review: a published work goes on sale. */
    public synchronized void approve(int workId) {
        Work w = works.get(workId);
        if (w == null || w.status != IN_REVIEW) throw new IllegalArgumentException("no work in review " + workId);
        w.status = ON_SALE;
    }

    /** A work's status, as the server stores it. */
    public synchronized int status(int workId) {
        return works.get(workId).status;
    }

    static void register(StubServer server) {
        NftApi api = new NftApi(server.store());
        synchronized (NftApi.class) {
            APIS.put(server, api);
        }
        String p = "/cmsprovider/v2.3/dct/";

        // NftNavigateEntity {categoryId, name}: the market's tabs
        server.post(p + "navigate/list", false, call -> api.categoryList("categoryId"));
        // NFTCategoryEntity / DigitalTypeEntry {id, name}
        server.post(p + "category/list", false, call -> api.categoryList("id"));
        // BannerEntity: the operator's banners
        server.post(p + "banner/list", false, call -> api.bannerList());
        server.post(p + "product/list", false, api::productList);
        server.post(p + "product/detail", false, call -> api.work(call.number("id", 0)));
        server.post(p + "search/hotTop", false, call -> api.hotTop());
        server.post(p + "search/hotAdd", false, call -> api.hotAdd(call.number("id", 0)));
        server.post(p + "productOrder/create", true, api::createOrder);
        server.post(p + "productOrder/detail", true, api::order);
        server.post(p + "productOrder/pay", true, api::pay);
        server.post(p + "productOrder/confirmPay", true, api::order);
        server.post(p + "artwork/myCollectList", true, api::myCollection);
        server.post(p + "artwork/collectDetail", true, call -> api.work(call.number("id", 0)));
        server.post(p + "productOrder/myList", true, api::myOrders);
        server.post(p + "productOrder/cancel", true, api::cancelOrder);
        server.post(p + "productOrder/delete", true, api::deleteOrder);

        // casting
        server.post(p + "artwork/build", true, call -> api.build(server.store(), call));
        server.post(p + "artwork/payBuildOrder", true, api::payBuild);
        server.post(p + "artwork/confirmPayBuildOrder", true, call -> api.buildOrderState(call, "isPay"));
        server.post(p + "artwork/checkBuildOrder", true, call -> api.buildOrderState(call, "isFinish"));
        server.post(p + "artwork/buildDetail", true, api::buildDetail);
        server.post(p + "artwork/myBuildList", true, api::myBuildList);
        server.post(p + "product/myList", true, api::myProducts);
        server.post(p + "product/publish", true, call -> api.publish(call, call.number("artworkId", 0)));
        server.post(p + "product/onshelf", true, call -> api.publish(call, call.number("productId", 0)));
        server.post(p + "product/cancelPublish", true, api::cancelPublish);
    }

    /** The categories, their id under [idName]. */
    private synchronized JsonArray categoryList(String idName) {
        JsonArray a = new JsonArray();
        for (Category c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty(idName, c.id);
            o.addProperty("name", c.name);
            a.add(o);
        }
        return a;
    }

    private String categoryName(int id) {
        for (Category c : categories) if (c.id == id) return c.name;
        return null;
    }

    /** Works of a category (0: all), of a seller, or whose name holds the keywords; paged from 1. */
    private synchronized JsonArray productList(StubServer.Call call) {
        int categoryId = call.number("categoryId", 0);
        String userId = call.string("userId");
        String keywords = call.string("keywords");
        int pageNum = Math.max(1, call.number("pageNum", 0));
        int pageSize = call.number("pageSize", 0);
        if (pageSize <= 0) pageSize = 20;
        List<Work> found = new ArrayList<>();
        for (Work w : works.values()) {
            if (w.status != ON_SALE && w.status != SOLD_OUT) continue;
            if (categoryId != 0 && w.categoryId != categoryId) continue;
            if (userId != null && !userId.isEmpty() && !userId.equals(w.ownerId)) continue;
            if (keywords != null && !keywords.isEmpty() && (w.name == null || !w.name.contains(keywords))) continue;
            found.add(w);
        }
        JsonArray a = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < found.size() && i < pageNum * pageSize; i++) {
            a.add(entry(found.get(i)));
        }
        return a;
    }

    /** DigitalCollectionEntry */
    private JsonObject entry(Work w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("name", w.name);
        o.addProperty("description", w.description);
        o.addProperty("publishPrice", w.publishPrice);
        o.addProperty("quantity", w.quantity);
        o.addProperty("stockNum", w.stockNum);
        o.addProperty("status", w.status);
        o.addProperty("categoryId", w.categoryId);
        o.addProperty("categoryName", categoryName(w.categoryId));
        o.addProperty("thumbnailCid", w.thumbnailCid);
        o.addProperty("fileCid", w.fileCid != null ? w.fileCid : w.thumbnailCid);
        o.addProperty("searchNum", w.searchNum);
        o.addProperty("detailTxt", w.detailTxt);
        o.addProperty("createTime", w.createTime);
        o.addProperty("artworkId", w.id);
        o.addProperty("productId", w.id);
        o.addProperty("userId", w.ownerId);
        o.addProperty("blockchain", "SRC");
        if (w.buildOrderId != null) {
            // the cast's token: one NftEntity with its collection number
            JsonArray nfts = new JsonArray();
            JsonObject nft = new JsonObject();
            nft.addProperty("id", w.id);
            nft.addProperty("dctId", "SRC-" + w.id);
            nft.addProperty("blockchain", "SRC");
            nft.addProperty("quantiy", w.quantity);
            nft.addProperty("tokenId", w.id);
            nfts.add(nft);
            o.add("nfts", nfts);
        }
        JsonObject owner = new JsonObject();
        owner.addProperty("id", w.ownerId);
        owner.addProperty("username", w.ownerName);
        o.add("owner", owner);
        o.add("author", owner);
        return o;
    }

    private synchronized JsonObject work(int id) {
        Work w = works.get(id);
        if (w == null) throw new StubServer.ApiError(404, "no such work");
        return entry(w);
    }

    private synchronized JsonArray hotTop() {
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) if (w.status == ON_SALE || w.status == SOLD_OUT) list.add(w);
        list.sort((a, b) -> Integer.compare(b.searchNum, a.searchNum));
        JsonArray a = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) a.add(entry(list.get(i)));
        return a;
    }

    private synchronized Object hotAdd(int id) {
        Work w = works.get(id);
        if (w == null) throw new StubServer.ApiError(404, "no such work");
        w.searchNum++;
        return null;
    }

    private synchronized JsonObject createOrder(StubServer.Call call) {
        Work w = works.get(call.number("productId", 0));
        if (w == null) throw new StubServer.ApiError(404, "no such work");
        int quantity = call.number("quantity", 0);
        if (quantity <= 0) throw new StubServer.ApiError(400, "quantity must be at least 1");
        if (w.status == SOLD_OUT || quantity > w.stockNum) throw new StubServer.ApiError(400, "not enough stock");
        ProductOrder o = new ProductOrder();
        o.id = "nft" + Store.randomHex(8);
        o.userId = call.user.id;
        o.productId = w.id;
        o.quantity = quantity;
        o.createTime = System.currentTimeMillis();
        orders.put(o.id, o);
        return orderEntry(o);
    }

    /** DigitalCollectionOrderEntry; status 1 unpaid, 4 paid. */
    private JsonObject orderEntry(ProductOrder o) {
        Work w = works.get(o.productId);
        JsonObject e = new JsonObject();
        e.addProperty("id", o.id);
        e.addProperty("name", w.name);
        e.addProperty("title", w.name);
        e.addProperty("payPrice", w.publishPrice * o.quantity);
        e.addProperty("quantity", o.quantity);
        e.addProperty("totalPrice", w.publishPrice * o.quantity);
        e.addProperty("userId", o.userId);
        e.addProperty("isPay", o.paid);
        e.addProperty("createTime", o.createTime);
        e.addProperty("expireTime", o.createTime + 15 * 60 * 1000L);
        e.addProperty("status", o.paid ? 4 : o.cancelled ? 2 : 1);
        e.addProperty("thumbnailCid", w.thumbnailCid);
        JsonArray products = new JsonArray();
        // the work as this order holds it: the order's quantity of it
        JsonObject product = entry(w);
        product.addProperty("quantity", o.quantity);
        products.add(product);
        e.add("orderProducts", products);
        return e;
    }

    private synchronized JsonObject order(StubServer.Call call) {
        return orderEntry(ownOrder(call));
    }

    /** PayOrderEntity: the order stays unpaid; the pay apps get what they need to start. */
    private synchronized JsonObject pay(StubServer.Call call) {
        ProductOrder o = ownOrder(call);
        if (o.paid) throw new StubServer.ApiError(400, "the order is paid already");
        if (o.cancelled) throw new StubServer.ApiError(400, "the order is cancelled");
        o.payPlatform = call.required("payPlatform");
        return payEntity(o.id, o.payPlatform, o.createTime, works.get(o.productId).publishPrice * o.quantity);
    }

    private static JsonObject payEntity(String orderId, String payPlatform, long createTime, long amountCents) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("order_id", orderId);
        if ("YEWU_003".equals(payPlatform)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("noncestr", Store.randomHex(8));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("partnerid", "stub");
            wx.addProperty("prepayid", "wx" + orderId);
            wx.addProperty("sign", "");
            wx.addProperty("timestamp", String.valueOf(createTime));
            r.add("pay_weixin_json", wx);
        } else {
            r.addProperty("pay_zhifubao", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderId
                    + "&total_amount=" + (amountCents / 100.0));
        }
        return r;
    }

    /** The works of the caller's paid orders. */
    private synchronized JsonArray myCollection(StubServer.Call call) {
        JsonArray a = new JsonArray();
        for (ProductOrder o : orders.values()) {
            if (o.paid && o.userId.equals(call.user.id)) a.add(entry(works.get(o.productId)));
        }
        return a;
    }

    private ProductOrder ownOrder(StubServer.Call call) {
        ProductOrder o = orders.get(call.required("orderId"));
        if (o == null || !o.userId.equals(call.user.id)) throw new StubServer.ApiError(404, "no such order");
        return o;
    }

    /** The caller's orders whose status is among the asked ones (all when none are asked). */
    private synchronized JsonArray myOrders(StubServer.Call call) {
        com.google.gson.JsonElement wanted = call.params().get("status");
        JsonArray a = new JsonArray();
        for (ProductOrder o : orders.values()) {
            if (!o.userId.equals(call.user.id)) continue;
            JsonObject e = orderEntry(o);
            if (wanted != null && wanted.isJsonArray() && wanted.getAsJsonArray().size() > 0) {
                boolean in = false;
                for (com.google.gson.JsonElement s : wanted.getAsJsonArray()) in |= s.getAsInt() == e.get("status").getAsInt();
                if (!in) continue;
            }
            a.add(e);
        }
        return a;
    }

    private synchronized Object cancelOrder(StubServer.Call call) {
        ProductOrder o = ownOrder(call);
        if (o.paid) throw new StubServer.ApiError(400, "a paid order can't be cancelled");
        o.cancelled = true;
        return true;
    }

    private synchronized Object deleteOrder(StubServer.Call call) {
        ProductOrder o = ownOrder(call);
        if (!o.paid && !o.cancelled) throw new StubServer.ApiError(400, "cancel the order first");
        orders.remove(o.id);
        return true;
    }

    /** DigitalCollectionCastOrderEntry {name, orderId, payPrice, totalPrice}: a stored file, to be cast once paid. */
    private synchronized JsonObject build(Store store, StubServer.Call call) throws java.io.IOException {
        String name = call.required("name");
        String fileCid = call.required("fileCid");
        int quantity = call.number("quantity", 0);
        if (quantity < 1 || quantity > 1000) throw new StubServer.ApiError(400, "quantity must be 1 to 1000");
        if (store.block(fileCid) == null) throw new StubServer.ApiError(400, "the file is not in NFT storage");
        Work w = new Work();
        w.id = nextId++;
        w.name = name;
        w.description = call.string("description");
        w.quantity = quantity;
        w.stockNum = quantity;
        w.status = CAST;
        w.ownerId = call.user.id;
        w.ownerName = call.user.nickname;
        w.builderId = call.user.id;
        w.fileCid = fileCid;
        String thumbnail = call.string("thumbnailCid");
        w.thumbnailCid = thumbnail == null || thumbnail.isEmpty() ? fileCid : thumbnail;
        BuildOrder o = new BuildOrder();
        o.id = "build" + Store.randomHex(8);
        o.userId = call.user.id;
        o.workId = w.id;
        o.payPrice = BUILD_BASE_PRICE + BUILD_EXTRA_PRICE * quantity;
        w.buildOrderId = o.id;
        works.put(w.id, w);
        buildOrders.put(o.id, o);
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("orderId", o.id);
        r.addProperty("payPrice", o.payPrice);
        r.addProperty("totalPrice", o.payPrice);
        return r;
    }

    private BuildOrder ownBuildOrder(StubServer.Call call) {
        BuildOrder o = buildOrders.get(call.required("orderId"));
        if (o == null || !o.userId.equals(call.user.id)) throw new StubServer.ApiError(404, "no such order");
        return o;
    }

    private synchronized JsonObject payBuild(StubServer.Call call) {
        BuildOrder o = ownBuildOrder(call);
        if (o.paid) throw new StubServer.ApiError(400, "the order is paid already");
        return payEntity(o.id, call.required("payPlatform"), works.get(o.workId).createTime, o.payPrice);
    }

    /** DigitalCollectionConfirmPayOrderEntry {orderId, isPay} / DigitalCollectionCheckCastEntry {orderId, isFinish, artworkId}. */
    private synchronized JsonObject buildOrderState(StubServer.Call call, String flag) {
        BuildOrder o = ownBuildOrder(call);
        JsonObject r = new JsonObject();
        r.addProperty("orderId", o.id);
        r.addProperty(flag, o.paid);
        if (o.paid) r.addProperty("artworkId", o.workId);
        return r;
    }

    /** A work as its caster sees it: status 1 while the build order is unpaid, 3 once cast; its stock is what is not published yet. */
    private JsonObject artworkEntry(Work w) {
        JsonObject o = entry(w);
        o.addProperty("status", cast(w) ? 3 : 1);
        o.addProperty("stockNum", w.status == CAST ? w.quantity : 0);
        o.addProperty("publishPrice", 0);
        return o;
    }

    private boolean cast(Work w) {
        return w.buildOrderId != null && buildOrders.get(w.buildOrderId).paid;
    }

    private synchronized JsonObject buildDetail(StubServer.Call call) {
        Work w = works.get(call.number("id", 0));
        if (w == null || !call.user.id.equals(w.builderId)) throw new StubServer.ApiError(404, "no such work");
        return artworkEntry(w);
    }

    /** The caller's cast works, paid or not. */
    private synchronized JsonArray myBuildList(StubServer.Call call) {
        JsonArray a = new JsonArray();
        for (Work w : works.values()) if (call.user.id.equals(w.builderId)) a.add(artworkEntry(w));
        return a;
    }

    /** The caller's published works: in review, on sale, off sale or sold out. */
    private synchronized JsonArray myProducts(StubServer.Call call) {
        JsonArray a = new JsonArray();
        for (Work w : works.values()) {
            if (w.status != CAST && call.user.id.equals(w.ownerId)) a.add(entry(w));
        }
        return a;
    }

    /** A cast (or taken off sale) work of the caller put up for review at a price in a category. */
    private synchronized Object publish(StubServer.Call call, int id) {
        Work w = works.get(id);
        if (w == null || !call.user.id.equals(w.ownerId) || (w.buildOrderId != null && !cast(w))) {
            throw new StubServer.ApiError(404, "no such work");
        }
        if (w.status != CAST && w.status != OFF_SALE) throw new StubServer.ApiError(400, "the work is published already");
        int price = call.number("publishPrice", 0);
        if (price <= 0) throw new StubServer.ApiError(400, "the price must be above zero");
        int categoryId = call.number("categoryId", 0);
        if (categoryName(categoryId) == null) throw new StubServer.ApiError(400, "no such category");
        int quantity = call.number("quantity", 0);
        if (quantity < 1 || quantity > w.quantity) throw new StubServer.ApiError(400, "quantity must be 1 to " + w.quantity);
        w.publishPrice = price;
        w.stockNum = quantity;
        w.categoryId = categoryId;
        w.detailTxt = call.string("detailTxt");
        w.status = IN_REVIEW;
        return true;
    }

    private synchronized JsonObject cancelPublish(StubServer.Call call) {
        Work w = works.get(call.number("productId", 0));
        if (w == null || !call.user.id.equals(w.ownerId)) throw new StubServer.ApiError(404, "no such work");
        if (w.status != ON_SALE && w.status != IN_REVIEW) throw new StubServer.ApiError(400, "the work is not on sale");
        w.status = OFF_SALE;
        return entry(w);
    }
}
