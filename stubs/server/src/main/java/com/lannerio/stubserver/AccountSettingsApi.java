package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * Account settings calls: profile update, used space (from the user's disk), phone binding with SMS codes
 * (kept in the store), cancelling the account, feedback, PC login by QR, the real-name (face) check, invites,
 * and the AI tab's role and chat lists. Calls whose app step runs only on non-null data answer true.
 */
final class AccountSettingsApi {

    /** The phone screens' codes (the app's ErrorCode): phone already bound, not a phone, wrong code. */
    static final int PHONE_BINDING = 10001, PHONE_ERROR = 10002, VERIFY_CODE_ERROR = 10003;

    private AccountSettingsApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // UsedSizeEntity {"albumUsedSize","fileUsedSize"}: files on the disk, the trash included
        server.post("/cmsprovider/v2.0/user/usedSpace", true, call -> {
            long files = 0;
            for (Store.DiskFile f : store.diskFiles(call.user.id)) if (f.isFolder == 0) files += f.fileSize;
            JsonObject o = new JsonObject();
            o.addProperty("albumUsedSize", 0);
            o.addProperty("fileUsedSize", files);
            return o;
        });

        // the body is the UserEntity: nickname, sex, profile, img
        server.post("/cmsprovider/v1/user/update", true, call -> {
            String nickname = call.string("nickname");
            if (nickname != null && nickname.trim().isEmpty()) throw new StubServer.ApiError(400, "a nickname is required");
            store.updateUser(call.user, u -> {
                if (nickname != null) u.nickname = nickname.trim();
                if (call.string("sex") != null) u.sex = (long) Double.parseDouble(call.string("sex"));
                if (call.string("profile") != null) u.profile = call.string("profile");
                if (call.string("img") != null) u.img = call.string("img");
            });
            return AccountApi.entity(call.user, true, false);
        });

        // the avatars users may pick (CIDs), as published on the store
        server.post("/cmsprovider/v1.2/user/defaultAvatars", true, call -> store.defaultAvatars());

        server.post("/cmsprovider/v2.1/user/cancelAccount", true, call -> {
            store.removeUser(call.user);
            return true;
        });

        // phones: one bound phone, the user's own
        server.post("/cmsprovider/v2.0/user/bindPhoneList", true, call -> {
            JsonArray a = new JsonArray();
            if (call.user.phone != null) a.add(call.user.phone);
            return a;
        });
        server.post("/cmsprovider/v2.0/sms/verifyCode", true, call -> {
            store.newSmsCode(phone(call, "phone"), Store.randomDigits(6));
            return true;
        });
        server.post("/cmsprovider/v2.0/user/bindPhone", true, call -> {
            String phone = phone(call, "phone");
            if (call.user.phone != null) throw new StubServer.ApiError(400, "a phone is already bound");
            if (store.userByPhone(phone) != null) throw new StubServer.ApiError(PHONE_BINDING, "this phone is bound to another account");
            if (!store.takeSmsCode(phone, call.string("code"))) throw new StubServer.ApiError(VERIFY_CODE_ERROR, "wrong code");
            store.updateUser(call.user, u -> u.phone = phone);
            return true;
        });
        // type 0: a code to the bound phone; type 1: to the new phone
        server.post("/cmsprovider/v2.3/sms/rebindPhoneVerifyCode", true, call -> {
            String phone = phone(call, "phone");
            boolean old = "0".equals(call.string("type")) || "0.0".equals(call.string("type"));
            if (old && !phone.equals(call.user.phone)) throw new StubServer.ApiError(400, "not the bound phone");
            if (!old && store.userByPhone(phone) != null) throw new StubServer.ApiError(PHONE_BINDING, "this phone is bound to an account");
            store.newSmsCode(phone, Store.randomDigits(6));
            return true;
        });
        server.post("/cmsprovider/v2.3/sms/verifyRebindPhoneVerifyCode", true, call -> {
            String phone = phone(call, "phone");
            String want = store.smsCode(phone);
            if (!phone.equals(call.user.phone) || want == null || !want.equals(call.string("code"))) {
                throw new StubServer.ApiError(VERIFY_CODE_ERROR, "wrong code");
            }
            return true;
        });
        server.post("/cmsprovider/v2.3/user/rebindUserPhone", true, call -> {
            String oldPhone = phone(call, "oldPhone"), newPhone = phone(call, "newPhone");
            if (!oldPhone.equals(call.user.phone)) throw new StubServer.ApiError(400, "not the bound phone");
            if (store.userByPhone(newPhone) != null) throw new StubServer.ApiError(PHONE_BINDING, "this phone is bound to an account");
            String oldWant = store.smsCode(oldPhone);
            if (oldWant == null || !oldWant.equals(call.string("oldPhoneCode"))
                    || !store.takeSmsCode(newPhone, call.string("newPhoneCode"))) {
                throw new StubServer.ApiError(VERIFY_CODE_ERROR, "wrong code");
            }
            store.takeSmsCode(oldPhone, oldWant);
            store.updateUser(call.user, u -> u.phone = newPhone);
            return true;
        });
        server.post("/cmsprovider/v2.0/user/unbindPhone", true, call -> {
            store.updateUser(call.user, u -> u.phone = null);
            return true;
        });

        // the face service: verified only for what a test set on the store
        server.post("/cmsprovider/v2.3/user/faceIdAuthentication", true, call -> {
            String idCard = call.required("idCard"), name = call.required("name");
            if (!store.faceVerified(idCard, name)) throw new StubServer.ApiError(400, "face check not passed");
            store.updateUser(call.user, u -> {
                u.idCard = idCard;
                u.realName = name;
            });
            return true;
        });

        server.post("/cmsprovider/v1/feedback/AddFeedback", true, call -> {
            JsonObject f = new JsonObject();
            f.addProperty("userId", call.user.id);
            f.addProperty("content", call.required("content"));
            f.addProperty("img", call.string("img"));
            f.addProperty("time", System.currentTimeMillis() / 1000);
            store.addFeedback(f);
            return true;
        });

        // PC login: PcLoginScanEntity {"name","code"}
        server.post("/cmsprovider/v1.2/sclogin/scan", true, call -> pcLogin(store, call, 1));
        server.post("/cmsprovider/v1.2/sclogin/auth", true, call -> pcLogin(store, call, 2));
        server.post("/cmsprovider/v1.2/sclogin/cancel", true, call -> pcLogin(store, call, 3));

        // InviteEntity: the user's own invite code and those who set it
        server.post("/cmsprovider/v2.0/user/inviteInfo", true, call -> {
            if (call.user.inviteCode == null) store.updateUser(call.user, u -> u.inviteCode = Store.randomDigits(8));
            JsonObject o = invitee(call.user);
            o.addProperty("inviteCode", call.user.inviteCode);
            JsonArray a = new JsonArray();
            for (Store.User u : store.invitees(call.user)) a.add(invitee(u));
            o.add("invitees", a);
            return o;
        });
        server.post("/cmsprovider/v2.0/user/setInviter", true, call -> {
            Store.User inviter = store.userByInviteCode(call.required("inviteCode"));
            if (inviter == null) throw new StubServer.ApiError(400, "no such invite code");
            if (inviter == call.user) throw new StubServer.ApiError(400, "that is your own invite code");
            if (call.user.inviterId != null) throw new StubServer.ApiError(400, "an inviter is already set");
            store.updateUser(call.user, u -> u.inviterId = inviter.id);
            return inviter.nickname;
        });

        // a promotion's QR code scanned {uuid (the device), umid, qrId}: MarketingBindEntity, status 1 when this
        // binds the account, 0 when it was bound before (the first promotion stays)
        server.post("/cmsprovider/v1.2/marketing/bind", true, call -> {
            String qrId = call.required("qrId");
            boolean first = call.user.marketingQrId == null;
            if (first) store.updateUser(call.user, u -> {
                u.marketingQrId = qrId;
                u.marketingDevice = call.string("uuid");
            });
            JsonObject o = new JsonObject();
            o.addProperty("status", first ? 1 : 0);
            return o;
        });

        // the AI tab: roles (AiChatRecomendEntity) and the user's chats (AiChatListEntity)
        server.post("/api/v1/chat/prompts", true, call -> store.aiPrompts());
        server.post("/api/v1/chat/list", true, call -> store.aiChats(call.user.id));
    }

    private static Object pcLogin(Store store, StubServer.Call call, int status) {
        String uuid = call.required("uuid");
        Integer now = store.pcLoginStatus(uuid);
        if (now == null || now == 3 || (now == 2 && status != 2)) throw new StubServer.ApiError(400, "this QR code has expired");
        if (status > 1 && now == 0) throw new StubServer.ApiError(400, "scan the QR code first");
        store.setPcLogin(uuid, status, status == 2 ? call.user.id : null);
        JsonObject o = new JsonObject();
        o.addProperty("name", call.user.nickname);
        o.addProperty("code", uuid);
        return o;
    }

    private static JsonObject invitee(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("img", u.img);
        o.addProperty("nickname", u.nickname);
        o.addProperty("name", u.nickname);
        o.addProperty("sex", u.sex);
        return o;
    }

    private static String phone(StubServer.Call call, String name) {
        String phone = call.required(name).trim();
        if (!phone.matches("\\+?[0-9]{5,15}")) throw new StubServer.ApiError(PHONE_ERROR, "not a phone number");
        return phone;
    }
}
