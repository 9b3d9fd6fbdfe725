package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Rewards to a resource's author: create, pay (the pay apps' order only) and confirm a reward order. Orders
 * stay unpaid until a test calls {@link #markRewardPaid}. State is kept in memory for the server's life.
 * Also the older community list over the resources ResourcesApi keeps.
 */
public final class ResDetailApi {

    private static final Map<StubServer, ResDetailApi> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, ResourcesApi.ResourceOrder> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    /** The rewards part of a running server. */
    public static ResDetailApi of(StubServer server) {
        return INSTANCES.get(server);
    }

    /** What only the pay service does: the reward is paid. */
    public synchronized void markRewardPaid(String orderId) {
        ResourcesApi.ResourceOrder o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no reward order " + orderId);
        o.paid = true;
    }

    /** The reward order ids, oldest first. */
    public synchronized List<String> rewardOrderIds() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized long rewardPrice(String orderId) {
        return orders.get(orderId).price;
    }

    static void register(StubServer server) {
        ResDetailApi api = new ResDetailApi();
        INSTANCES.put(server, api);

        // the community list (ZBBSListFragment): List<BBSEntity>, newest first, ids below lastId (0: from the top)
        server.post("/cmsprovider/v2.1/discuss/articleListForApp", true, call -> {
            int lastId = call.number("lastId", 0);
            int pageSize = call.number("pageSize", 20);
            JsonArray list = new JsonArray();
            for (JsonObject a : ResourcesApi.of(server).newestFirst(call.user.id)) {
                if (lastId != 0 && a.get("id").getAsInt() >= lastId) continue;
                if (list.size() < pageSize) list.add(a);
            }
            return list;
        });

        // BBSOrderEntity {orderId, isPay, payPrice, totalPrice}; totalPrice in fen
        server.post("/cmsprovider/v2.4/cloud-resources/create-reward-order", true, call -> {
            int articleId = call.number("articleId", 0);
            if (!ResourcesApi.of(server).exists(articleId)) throw new StubServer.ApiError(400, "the resource does not exist");
            String price = call.required("totalPrice");
            long fen;
            try {
                fen = (long) Double.parseDouble(price);
            } catch (NumberFormatException e) {
                throw new StubServer.ApiError(400, "totalPrice is not a number");
            }
            if (fen <= 0) throw new StubServer.ApiError(400, "the reward must be more than 0");
            synchronized (api) {
                return ResourcesApi.addOrder(api.orders, "W" + (api.nextOrder++), call.user.id, articleId, fen);
            }
        });
        ResourcesApi.payRoutes(server, api, api.orders, "/cmsprovider/v2.4/cloud-resources/pay-reward-order",
                "/cmsprovider/v2.4/cloud-resources/confirm-pay-reward-order");
    }
}
