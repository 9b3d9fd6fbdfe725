package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.List;

/** The calls the app's start path makes beside the account ones: config, notices, check update, log upload. */
final class AppApi {

    private AppApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // ConfigEntity: {"common": {"adv": {...}, "ipfsgw": [...], "crugw": [...]}}, fetched every 5 minutes
        server.post("/config-center/v1/config", false, call -> {
            JsonObject adv = new JsonObject();
            adv.addProperty("isLaunchShow", store.launchShow());
            adv.addProperty("isListShow", store.listShow());
            JsonObject common = new JsonObject();
            common.add("adv", adv);
            common.add("ipfsgw", gateways(store.ipfsGateways(), server));
            common.add("crugw", gateways(store.cruGateways(), server));
            JsonObject config = new JsonObject();
            config.add("common", common);
            return config;
        });

        server.post("/cmsprovider/v2.3/notice/list", true, call -> store.notices());

        // VersionEntity of the newest version published for the platform, or null when there is none
        server.post("/cmsprovider/v1/version/CurrentVersion", false, call -> {
            String platform = call.string("platform") == null ? "android" : call.string("platform");
            JsonObject newest = null;
            for (JsonObject v : store.versions()) {
                if (platform.equals(v.get("platform").getAsString()) && (newest == null
                        || compareVersions(v.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                    newest = v;
                }
            }
            return newest;
        });

        // {"events": [...], "platform", "uid", "version"}: stored under the caller's account
        server.post("/stats/v1/log-event", true, call -> {
            JsonElement events = call.params().get("events");
            if (events == null || !events.isJsonArray()) throw new StubServer.ApiError(400, "events must be a list");
            store.addLogs(call.user.id(), call.string("platform"), call.string("version"), events.getAsJsonArray());
            return null;
        });
    }

    private static JsonArray gateways(List<Store.Gateway> list, StubServer server) {
        if (list == null) list = Collections.singletonList(new Store.Gateway(true, server.gatewayUrl(), 100));
        return StubServer.GSON.toJsonTree(list).getAsJsonArray();
    }

    /** Compares dotted versions part by part as numbers: 1.10.0 is newer than 1.9.2. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long parse(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
