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
 * a paid order's works show among the buyer's collections. State is kept in memory per server.
 */
public final class NftApi {

    private static final Map<StubServer, NftApi> APIS = new WeakHashMap<>();

    /** Status of a work on sale; 8 is sold out. */
    static final int ON_SALE = 4;
    static final int SOLD_OUT = 8;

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
    }

    private static final class ProductOrder {
        String id;
        String userId;
        int productId;
        int quantity;
        long createTime;
        String payPlatform;
        boolean paid;
    }

    private final List<Category> categories = new ArrayList<>();
    private final Map<Integer, Work> works = new LinkedHashMap<>();
    private final Map<String, ProductOrder> orders = new LinkedHashMap<>();
    private int nextId = 1;

    private NftApi() {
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
        w.thumbnailCid = "nft" + w.id;
        works.put(w.id, w);
        return w.id;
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

    static void register(StubServer server) {
        NftApi api = new NftApi();
        synchronized (NftApi.class) {
            APIS.put(server, api);
        }
        String p = "/cmsprovider/v2.3/dct/";

        // NftNavigateEntity {categoryId, name}: the market's tabs
        server.post(p + "navigate/list", false, call -> api.navigate());
        // NFTCategoryEntity / DigitalTypeEntry {id, name}
        server.post(p + "category/list", false, call -> api.categoryList());
        // BannerEntity: no banners are stored
        server.post(p + "banner/list", false, call -> new JsonArray());
        server.post(p + "product/list", false, api::productList);
        server.post(p + "product/detail", false, call -> api.work(call.number("id", 0)));
        server.post(p + "search/hotTop", false, call -> api.hotTop());
        server.post(p + "search/hotAdd", false, call -> api.hotAdd(call.number("id", 0)));
        server.post(p + "productOrder/create", true, api::createOrder);
        server.post(p + "productOrder/detail", true, call -> api.order(call, call.required("orderId")));
        server.post(p + "productOrder/pay", true, api::pay);
        server.post(p + "productOrder/confirmPay", true, call -> api.order(call, call.required("orderId")));
        server.post(p + "artwork/myCollectList", true, api::myCollection);
    }

    private synchronized JsonArray navigate() {
        JsonArray a = new JsonArray();
        for (Category c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty("categoryId", c.id);
            o.addProperty("name", c.name);
            a.add(o);
        }
        return a;
    }

    private synchronized JsonArray categoryList() {
        JsonArray a = new JsonArray();
        for (Category c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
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
        o.addProperty("fileCid", w.thumbnailCid);
        o.addProperty("searchNum", w.searchNum);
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
        List<Work> list = new ArrayList<>(works.values());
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
        e.addProperty("status", o.paid ? 4 : 1);
        e.addProperty("thumbnailCid", w.thumbnailCid);
        JsonArray products = new JsonArray();
        products.add(entry(w));
        e.add("orderProducts", products);
        return e;
    }

    private synchronized JsonObject order(StubServer.Call call, String id) {
        ProductOrder o = orders.get(id);
        if (o == null || !o.userId.equals(call.user.id)) throw new StubServer.ApiError(404, "no such order");
        return orderEntry(o);
    }

    /** PayOrderEntity: the order stays unpaid; the pay apps get what they need to start. */
    private synchronized JsonObject pay(StubServer.Call call) {
        ProductOrder o = orders.get(call.required("orderId"));
        if (o == null || !o.userId.equals(call.user.id)) throw new StubServer.ApiError(404, "no such order");
        if (o.paid) throw new StubServer.ApiError(400, "the order is paid already");
        o.payPlatform = call.required("payPlatform");
        Work w = works.get(o.productId);
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("order_id", o.id);
        if ("YEWU_003".equals(o.payPlatform)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("noncestr", Store.randomHex(8));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("partnerid", "stub");
            wx.addProperty("prepayid", "wx" + o.id);
            wx.addProperty("sign", "");
            wx.addProperty("timestamp", String.valueOf(o.createTime));
            r.add("pay_weixin_json", wx);
        } else {
            r.addProperty("pay_zhifubao", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.id
                    + "&total_amount=" + (w.publishPrice * o.quantity / 100.0));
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
}
