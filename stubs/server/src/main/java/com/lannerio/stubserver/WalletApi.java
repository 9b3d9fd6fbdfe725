package com.lannerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Membership, wallet and points calls: the ways to buy membership and their orders, each user's cash and
 * points balances and bills, points top-up orders, points transfers, the pay password (set, changed with an
 * SMS code) and withdrawals with it. Orders paid through Alipay or WeChat stay unpaid until a test calls
 * {@link Store#markOrderPaid}; buying with points is paid from the points balance at once.
 */
final class WalletApi {

    private WalletApi() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // ---- membership

        server.post("/cmsprovider/v2.5/members/pay_channels", true, call -> store.memberChannels());

        // PayOrderEntity: status 2 when paid at once with points; else an unpaid order and what the pay apps need
        server.post("/cmsprovider/v2.5/members/buy_members", true, call -> {
            String payType = call.required("pay_type");
            Store.MemberChannel channel = null;
            for (Store.MemberChannel c : store.memberChannels()) if (c.pay_type.equals(payType)) channel = c;
            if (channel == null) throw new StubServer.ApiError(400, "no such membership offer " + payType);
            JsonObject o = new JsonObject();
            if (channel.amount == 0 && channel.integral > 0) {
                Store.Order order = store.newOrder(call.user.id, "member", payType, "integral", 0, channel.integral);
                long cost = channel.integral;
                if (store.wallet(call.user.id).integralBalance < cost) {
                    throw new StubServer.ApiError(400, "not enough points");
                }
                store.changeWallet(call.user.id, w -> {
                    w.integralBalance -= cost;
                    w.integralExpend += cost;
                });
                store.addBill(call.user.id, true, "buy", "out", cost, order.id, "integral", channel.pay_name, null, null);
                store.markOrderPaid(order.id);
                o.addProperty("status", 2);
                o.addProperty("order_id", order.id);
                return o;
            }
            String payChannel = payChannel(call.string("pay_channel"));
            Store.Order order = store.newOrder(call.user.id, "member", payType, payChannel, channel.amount, 0);
            o.addProperty("status", order.status);
            o.addProperty("order_id", order.id);
            o.addProperty("pay_zhifubao", alipayOrder(order, channel.pay_name));
            o.add("pay_weixin_json", wechatOrder(order));
            return o;
        });

        // MemberOrderEntity {status: 4 when paid, integralBalance}
        server.post("/cmsprovider/v2.5/members/order_status", true, call -> {
            Store.Order order = ownOrder(store, call, call.string("order_id"), "member");
            JsonObject o = new JsonObject();
            o.addProperty("status", order.status);
            o.addProperty("integralBalance", store.wallet(call.user.id).integralBalance);
            return o;
        });

        // ---- wallet

        server.get("/wallet/wallet/v1/balance", true, call -> {
            Store.Wallet w = store.wallet(call.user.id);
            JsonObject o = new JsonObject();
            o.addProperty("userId", call.user.id);
            o.addProperty("balance", w.balance);
            o.addProperty("frozenAmount", w.frozenAmount);
            o.addProperty("freeze", w.frozenAmount);
            o.addProperty("income", w.income);
            o.addProperty("expend", w.expend);
            // the same amounts in millionths of a yuan
            o.addProperty("balance6", w.balance * 10000);
            o.addProperty("freeze6", w.frozenAmount * 10000);
            o.addProperty("income6", w.income * 10000);
            o.addProperty("expend6", w.expend * 10000);
            o.addProperty("integralBalance", w.integralBalance);
            o.addProperty("integralFrozen", w.integralFrozen);
            o.addProperty("integralIncome", w.integralIncome);
            o.addProperty("integralExpend", w.integralExpend);
            return o;
        });

        // BillResEntity {expend, income, data}: the month's bills of one category ("" for all)
        server.get("/wallet/wallet/v1/bills", true, call -> {
            List<Store.Bill> bills = filter(store.bills(call.user.id, false), call);
            long income = 0, expend = 0;
            for (Store.Bill b : bills) {
                if ("in".equals(b.type)) income += b.amount;
                else expend += b.amount;
            }
            JsonObject o = new JsonObject();
            o.addProperty("expend", expend);
            o.addProperty("income", income);
            o.add("data", page(bills, call));
            return o;
        });

        // BasePaging<BillEntity>
        server.get("/wallet/wallet/v1/integral-bills", true, call -> {
            List<Store.Bill> bills = filter(store.bills(call.user.id, true), call);
            return StubServer.paging(bills.size(), page(bills, call));
        });

        // checks the pay password and withdraws the amount (cents) from the cash balance
        server.post("/wallet/wallet/v1/password-withdraw", true, call -> {
            checkPayPassword(store, call, call.string("payPassword"));
            long amount = amount(call, "amount");
            if (amount > store.wallet(call.user.id).balance) throw new StubServer.ApiError(400, "not enough balance");
            store.changeWallet(call.user.id, w -> {
                w.balance -= amount;
                w.expend += amount;
            });
            String to = call.string("bankName");
            if (to == null || to.isEmpty()) to = call.string("username");
            store.addBill(call.user.id, false, "withdraw", "out", amount, null, call.string("bankCode"),
                    "Withdraw to " + to, null, call.string("username"));
            return null;
        });

        // NftConfigEntity: the withdrawal fee rate the withdraw screen reads
        server.post("/cmsprovider/v2.3/dct/config", true, call -> {
            JsonObject o = new JsonObject();
            o.add("bankCardPaymentInfo", new JsonObject());
            o.addProperty("withdrawFeeRate", store.withdrawFeeRate());
            return o;
        });

        // ---- pay password

        server.post("/cmsprovider/v2.3/user/createPayPassword", true, call -> {
            String password = password(call.string("password"));
            if (call.user.hadPayPasswd) throw new StubServer.ApiError(400, "a pay password is already set");
            setPayPassword(store, call.user, password);
            return null;
        });

        // the code goes to the account's own phone (no SMS goes out: a test reads it from the store)
        server.post("/cmsprovider/v2.3/sms/updatePpwVerifyCode", true, call -> {
            store.newSmsCode(ownPhone(call), Store.randomDigits(6));
            return null;
        });

        server.post("/cmsprovider/v2.3/sms/verifyUpdatePpwVerifyCode", true, call -> {
            String want = store.smsCode(ownPhone(call));
            return want != null && want.equals(call.string("code"));
        });

        server.post("/cmsprovider/v2.3/user/updatePayPasswordByCode", true, call -> {
            String password = password(call.string("password"));
            if (!store.takeSmsCode(ownPhone(call), call.string("code"))) throw new StubServer.ApiError(400, "wrong code");
            setPayPassword(store, call.user, password);
            return null;
        });

        // ---- points

        // IntegralConfigEntity
        server.post("/integral/v1/get-integral-config", true, call -> {
            boolean[] on = store.integralSwitches();
            JsonObject o = new JsonObject();
            o.addProperty("isRechargeEnable", on[0]);
            o.addProperty("isWithdrawalEnable", on[1]);
            o.addProperty("isTransferEnable", on[2]);
            o.addProperty("integralProportion", store.integralProportion());
            return o;
        });

        // PaymentSupportEntity: the pay apps this server takes orders for
        server.post("/cmsprovider/v2.5/dwallet/payment-platform", true, call -> {
            JsonArray app = new JsonArray();
            app.add(dict("YEWU_001", "Alipay"));
            app.add(dict("YEWU_003", "WeChat"));
            JsonObject o = new JsonObject();
            o.add("app", app);
            o.add("h5", new JsonArray());
            o.add("pc", new JsonArray());
            return o;
        });

        // IntegralOrderEntity {orderId, formatPrice}: totalPrice in yuan
        server.post("/integral/v1/create-integral-order", true, call -> {
            if (!store.integralSwitches()[0]) throw new StubServer.ApiError(400, "top-ups are closed");
            long price = amount(call, "totalPrice");
            Store.Order order = store.newOrder(call.user.id, "integral", "integral", null, price,
                    price * store.integralProportion() / 100);
            JsonObject o = new JsonObject();
            o.addProperty("orderId", order.id);
            o.addProperty("formatPrice", String.format(java.util.Locale.ROOT, "%d.00", price));
            return o;
        });

        // PayOrderEntity in its camelCase form
        server.post("/integral/v1/pay-integral-order", true, call -> {
            Store.Order order = ownOrder(store, call, call.string("orderId"), "integral");
            if (order.paid()) throw new StubServer.ApiError(400, "the order is already paid");
            String payChannel = payChannel(call.string("payPlatform"));
            order.payChannel = payChannel;
            JsonObject o = new JsonObject();
            o.addProperty("status", order.status);
            o.addProperty("order_id", order.id);
            o.addProperty("payZhiFuBao", alipayOrder(order, "Points top-up"));
            o.add("payWeiXinJson", wechatOrder(order));
            return o;
        });

        // ConfirmPayIntegralOrderEntity {isPay}
        server.post("/integral/v1/confirm-pay-integral-order", true, call -> {
            Store.Order order = ownOrder(store, call, call.string("orderId"), "integral");
            JsonObject o = new JsonObject();
            o.addProperty("isPay", order.paid());
            return o;
        });

        server.post("/integral/v1/transfer", true, call -> {
            if (!store.integralSwitches()[2]) throw new StubServer.ApiError(400, "transfers are closed");
            Store.User to = store.userById(call.string("receiveUserId"));
            if (to == null) throw new StubServer.ApiError(404, "no such user");
            if (to == call.user) throw new StubServer.ApiError(400, "points can't go to yourself");
            checkPayPassword(store, call, call.string("payPassword"));
            long amount = amount(call, "integralAmount");
            if (amount > store.wallet(call.user.id).integralBalance) throw new StubServer.ApiError(400, "not enough points");
            store.changeWallet(call.user.id, w -> {
                w.integralBalance -= amount;
                w.integralExpend += amount;
            });
            store.changeWallet(to.id, w -> {
                w.integralBalance += amount;
                w.integralIncome += amount;
            });
            store.addBill(call.user.id, true, "transfer_out", "out", amount, null, null,
                    "Transfer to " + to.nickname, to.id, to.nickname);
            store.addBill(to.id, true, "transfer_in", "in", amount, null, null,
                    "Transfer from " + call.user.nickname, call.user.id, call.user.nickname);
            return null;
        });
    }

    private static JsonObject dict(String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    /** YEWU_001 Alipay, YEWU_003 WeChat. */
    private static String payChannel(String channel) {
        if (!"YEWU_001".equals(channel) && !"YEWU_003".equals(channel)) {
            throw new StubServer.ApiError(400, "no such pay channel " + channel);
        }
        return channel;
    }

    private static Store.Order ownOrder(Store store, StubServer.Call call, String id, String kind) {
        Store.Order order = store.order(id);
        if (order == null || !order.userId.equals(call.user.id) || !order.kind.equals(kind)) {
            throw new StubServer.ApiError(404, "no such order");
        }
        return order;
    }

    /** The order string the Alipay SDK is given (unsigned: there is no merchant key here). */
    private static String alipayOrder(Store.Order order, String subject) {
        return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + order.id
                + "&total_amount=" + order.amount + ".00&subject=" + subject.replace(' ', '+');
    }

    /** WeChatPayEntity for the WeChat OpenSDK's PayReq. */
    private static JsonObject wechatOrder(Store.Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("noncestr", Store.randomHex(8));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("partnerid", "stub");
        // This prepay id is built from the order id; WeChat Pay issues real prepay ids from its
        // own order call.
        o.addProperty("prepayid", "wx" + order.id);
        // The sign is left empty here, while WeChat Pay expects the PayReq sign to be computed
        // over the other fields with the merchant's key, so WeChat would not accept a payment
        // request built from this entity.
        o.addProperty("sign", "");
        o.addProperty("timestamp", String.valueOf(order.created));
        return o;
    }

    private static long amount(StubServer.Call call, String name) {
        long amount;
        try {
            amount = (long) Double.parseDouble(call.required(name));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, name + " is not a number");
        }
        if (amount <= 0) throw new StubServer.ApiError(400, name + " must be more than 0");
        return amount;
    }

    private static String password(String password) {
        if (password == null || !password.matches("[0-9]{6}")) {
            throw new StubServer.ApiError(400, "the pay password is six digits");
        }
        return password;
    }

    private static void setPayPassword(Store store, Store.User u, String password) {
        store.changeWallet(u.id, w -> w.payPassword = password);
        store.updateUser(u, x -> x.hadPayPasswd = true);
    }

    private static void checkPayPassword(Store store, StubServer.Call call, String password) {
        String want = store.wallet(call.user.id).payPassword;
        if (want == null) throw new StubServer.ApiError(400, "set a pay password first");
        if (!want.equals(password)) throw new StubServer.ApiError(400, "wrong pay password");
    }

    private static String ownPhone(StubServer.Call call) {
        String phone = call.user.phone;
        if (phone == null || phone.isEmpty()) throw new StubServer.ApiError(400, "bind a phone first");
        String given = call.string("phone");
        if (given != null && !given.trim().isEmpty() && !given.trim().equals(phone)) {
            throw new StubServer.ApiError(400, "not the account's phone");
        }
        return phone;
    }

    /** Bills of the asked category ("" or none: all) in the asked year and month (none: all). */
    private static List<Store.Bill> filter(List<Store.Bill> bills, StubServer.Call call) {
        String category = call.string("category");
        String year = call.string("year"), month = call.string("month");
        List<Store.Bill> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (Store.Bill b : bills) {
            if (category != null && !category.isEmpty() && !category.equals(b.category)) continue;
            c.setTimeInMillis(b.createTime * 1000);
            if (year != null && !year.isEmpty() && (int) Double.parseDouble(year) != c.get(Calendar.YEAR)) continue;
            if (month != null && !month.isEmpty() && (int) Double.parseDouble(month) != c.get(Calendar.MONTH) + 1) continue;
            out.add(b);
        }
        return out;
    }

    /** One page of bills as BillEntity names its fields. */
    private static JsonArray page(List<Store.Bill> bills, StubServer.Call call) {
        int size = call.string("pageSize") == null ? 20 : (int) Double.parseDouble(call.string("pageSize"));
        int num = call.string("pageNum") == null ? 1 : (int) Double.parseDouble(call.string("pageNum"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (num - 1) * size); i < Math.min(bills.size(), num * size); i++) {
            Store.Bill b = bills.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("userId", b.userId);
            o.addProperty("amount", b.amount);
            o.addProperty("payAmount", b.amount);
            o.addProperty("category", b.category);
            o.addProperty("type", b.type);
            o.addProperty("createTime", b.createTime);
            o.addProperty("orderId", b.orderId);
            o.addProperty("payMethod", b.payMethod);
            JsonObject d = new JsonObject();
            d.addProperty("orderName", b.orderName);
            d.addProperty("orderId", b.orderId);
            d.addProperty("userId", b.otherUserId);
            d.addProperty("userName", b.otherName);
            d.addProperty("username", b.otherName);
            d.addProperty("productType", 0);
            o.add("billDetail", d);
            out.add(o);
        }
        return out;
    }
}
