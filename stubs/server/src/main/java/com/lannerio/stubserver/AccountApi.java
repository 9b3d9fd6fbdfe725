package com.lannerio.stubserver;

import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import javax.imageio.ImageIO;

/**
 * Account calls: image captcha and register (a new account whose token is also its key), login with that
 * key, logout, phone login with an SMS code (kept in the store, as no SMS goes out), the user query and the key
 * gateway URLs are signed with.
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // CaptchaEntity: {"captcha_id", "captcha_code": "data:image/png;base64,..."}
        server.post("/cmsprovider/v2.5/user/captcha", false, call -> {
            String code = Store.randomDigits(4);
            int width = call.string("width") == null ? 180 : (int) Double.parseDouble(call.string("width"));
            int height = call.string("height") == null ? 60 : (int) Double.parseDouble(call.string("height"));
            JsonObject o = new JsonObject();
            o.addProperty("captcha_id", store.newCaptcha(code));
            o.addProperty("captcha_code", "data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(captchaPng(code, width, height)));
            return o;
        });

        // the older app's register (view/MainActivity's once-per-install one, the older login) sends no captcha
        server.post("/cmsprovider/v2.5/user/register", false, call -> {
            if (call.string("captcha_id") != null && !store.takeCaptcha(call.string("captcha_id"), call.string("captcha_code"))) {
                throw new StubServer.ApiError(400, "wrong captcha");
            }
            return entity(store.newUser(null), true, true);
        });

        // {"token": key}: the key is the token register gave
        server.post("/cmsprovider/v2.5/user/login", false, call -> {
            Store.User u = store.userByToken(call.string("token"));
            if (u == null) throw new StubServer.ApiError(400, "no account with this key");
            return entity(u, true, false);
        });

        // the token is the account's key, which logs in again: the server keeps no session to end
        server.post("/cmsprovider/v2.5/user/logout", true, call -> null);

        server.post("/cmsprovider/v2.2/sms/loginVerifyCode", false, call -> {
            store.newSmsCode(phone(call), Store.randomDigits(6));
            // non-null data: the app runs its success step (toast, countdown) only then
            return true;
        });

        server.post("/cmsprovider/v2.2/user/phoneLogin", false, call -> {
            String phone = phone(call);
            if (!store.takeSmsCode(phone, call.string("code"))) throw new StubServer.ApiError(400, "wrong code");
            Store.User u = store.userByPhone(phone);
            boolean isNew = u == null;
            return entity(isNew ? store.newUser(phone) : u, true, isNew);
        });

        server.post("/cmsprovider/v2.5/user/query", true, call -> {
            String id = call.string("userId");
            Store.User u = id == null || id.isEmpty() ? call.user : store.userById(id);
            if (u == null) throw new StubServer.ApiError(404, "no such user");
            return entity(u, u == call.user, false);
        });

        // EncryptionKeyEntity {"Key"}; Retrofit sends the path with its trailing space, which routing trims
        server.post("/cmsprovider/v1/user/encryption-key", true, call -> {
            JsonObject o = new JsonObject();
            o.addProperty("Key", call.user.signKey);
            return o;
        });
    }

    private static String phone(StubServer.Call call) {
        String phone = call.required("phone").trim();
        if (!phone.matches("\\+?[0-9]{5,15}")) throw new StubServer.ApiError(400, "not a phone number");
        return phone;
    }

    /** The account as UserEntity names its fields; the token and phone only for the account itself. */
    static JsonObject entity(Store.User u, boolean self, boolean newUser) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("userId", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("img", u.img);
        o.addProperty("profile", u.profile);
        o.addProperty("sex", u.sex);
        o.addProperty("role", u.role);
        o.addProperty("isVip", u.isVip);
        o.addProperty("vipDeadline", u.vipDeadline);
        if (self) {
            o.addProperty("token", u.token);
            o.addProperty("phone", u.phone);
            o.addProperty("idCard", u.idCard);
            o.addProperty("newUser", newUser);
            o.addProperty("hadPayPasswd", u.hadPayPasswd);
            // the user's own invite code, as inviteInfo gives it
            o.addProperty("inviterCode", u.inviteCode);
        }
        return o;
    }

    /** The code drawn as seven-segment digits (no font needed). */
    static byte[] captchaPng(String code, int width, int height) throws IOException {
        width = Math.max(40, Math.min(width, 600));
        height = Math.max(20, Math.min(height, 200));
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x1A237E));
        // segments a..g of each digit
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int cell = width / code.length();
        int w = cell * 3 / 5, h = height * 7 / 10, t = Math.max(2, h / 10);
        int y0 = (height - h) / 2;
        for (int i = 0; i < code.length(); i++) {
            int m = masks[code.charAt(i) - '0'];
            int x0 = i * cell + (cell - w) / 2;
            int mid = y0 + h / 2 - t / 2;
            if ((m & 1) != 0) g.fillRect(x0, y0, w, t);
            if ((m & 2) != 0) g.fillRect(x0 + w - t, y0, t, h / 2);
            if ((m & 4) != 0) g.fillRect(x0 + w - t, y0 + h / 2, t, h / 2);
            if ((m & 8) != 0) g.fillRect(x0, y0 + h - t, w, t);
            if ((m & 16) != 0) g.fillRect(x0, y0 + h / 2, t, h / 2);
            if ((m & 32) != 0) g.fillRect(x0, y0, t, h / 2);
            if ((m & 64) != 0) g.fillRect(x0, mid, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
