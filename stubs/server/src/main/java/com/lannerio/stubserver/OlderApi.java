package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The calls of the older screens: the online users. */
final class OlderApi {
    private OlderApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // {} -> {userList: [user]}: the users the server holds (the app names the group chat host)
        server.post("/chat/v1.0/groupchat/getOnlineUserMap", true, call -> {
            JsonArray list = new JsonArray();
            for (Store.User u : store.users()) list.add(AccountApi.entity(u, false, false));
            JsonObject out = new JsonObject();
            out.add("userList", list);
            return out;
        });
    }
}
