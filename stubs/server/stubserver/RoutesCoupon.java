/*
 * The stand-in backend's coupon addresses (see StandInServer): the cashier (prices, gateways,
 * orders), TV-slot tickets, merchant vouchers with their orders and codes, transfers, write-offs,
 * the merchant's staff and sales, and the lucky-draw awards. Every payment leaves its order unpaid,
 * except a points exchange that the member's points cover, which is settled at once.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Registers handlers on StandInServer that read and rewrite its shared JSON arrays: tickets and
 * commodities on sale, payOrders, myTickets and ticketRecords, mallOrders with their vouchers,
 * users, and luckyAwards. A payment init always records a payOrder, and with the HDKPoint gateway
 * settle turns it straight into tickets or into a mall order holding one voucher per unit. Ticket
 * and voucher states are stored as unused or sold and read back as expired once their time has
 * passed. A gift needs transferVoucherInit before transferVoucherCFM, because the second call
 * relies on the pendingTo mark that the first one leaves on the order.
 */
final class RoutesCoupon {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private RoutesCoupon() {
    }

    static void register(StandInServer s) {
        s.userRoute("payment/paymentInfo", c -> {
            JsonObject offer = offer(s, c);
            if (offer == null) {
                return StandInServer.fail("06005", "no such offer");
            }
            return cashier(s, c.user, offer.getAsJsonArray("prices"));
        });
        s.userRoute("payment/paymentInit", c -> {
            JsonObject offer = offer(s, c);
            if (offer == null) {
                return StandInServer.fail("06005", "no such offer");
            }
            return init(s, c, offer, "ticketNum");
        });
        s.route("mall/commodityDetail", c -> {
            JsonObject m = commodity(s, c.str("commodityId"));
            if (m == null) {
                return StandInServer.fail("17001", "no such commodity");
            }
            JsonObject r = cashier(s, c.user, m.getAsJsonArray("prices"));
            JsonObject commodity = m.deepCopy();
            commodity.remove("prices");
            r.add("commodity", s.abs(commodity));
            return r;
        });
        s.userRoute("mall/paymentInit", c -> {
            JsonObject m = commodity(s, c.str("commodityId"));
            if (m == null) {
                return StandInServer.fail("17001", "no such commodity");
            }
            int num = num(c.str("num"));
            int limit = m.get("commodityPurchaseLimit").getAsInt();
            if (limit != 0 && bought(s, c.user, m) + num > limit) {
                return StandInServer.fail("17002", "over the purchase limit");
            }
            if (m.get("commodityStockCurrent").getAsInt() < num) {
                return StandInServer.fail("17003", "not enough coupons left");
            }
            return init(s, c, m, "num");
        });
        s.userRoute("post4gphelp", c -> {
            JsonObject h = new JsonObject();
            h.add("userId", c.user.get("userId"));
            h.addProperty("language", c.str("language"));
            h.addProperty("uiId", c.str("uiId"));
            s.array("helpRequests").add(h);
            return StandInServer.ok();
        });
        s.userRoute("ticket/myTicketList", c -> ticketList(s, c));
        s.userRoute("ticket/myTicketRecord", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : mine(s, "ticketRecords", c.user)) {
                rows.add(t);
            }
            return page(rows, c);
        });
        s.userRoute("mall/listMyMallOrder", c -> orderList(s, c, false));
        s.userRoute("mall/listMyMallOrderExpired", c -> orderList(s, c, true));
        s.userRoute("mall/getMallOrderDetail", c -> {
            JsonObject o = order(s, c.str("orderId"));
            if (o == null || !owns(c.user, o)) {
                return StandInServer.fail("17005", "no such order");
            }
            JsonObject r = StandInServer.ok();
            r.add("detail", detail(s, o, vouchers(s, o)));
            return r;
        });
        s.userRoute("mall/getOrderQRCode", c -> {
            JsonObject o = order(s, c.str("orderId"));
            if (o == null || !owns(c.user, o)) {
                return StandInServer.fail("17005", "no such order");
            }
            JsonObject r = StandInServer.ok();
            r.add("orderQRCode", o.get("orderQRCode"));
            return r;
        });
        s.userRoute("mall/transferVoucherInit", c -> transferInit(s, c));
        s.userRoute("mall/transferVoucherCFM", c -> transferConfirm(s, c));
        s.userRoute("mall/writeOffInit", c -> {
            JsonObject v = find(s.array("vouchers"), "voucherCode", c.str("voucherCode"));
            JsonObject refused = refuse(s, c.user, v);
            if (refused != null) {
                return refused;
            }
            List<JsonObject> one = new ArrayList<>();
            one.add(v);
            JsonObject r = StandInServer.ok();
            r.add("voucherdDetail", detail(s, order(s, v.get("payOrderId").getAsString()), one));
            return r;
        });
        s.userRoute("mall/writeOffConfirm", c -> {
            JsonObject v = find(s.array("vouchers"), "voucherId", c.str("voucherId"));
            JsonObject refused = refuse(s, c.user, v);
            if (refused != null) {
                return refused;
            }
            use(s, c.user, v);
            return StandInServer.ok();
        });
        s.userRoute("mall/batchWriteOffInit", c -> {
            JsonObject o = find(s.array("mallOrders"), "orderQRCode", c.str("orderQRCode"));
            List<JsonObject> usable = o == null ? new ArrayList<>() : usable(s, o);
            JsonObject refused = refuse(s, c.user, usable.isEmpty() ? null : usable.get(0));
            if (refused != null) {
                return refused;
            }
            JsonObject r = StandInServer.ok();
            r.add("commodity", s.abs(commodity(s, o.get("commodityId").getAsString())));
            r.addProperty("maxNum", usable.size());
            return r;
        });
        s.userRoute("mall/batchWriteOffConfirm", c -> {
            JsonObject o = find(s.array("mallOrders"), "orderQRCode", c.str("orderQRCode"));
            List<JsonObject> usable = o == null ? new ArrayList<>() : usable(s, o);
            JsonObject refused = refuse(s, c.user, usable.isEmpty() ? null : usable.get(0));
            if (refused != null) {
                return refused;
            }
            int num = num(c.str("num"));
            if (num > usable.size()) {
                return StandInServer.fail("17003", "not enough coupons left");
            }
            for (int i = 0; i < num; i++) {
                use(s, c.user, usable.get(i));
            }
            return StandInServer.ok();
        });
        s.userRoute("mall/listMyCompanyCommodity", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("commodities")) {
                JsonObject m = e.getAsJsonObject();
                if (isStaff(c.user) && m.get("commodityCompany").getAsString().equals(c.user.get("companyName").getAsString())) {
                    JsonObject row = m.deepCopy();
                    row.remove("prices");
                    int used = 0;
                    for (JsonElement v : s.array("vouchers")) {
                        if (v.getAsJsonObject().get("commodityId").getAsString().equals(m.get("commodityId").getAsString())
                                && "used".equals(v.getAsJsonObject().get("status").getAsString())) {
                            used++;
                        }
                    }
                    row.addProperty("commodityUsed", String.valueOf(used));
                    list.add(s.abs(row));
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("commodities", list);
            return r;
        });
        s.userRoute("mall/listMyCompanyStaff", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (isStaff(c.user) && isStaff(u) && u.get("companyName").getAsString().equals(c.user.get("companyName").getAsString())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("staffId", u.get("userId").getAsString());
                    row.add("staffName", u.has("staffName") ? u.get("staffName") : u.get("userName"));
                    row.addProperty("staffType", u.get("manager").getAsBoolean() ? "manager" : "staff");
                    for (String k : new String[]{"memberCode", "areaCode", "userPhone", "userPortrait"}) {
                        row.add(k, u.get(k));
                    }
                    list.add(s.abs(row));
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });
        s.userRoute("mall/getUserInfo4Staff", c -> {
            JsonObject u = member(s, c);
            if (u == null) {
                return StandInServer.fail("02001", "no such member");
            }
            JsonObject r = StandInServer.ok();
            r.add("user", s.abs(Routes.publicUser(u)));
            return r;
        });
        s.userRoute("mall/addMyCompanyStaff", c -> {
            JsonObject u = member(s, c);
            if (!c.user.get("manager").getAsBoolean()) {
                return StandInServer.fail("17006", "only the store manager can do this");
            }
            if (u == null) {
                return StandInServer.fail("02001", "no such member");
            }
            if (isStaff(u)) {
                return StandInServer.fail("17009", "this member is already staff of a store");
            }
            u.addProperty("staff", true);
            u.add("companyName", c.user.get("companyName"));
            u.addProperty("staffName", c.str("staffName").isEmpty() ? u.get("userName").getAsString() : c.str("staffName"));
            return StandInServer.ok();
        });
        s.userRoute("mall/deleteMyCompanyStaff", c -> {
            JsonObject u = find(s.array("users"), "userId", c.str("staffId"));
            if (!c.user.get("manager").getAsBoolean() || u == null || !isStaff(u) || u.get("manager").getAsBoolean()
                    || !u.get("companyName").getAsString().equals(c.user.get("companyName").getAsString())) {
                return StandInServer.fail("17006", "only the store manager can remove this staff member");
            }
            u.addProperty("staff", false);
            u.addProperty("companyName", "");
            return StandInServer.ok();
        });
        s.userRoute("listLuckyActivityAward4User", c -> {
            JsonArray rows = new JsonArray();
            boolean invalid = Boolean.parseBoolean(c.str("invalid"));
            for (JsonObject a : mine(s, "luckyAwards", c.user)) {
                if ((a.get("endTime").getAsLong() < System.currentTimeMillis()) == invalid) {
                    rows.add(a);
                }
            }
            return page(rows, c);
        });
    }

    /** The member's unused tickets that have not expired, for the "Me" tab's count. */
    static int ticketNum(StandInServer s, JsonObject u) {
        int n = 0;
        for (JsonObject t : mine(s, "myTickets", u)) {
            n += "unused".equals(status(t)) ? 1 : 0;
        }
        return n;
    }

    /** The member's voucher orders that still hold a usable voucher. */
    static int orderNum(StandInServer s, JsonObject u) {
        int n = 0;
        for (JsonObject o : mine(s, "mallOrders", u)) {
            n += usable(s, o).isEmpty() ? 0 : 1;
        }
        return n;
    }

    // ---- the cashier ----

    /** A ticket on sale by sellId; without one, paymentType 0 is the membership and 1 the first ticket. */
    private static JsonObject offer(StandInServer s, StandInServer.Call c) {
        if (!c.str("sellId").isEmpty()) {
            return find(s.array("tickets"), "sellId", c.str("sellId"));
        }
        if (c.str("paymentType").equals("0")) {
            return s.data().getAsJsonObject("membership");
        }
        if (c.str("paymentType").equals("1") && s.array("tickets").size() > 0) {
            return s.array("tickets").get(0).getAsJsonObject();
        }
        return null;
    }

    private static JsonObject cashier(StandInServer s, JsonObject user, JsonArray prices) {
        JsonObject r = StandInServer.ok();
        r.add("prices", prices);
        r.addProperty("currentPoint4String", user == null ? "0" : user.get("point").getAsString());
        r.addProperty("currentGoldbox4String", user == null ? "0" : user.get("goldbox").getAsString());
        r.add("paymentGateways", s.array("paymentGateways"));
        return r;
    }

    /**
     * Opens an order for the offer in the chosen currency and gateway. Points are taken at once
     * when they cover the amount (06004 when they don't), and the order is then paid; any other
     * gateway leaves it unpaid with a pay code for the outside payment (the gold box only when it
     * holds the amount).
     */
    private static JsonObject init(StandInServer s, StandInServer.Call c, JsonObject offer, String numKey) {
        JsonObject price = null;
        for (JsonElement e : offer.getAsJsonArray("prices")) {
            if (e.getAsJsonObject().get("priceCurrency").getAsString().equals(c.str("currency"))) {
                price = e.getAsJsonObject();
            }
        }
        JsonObject gateway = find(s.array("paymentGateways"), "paymentGateway", c.str("paymentGateway"));
        if (price == null || gateway == null || !gateway.get("enable").getAsBoolean()) {
            return StandInServer.fail("06005", "this currency or payment method can't be used");
        }
        int num = num(c.str(numKey));
        BigDecimal amount = new BigDecimal(price.get("priceSpecial").getAsString()).multiply(BigDecimal.valueOf(num));
        boolean points = "HDKPoint".equals(c.str("paymentGateway"));
        if (points && (!"HKP".equals(c.str("currency")) || new BigDecimal(c.user.get("point").getAsString()).compareTo(amount) < 0)) {
            return StandInServer.fail("06004", "not enough points");
        }
        if ("Goldbox".equals(c.str("paymentGateway")) && (!"VIP".equals(c.str("currency"))
                || new BigDecimal(c.user.get("goldbox").getAsString()).compareTo(amount) < 0)) {
            return StandInServer.fail("06005", "Not enough gold in your gold box.");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "P" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase());
        order.add("userId", c.user.get("userId"));
        order.add("offer", offer.has("commodityId") ? offer.get("commodityId") : offer.has("sellId") ? offer.get("sellId") : offer.get("kind"));
        order.addProperty("num", num);
        order.addProperty("currency", c.str("currency"));
        order.addProperty("amount", amount.stripTrailingZeros().toPlainString());
        order.addProperty("paymentGateway", c.str("paymentGateway"));
        order.addProperty("comment", c.str("comment"));
        order.addProperty("status", "unpaid");
        s.array("payOrders").add(order);
        if (points) {
            c.user.addProperty("point", new BigDecimal(c.user.get("point").getAsString()).subtract(amount));
            JsonObject use = new JsonObject();
            use.add("userId", c.user.get("userId"));
            use.addProperty("kind", "use");
            use.addProperty("pointKind", "1");
            use.addProperty("pointTypeCn", "兑换卡券");
            use.addProperty("pointTypeHk", "兌換卡券");
            use.addProperty("pointTypeEn", "Voucher exchange");
            use.add("amount", order.get("amount"));
            use.addProperty("createTime", System.currentTimeMillis());
            s.array("pointRecords").add(use);
            settle(s, c.user, offer, order);
        }
        JsonObject r = StandInServer.ok();
        r.add("orderId", order.get("orderId"));
        r.addProperty("payCodeString", "PAY-" + order.get("orderId").getAsString());
        return r;
    }

    /** A paid order gives its tickets or its vouchers (membership is never paid here). */
    private static void settle(StandInServer s, JsonObject user, JsonObject offer, JsonObject order) {
        order.addProperty("status", "paid");
        long now = System.currentTimeMillis();
        int num = order.get("num").getAsInt();
        if (offer.has("sellId")) {
            for (int i = 0; i < num; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("ticketCode", code("T"));
                t.add("userId", user.get("userId"));
                t.addProperty("commodityType", ticketKind(offer.get("ticketType").getAsString()));
                t.add("slotVideoDuration", offer.get("slotVideoDuration"));
                t.addProperty("startTime", now);
                t.addProperty("expireTime", now + offer.get("expireDate").getAsLong() * DAY);
                t.addProperty("status", "unused");
                s.array("myTickets").add(t);
            }
            JsonObject rec = new JsonObject();
            rec.add("userId", user.get("userId"));
            rec.addProperty("ticketType", "purchase");
            rec.addProperty("commodityType", ticketKind(offer.get("ticketType").getAsString()));
            rec.add("slotVideoDuration", offer.get("slotVideoDuration"));
            rec.addProperty("num", num);
            rec.add("amount", order.get("amount"));
            rec.add("amount4String", order.get("amount"));
            rec.add("currency", order.get("currency"));
            rec.add("paymentGateway", order.get("paymentGateway"));
            rec.addProperty("createTime", now);
            s.array("ticketRecords").add(rec);
        } else if (offer.has("commodityId")) {
            offer.addProperty("commodityStockCurrent", offer.get("commodityStockCurrent").getAsInt() - num);
            offer.addProperty("commoditySalesReal", String.valueOf(Integer.parseInt(offer.get("commoditySalesReal").getAsString()) + num));
            JsonObject o = newOrder(s, user, offer, num, now);
            o.add("payOrderId", order.get("orderId"));
            o.add("payCurrency", order.get("currency"));
            o.add("payAmount", order.get("amount"));
            o.add("payAmount4String", order.get("amount"));
            o.add("payComment", order.get("comment"));
            addVouchers(s, o, num);
        }
    }

    private static String ticketKind(String ticketType) {
        switch (ticketType) {
            case "1":
                return "TV_SHOW";
            case "2":
                return "TV_SHOW_MONTHLY";
            case "3":
                return "TV_SHOW_HALF_YEAR";
            case "4":
                return "TV_SHOW_YEAR";
            default:
                return "TV_SHOW_LUCKY_BULLION";
        }
    }

    // ---- tickets ----

    /** "unused", "used" or "expired" (an unused ticket past its expiry). */
    private static String status(JsonObject t) {
        String st = t.get("status").getAsString();
        return "unused".equals(st) && t.get("expireTime").getAsLong() < System.currentTimeMillis() ? "expired" : st;
    }

    /**
     * useStatus 0 (unused; rows grouped by kind and length with their count), 1 (used) or 2
     * (expired), as the ticket pages send it; or "unused" and "used" (used and expired), one row a
     * ticket, as the older coupon pages send it. sortingType 1 puts the latest received first,
     * otherwise the soonest to expire comes first.
     */
    private static JsonObject ticketList(StandInServer s, StandInServer.Call c) {
        String want = c.str("useStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : mine(s, "myTickets", c.user)) {
            String st = status(t);
            boolean in = want.equals("0") || want.equals("unused") ? st.equals("unused")
                    : want.equals("1") ? st.equals("used") : want.equals("2") ? st.equals("expired") : want.equals("used") && !st.equals("unused");
            if (!in) {
                continue;
            }
            JsonObject group = null;
            for (JsonObject g : rows) {
                if (want.equals("0") && g.get("commodityType").equals(t.get("commodityType"))
                        && g.get("slotVideoDuration").equals(t.get("slotVideoDuration"))) {
                    group = g;
                }
            }
            if (group != null) {
                group.addProperty("ticketNum", String.valueOf(group.get("ticketNum").getAsInt() + 1));
                group.addProperty("expireTime", Math.min(group.get("expireTime").getAsLong(), t.get("expireTime").getAsLong()));
                group.addProperty("startTime", Math.max(group.get("startTime").getAsLong(), t.get("startTime").getAsLong()));
                continue;
            }
            JsonObject row = t.deepCopy();
            row.remove("status");
            row.addProperty("useStatus", st);
            row.addProperty("ticketNum", "1");
            rows.add(row);
        }
        if (c.str("sortingType").equals("1")) {
            rows.sort(Comparator.comparingLong((JsonObject t) -> t.get("startTime").getAsLong()).reversed());
        } else {
            rows.sort(Comparator.comparingLong(t -> t.get("expireTime").getAsLong()));
        }
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return page(a, c);
    }

    // ---- voucher orders ----

    private static JsonObject newOrder(StandInServer s, JsonObject user, JsonObject m, int num, long now) {
        JsonObject o = new JsonObject();
        o.add("userId", user.get("userId"));
        o.add("commodityId", m.get("commodityId"));
        o.addProperty("commodityNum", String.valueOf(num));
        o.addProperty("createTime", now);
        o.addProperty("orderQRCode", code("Q"));
        long start = now;
        long end = now;
        if ("term".equals(m.get("commodityValidType").getAsString())) {
            int term = Integer.parseInt(m.get("commodityValidTerm").getAsString());
            String unit = m.get("commodityValidTermUnit").getAsString();
            end = now + term * ("YEAR".equals(unit) ? 365 : "MONTH".equals(unit) ? 30 : 1) * DAY;
        } else {
            start = m.get("commodityValidStartTime").getAsLong();
            end = m.get("commodityValidEndTime").getAsLong();
        }
        o.addProperty("commodityValidStartTime", start);
        o.addProperty("commodityValidEndTime", end);
        o.addProperty("giverName", "");
        o.addProperty("payComment", "");
        s.array("mallOrders").add(o);
        return o;
    }

    private static void addVouchers(StandInServer s, JsonObject o, int num) {
        for (int i = 0; i < num; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("voucherId", code("V"));
            v.addProperty("voucherCode", code("").substring(0, 12));
            v.add("payOrderId", o.get("payOrderId"));
            v.add("commodityId", o.get("commodityId"));
            v.addProperty("status", "sold");
            v.add("createTime", o.get("createTime"));
            s.array("vouchers").add(v);
        }
    }

    private static JsonObject order(StandInServer s, String id) {
        return find(s.array("mallOrders"), "payOrderId", id);
    }

    private static boolean owns(JsonObject user, JsonObject o) {
        return o.get("userId").getAsInt() == user.get("userId").getAsInt();
    }

    private static List<JsonObject> vouchers(StandInServer s, JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("vouchers")) {
            if (e.getAsJsonObject().get("payOrderId").equals(o.get("payOrderId"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** "sold" (usable), "used", "given", or "expired" (a sold voucher past its order's validity). */
    private static String status(StandInServer s, JsonObject v) {
        String st = v.get("status").getAsString();
        JsonObject o = order(s, v.get("payOrderId").getAsString());
        return "sold".equals(st) && o.get("commodityValidEndTime").getAsLong() < System.currentTimeMillis() ? "expired" : st;
    }

    private static List<JsonObject> usable(StandInServer s, JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : vouchers(s, o)) {
            if ("sold".equals(status(s, v))) {
                list.add(v);
            }
        }
        return list;
    }

    /** The orders with a usable voucher, or (expired) those without one, newest first. */
    private static JsonObject orderList(StandInServer s, StandInServer.Call c, boolean expired) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : mine(s, "mallOrders", c.user)) {
            if (usable(s, o).isEmpty() != expired) {
                continue;
            }
            JsonObject row = detail(s, o, new ArrayList<>());
            row.remove("vouchers");
            long lastUsed = 0;
            for (JsonObject v : vouchers(s, o)) {
                lastUsed = Math.max(lastUsed, v.has("usedTime") ? v.get("usedTime").getAsLong() : 0);
            }
            row.addProperty("orderStatus", lastUsed > 0 ? "used" : "expired");
            row.addProperty("commodityLatestUsedTime", lastUsed);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return page(a, c);
    }

    /** An order with its commodity's fields and the given vouchers as the screens read them. */
    private static JsonObject detail(StandInServer s, JsonObject o, List<JsonObject> vouchers) {
        JsonObject d = commodity(s, o.get("commodityId").getAsString()).deepCopy();
        d.remove("prices");
        for (String k : o.keySet()) {
            d.add(k, o.get(k));
        }
        d.remove("userId");
        d.remove("orderQRCode");
        d.remove("pendingTo");
        JsonArray list = new JsonArray();
        for (JsonObject v : vouchers) {
            JsonObject row = new JsonObject();
            row.add("voucherId", v.get("voucherId"));
            row.add("voucherCode", v.get("voucherCode"));
            row.addProperty("voucherStatus", status(s, v));
            row.add("createTime", v.has("givenTime") ? v.get("givenTime") : v.has("usedTime") ? v.get("usedTime") : v.get("createTime"));
            JsonObject to = v.has("toUserId") ? find(s.array("users"), "userId", v.get("toUserId").getAsString()) : null;
            if (to != null) {
                row.add("userName", to.get("userName"));
                row.add("memberCode", to.get("memberCode"));
                row.add("userPortrait", to.get("userPortrait"));
            }
            list.add(row);
        }
        d.add("vouchers", list);
        return (JsonObject) s.abs(d);
    }

    // ---- giving a voucher ----

    /**
     * The member named by memberCode, by areaCode and userPhone, or by the text of their QR code
     * (as MyCodeActivity draws it, with or without its "hdk" mark).
     */
    private static JsonObject member(StandInServer s, StandInServer.Call c) {
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!c.str("memberCode").isEmpty() ? u.get("memberCode").getAsString().equals(c.str("memberCode"))
                    : !c.str("userPhone").isEmpty() ? u.get("userPhone").getAsString().equals(c.str("userPhone"))
                    && u.get("areaCode").getAsString().equals(c.str("areaCode"))
                    : !c.str("qrcodeString").isEmpty() && c.str("qrcodeString").replace("hdk", "").equals(RoutesMoney.qrcode(u))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject transferInit(StandInServer s, StandInServer.Call c) {
        JsonObject aim = member(s, c);
        if (aim == null) {
            return StandInServer.fail("02001", "no such member");
        }
        JsonObject o = order(s, c.str("oldOrderId"));
        if (o == null || !owns(c.user, o) || usable(s, o).isEmpty()) {
            return StandInServer.fail("17005", "no coupon of this order can be given");
        }
        if (owns(aim, o)) {
            return StandInServer.fail("17008", "you can't give a coupon to yourself");
        }
        o.add("pendingTo", aim.get("userId"));
        JsonObject r = StandInServer.ok();
        r.add("aimPhone", aim.get("userPhone"));
        r.add("aimMemberCode", aim.get("memberCode"));
        r.add("aimName", aim.get("userName"));
        r.add("aimPortrait", s.abs(aim.get("userPortrait")));
        r.add("orderId", o.get("payOrderId"));
        r.addProperty("maxNum", usable(s, o).size());
        return r;
    }

    /**
     * Gives the voucher named, or num of the order's usable ones, to the member chosen at init:
     * they leave this order as "given" and make a new order of the receiver's, with new codes.
     */
    private static JsonObject transferConfirm(StandInServer s, StandInServer.Call c) {
        JsonObject o = order(s, c.str("orderId"));
        if (o == null || !owns(c.user, o) || !o.has("pendingTo")) {
            return StandInServer.fail("17005", "no such order");
        }
        List<JsonObject> give = new ArrayList<>();
        for (JsonObject v : usable(s, o)) {
            if (c.str("voucherCode").isEmpty() ? give.size() < num(c.str("num")) : v.get("voucherCode").getAsString().equals(c.str("voucherCode"))) {
                give.add(v);
            }
        }
        if (give.isEmpty() || c.str("voucherCode").isEmpty() && give.size() < num(c.str("num"))) {
            return StandInServer.fail("17003", "not enough coupons left");
        }
        JsonObject aim = find(s.array("users"), "userId", o.get("pendingTo").getAsString());
        long now = System.currentTimeMillis();
        JsonObject n = newOrder(s, aim, commodity(s, o.get("commodityId").getAsString()), give.size(), now);
        n.addProperty("payOrderId", code("G"));
        n.add("commodityValidStartTime", o.get("commodityValidStartTime"));
        n.add("commodityValidEndTime", o.get("commodityValidEndTime"));
        n.add("payCurrency", o.get("payCurrency"));
        n.addProperty("payAmount", "0");
        n.addProperty("payAmount4String", "0");
        n.add("giverName", c.user.get("userName"));
        n.addProperty("payComment", c.str("payComment"));
        addVouchers(s, n, give.size());
        for (JsonObject v : give) {
            v.addProperty("status", "given");
            v.add("toUserId", aim.get("userId"));
            v.addProperty("givenTime", now);
        }
        o.remove("pendingTo");
        return StandInServer.ok();
    }

    // ---- the merchant ----

    private static boolean isStaff(JsonObject u) {
        return u.get("staff").getAsBoolean() && !u.get("companyName").getAsString().isEmpty();
    }

    /** Why this staff member can't write the voucher off, or null when they can. */
    private static JsonObject refuse(StandInServer s, JsonObject staff, JsonObject v) {
        if (v == null) {
            return StandInServer.fail("17004", "no such coupon");
        }
        JsonObject m = commodity(s, v.get("commodityId").getAsString());
        if (!isStaff(staff) || !m.get("commodityCompany").getAsString().equals(staff.get("companyName").getAsString())) {
            return StandInServer.fail("17006", "this coupon is not from your store");
        }
        String st = status(s, v);
        if (!"sold".equals(st)) {
            return StandInServer.fail("17007", "used".equals(st) ? "this coupon has already been used"
                    : "given".equals(st) ? "this coupon has been given away" : "this coupon has expired");
        }
        return null;
    }

    private static void use(StandInServer s, JsonObject staff, JsonObject v) {
        v.addProperty("status", "used");
        v.addProperty("usedTime", System.currentTimeMillis());
        v.add("usedBy", staff.get("userId"));
    }

    // ---- helpers ----

    private static JsonObject commodity(StandInServer s, String id) {
        return find(s.array("commodities"), "commodityId", id);
    }

    /** How many of the commodity the member has bought (gifts received don't count). */
    private static int bought(StandInServer s, JsonObject user, JsonObject m) {
        int n = 0;
        for (JsonObject o : mine(s, "mallOrders", user)) {
            if (o.get("commodityId").equals(m.get("commodityId")) && o.get("giverName").getAsString().isEmpty()) {
                n += Integer.parseInt(o.get("commodityNum").getAsString());
            }
        }
        return n;
    }

    private static List<JsonObject> mine(StandInServer s, String name, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(name)) {
            if (e.getAsJsonObject().get("userId").getAsInt() == user.get("userId").getAsInt()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** currentPage from 1 and pageSize, as "rows". */
    private static JsonObject page(JsonArray all, StandInServer.Call c) {
        int size = c.str("pageSize").isEmpty() ? 10 : num(c.str("pageSize"));
        int from = (Math.max(1, num(c.str("currentPage"))) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            rows.add(all.get(i));
        }
        JsonObject r = StandInServer.ok();
        r.add("rows", rows);
        return r;
    }

    private static int num(String n) {
        try {
            return Integer.parseInt(n.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String code(String prefix) {
        return prefix + Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()), 10);
    }
}
