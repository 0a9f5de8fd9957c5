/*
 * The stand-in backend's money addresses (see StandInServer): the tip wallet and its withdrawals,
 * the gold box with its recharges (always unpaid) and withdrawals, payment and tip confirmations
 * (always unpaid, but for a points exchange, settled when it was made), points, red envelopes,
 * ticket transfers, the member QR code and invitations. Each reply is computed from the server's
 * state and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class RoutesMoney {

    /** "Unpaid": the outside pay app or bank never reports the money as received. */
    static final String UNPAID = "06001";

    private static final Random RANDOM = new Random();

    private RoutesMoney() {
    }

    static void register(StandInServer s) {
        // The tip wallet: incomes with tipStatus "1" make up the balance until withdrawn ("2").
        s.userRoute("tip/tipAccountInfo", c -> {
            JsonObject r = StandInServer.ok();
            r.addProperty("amount4Gold", fmt(tipBalance(s, c.user)));
            r.addProperty("jinGoldAccount", account(c.user));
            return r;
        });
        s.userRoute("tip/tipWithdrawInit", c -> {
            if (account(c.user).isEmpty()) {
                return StandInServer.fail("08004", "bind a gold account first");
            }
            double balance = tipBalance(s, c.user);
            double fee = Double.parseDouble(config(s, "tipWithdrawFee"));
            if (balance <= fee) {
                return StandInServer.fail("08002", "the balance is too low to withdraw");
            }
            JsonObject w = new JsonObject();
            w.addProperty("userId", id(c.user));
            w.addProperty("tipWithdrawId", "TW" + (s.array("tipWithdrawals").size() + 1));
            w.addProperty("gross", balance);
            w.addProperty("amount", fmt(balance - fee));
            w.addProperty("feeAmount", fmt(fee));
            w.addProperty("withdrawTime", 0L);
            s.array("tipWithdrawals").add(w);
            JsonObject r = StandInServer.ok();
            r.addProperty("withdrawId", w.get("tipWithdrawId").getAsString());
            r.addProperty("amount", w.get("amount").getAsString());
            r.addProperty("feeAmount", w.get("feeAmount").getAsString());
            return r;
        });
        s.userRoute("tip/tipWithdrawConfirm", c -> {
            JsonObject w = find(s.array("tipWithdrawals"), "tipWithdrawId", c.str("withdrawId"));
            if (w == null || id(w) != id(c.user) || w.get("withdrawTime").getAsLong() != 0) {
                return StandInServer.fail("08003", "no such withdrawal");
            }
            if (w.get("gross").getAsDouble() != tipBalance(s, c.user)) {
                return StandInServer.fail("08002", "the balance has changed, please try again");
            }
            for (JsonObject t : mine(s, "tipIncomes", c.user)) {
                if ("1".equals(t.get("tipStatus").getAsString())) {
                    t.addProperty("tipStatus", "2");
                }
            }
            w.addProperty("withdrawTime", System.currentTimeMillis());
            return StandInServer.ok();
        });
        s.userRoute("tip/tipWithdrawRecord", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : mine(s, "tipWithdrawals", c.user)) {
                if (w.get("withdrawTime").getAsLong() != 0) {
                    JsonObject row = new JsonObject();
                    row.add("tipWithdrawId", w.get("tipWithdrawId"));
                    row.add("amount", w.get("amount"));
                    row.add("withdrawTime", w.get("withdrawTime"));
                    rows.add(row);
                }
            }
            return paged(rows, c, "withdrawTime");
        });
        s.userRoute("tip/tipRecord", c -> paged(mine(s, "tipIncomes", c.user), c, "createTime"));

        // The gold box: its balance is the user's "goldbox"; every change is a row of
        // goldboxRecords (type 0 in, 1 out); recharges and withdrawals are also goldboxOrders.
        s.userRoute("goldbox/goldboxInfo", c -> {
            String type = c.str("type");
            List<JsonObject> rows = new ArrayList<>();
            double in = 0;
            double out = 0;
            for (JsonObject g : mine(s, "goldboxRecords", c.user)) {
                if (g.get("type").getAsInt() == 0) {
                    in += g.get("amount").getAsDouble();
                } else {
                    out += g.get("amount").getAsDouble();
                }
                if (g.get("type").getAsString().equals(type)) {
                    JsonObject row = g.deepCopy();
                    row.addProperty("amount4String", fmt(g.get("amount").getAsDouble()));
                    rows.add(row);
                }
            }
            JsonObject r = paged(rows, c, "createTime");
            r.addProperty("currentAmount4String", fmt(gold(c.user)));
            r.addProperty("expiringAmount4String", "0");
            r.addProperty("bindGoldeck", !account(c.user).isEmpty());
            r.addProperty("withdrawMin4String", config(s, "withdrawMin"));
            r.addProperty("incomeAmount4String", fmt(in));
            r.addProperty("consumeAmount4String", fmt(out));
            JsonObject config = new JsonObject();
            config.addProperty("rechargeLow4String", config(s, "rechargeLow"));
            config.addProperty("rechargeUp4String", config(s, "rechargeUp"));
            config.add("rechargeOther", s.data().getAsJsonObject("moneyConfig").get("rechargeOther"));
            config.add("rechargeOptions", s.data().getAsJsonObject("moneyConfig").get("rechargeOptions"));
            r.add("config", config);
            return r;
        });
        s.userRoute("goldbox/withdraw", c -> {
            double recharged = 0;
            double withdrawn = 0;
            List<JsonObject> rows = mine(s, "goldboxOrders", c.user);
            for (JsonObject o : rows) {
                double a = Double.parseDouble(o.get("goldAmount4String").getAsString());
                if (!"finish".equals(o.get("withdrawRechargeStatus").getAsString())) {
                    continue;
                }
                if ("recharge".equals(o.get("goldType").getAsString())) {
                    recharged += a;
                } else {
                    withdrawn += a;
                }
            }
            JsonObject r = paged(rows, c, "createTime");
            r.addProperty("rechargeAmount4String", fmt(recharged));
            r.addProperty("withdrawalAmount4String", fmt(withdrawn));
            return r;
        });
        s.userRoute("goldbox/rechargeGoldboxInit", c -> {
            double amount = number(c.str("rechargeAmount"));
            if (!(amount >= Double.parseDouble(config(s, "rechargeLow")) && amount <= Double.parseDouble(config(s, "rechargeUp")))) {
                return StandInServer.fail("08001", "the amount is outside the recharge range");
            }
            JsonObject o = order(s, c.user, "recharge", amount, "init");
            JsonObject r = StandInServer.ok();
            r.add("rechargeId", o.get("withdrawRechargeId"));
            r.addProperty("payCodeString", "goldpay:" + o.get("withdrawRechargeId").getAsString() + ":" + fmt(amount));
            return r;
        });
        s.userRoute("goldbox/rechargeGoldboxConfirm", c -> {
            JsonObject o = find(s.array("goldboxOrders"), "withdrawRechargeId", c.str("rechargeId"));
            if (o == null || id(o) != id(c.user)) {
                return StandInServer.fail("08003", "no such recharge");
            }
            // The gold wallet never pays here, so the recharge fails and the box stays as it was.
            o.addProperty("withdrawRechargeStatus", "failure");
            return StandInServer.fail(UNPAID, "the payment was not received");
        });
        s.userRoute("goldbox/withdrawGoldbox", c -> {
            double amount = number(c.str("withdrawAmount"));
            if (account(c.user).isEmpty()) {
                return StandInServer.fail("08004", "bind a gold account first");
            }
            if (!(amount >= Double.parseDouble(config(s, "withdrawMin")))) {
                return StandInServer.fail("08001", "the amount is below the minimum withdrawal");
            }
            if (amount > gold(c.user)) {
                return StandInServer.fail("08002", "the amount is over the balance");
            }
            move(s, c.user, -amount, "withdraw", account(c.user));
            order(s, c.user, "withdraw", amount, "finish");
            return StandInServer.ok();
        });
        s.route("getRule", c -> {
            for (JsonElement e : s.array("rules")) {
                JsonObject rule = e.getAsJsonObject();
                if (rule.get("ruleKey").getAsString().equals(c.str("ruleKey")) && rule.get("language").getAsString().equals(c.str("language"))) {
                    JsonObject r = StandInServer.ok();
                    r.add("rule", s.abs(rule));
                    return r;
                }
            }
            return StandInServer.fail("00001", "no such rule");
        });

        // Payments and tips go through the outside pay apps, which never pay here; only an order
        // the cashier settled at once (a points exchange) is "paid".
        s.userRoute("payment/paymentConfirm", c -> confirm(s, c));
        s.userRoute("mall/paymentConfirm", c -> confirm(s, c));
        s.userRoute("tip/tipConfirm", c -> StandInServer.fail(UNPAID, "the payment was not received"));
        s.userRoute("activity/tipConfirm", c -> StandInServer.fail(UNPAID, "the payment was not received"));
        s.userRoute("redEnvelope/createRedEnvelopeConfirm", c -> StandInServer.fail(UNPAID, "the payment was not received"));
        s.userRoute("tip/tipInit", c -> tipInit(s, c));
        s.userRoute("activity/activityTipInit", c -> tipInit(s, c));

        // Points: pointRecords of kind "get", "use" or "expire"; the balance is the user's "point".
        s.userRoute("point/pointInfo", c -> {
            String kind = c.str("expire").equals("true") ? "expire" : c.str("get").equals("false") ? "use" : "get";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : mine(s, "pointRecords", c.user)) {
                if (p.get("kind").getAsString().equals(kind)
                        && (c.str("pointKind").isEmpty() || p.get("pointKind").getAsString().equals(c.str("pointKind")))) {
                    // Used and expired points go out with their minus sign, as the record lists read them.
                    JsonObject row = p.deepCopy();
                    if (!kind.equals("get")) {
                        row.addProperty("amount", "-" + p.get("amount").getAsString());
                    }
                    rows.add(row);
                }
            }
            JsonObject r = paged(rows, c, "createTime");
            addPointSums(s, c.user, null, r, "4String");
            r.addProperty("aboutToExpirePoint4String", "0");
            r.addProperty("expireAt", yearEnd());
            return r;
        });
        s.userRoute("point/pointSum", c -> {
            JsonObject r = StandInServer.ok();
            addPointSums(s, c.user, null, r, "4String");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("pointKinds")) {
                JsonObject k = e.getAsJsonObject().deepCopy();
                addPointSums(s, c.user, k.get("pointKind").getAsString(), k, "");
                addPointSums(s, c.user, k.get("pointKind").getAsString(), k, "4String");
                list.add(k);
            }
            r.add("list", list);
            return r;
        });

        // Red envelopes: created from the sender's gold box and split into "shares"; each user
        // grabs the next share once ("gotBy", "claims"), and it joins the grabber's gold box.
        s.userRoute("redEnvelope/createRedEnvelope", c -> createRed(s, c));
        s.userRoute("redEnvelope/openRedEnvelope", c -> {
            JsonObject red = find(s.array("redEnvelopes"), "redEnvelopeId", c.str("redEnvelopeId"));
            if (red == null) {
                return StandInServer.fail("13005", "no such red envelope");
            }
            JsonArray got = red.getAsJsonArray("gotBy");
            if (got.contains(c.user.get("userId"))) {
                return StandInServer.fail("13006", "you have already opened this red envelope");
            }
            if (got.size() >= red.get("num").getAsInt() || expired(red)) {
                return StandInServer.fail("13007", "the red envelope is finished");
            }
            if (!eligible(s, red, c.user)) {
                return StandInServer.fail("13008", "this red envelope is not for you");
            }
            double amount = red.getAsJsonArray("shares").get(got.size()).getAsDouble();
            got.add(c.user.get("userId"));
            JsonObject claim = new JsonObject();
            claim.addProperty("userId", id(c.user));
            claim.addProperty("amount", amount);
            claim.addProperty("recordTime", System.currentTimeMillis());
            claims(red).add(claim);
            move(s, c.user, amount, "red_envelope_in", red.get("redEnvelopeComment").getAsString());
            return StandInServer.ok();
        });
        s.userRoute("redEnvelope/getRedEnvelopeSimple", c -> {
            JsonObject red = find(s.array("redEnvelopes"), "redEnvelopeId", c.str("redRnvelopeId"));
            if (red == null) {
                return StandInServer.fail("13005", "no such red envelope");
            }
            JsonObject r = sender(s, red);
            r.addProperty("limitPointAmount4String", red.has("limitPoint") ? red.get("limitPoint").getAsString() : "0");
            if (red.has("registrationEndTime")) {
                r.add("limitRegistrationStartTime", red.get("registrationStartTime"));
                r.add("limitRegistrationEndTime", red.get("registrationEndTime"));
            }
            if (red.has("areaCode")) {
                r.add("areaCode", red.get("areaCode"));
            }
            return r;
        });
        s.userRoute("redEnvelope/getRedEnvelope", c -> {
            JsonObject red = find(s.array("redEnvelopes"), "redEnvelopeId", c.str("redRnvelopeId"));
            if (red == null) {
                return StandInServer.fail("13005", "no such red envelope");
            }
            JsonObject r = sender(s, red);
            JsonArray best = new JsonArray();
            JsonArray others = new JsonArray();
            JsonObject luckiest = null;
            double claimed = 0;
            double mine = 0;
            boolean finished = claims(red).size() >= red.get("num").getAsInt();
            for (JsonElement e : claims(red)) {
                JsonObject claim = e.getAsJsonObject();
                claimed += claim.get("amount").getAsDouble();
                if (claim.get("userId").getAsInt() == id(c.user)) {
                    mine = claim.get("amount").getAsDouble();
                }
                if (finished && (luckiest == null || claim.get("amount").getAsDouble() > luckiest.get("amount").getAsDouble())) {
                    luckiest = claim;
                }
            }
            for (JsonElement e : claims(red)) {
                JsonObject claim = e.getAsJsonObject();
                JsonObject u = user(s, claim.get("userId").getAsInt());
                JsonObject row = new JsonObject();
                row.add("memberCode", u.get("memberCode"));
                row.add("userName", u.get("userName"));
                row.addProperty("amount", fmt(claim.get("amount").getAsDouble()));
                row.add("recordTime", claim.get("recordTime"));
                (claim == luckiest ? best : others).add(row);
            }
            r.add("bestLuckRedEnvelopeRecord", best);
            r.add("redEnvelopeRecord", others);
            r.addProperty("amount4String", fmt(mine));
            r.addProperty("currentNum", claims(red).size());
            r.addProperty("totalNum", red.get("num").getAsInt());
            r.addProperty("currentAmount4String", fmt(claimed));
            r.addProperty("totalAmount4String", fmt(red.get("amount").getAsDouble()));
            r.addProperty("sender", red.has("userId") && red.get("userId").getAsInt() == id(c.user));
            return r;
        });
        s.userRoute("redEnvelope/myRedEnvelopeList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("redEnvelopes")) {
                JsonObject red = e.getAsJsonObject();
                for (JsonElement x : claims(red)) {
                    JsonObject claim = x.getAsJsonObject();
                    if (claim.get("userId").getAsInt() == id(c.user)) {
                        JsonObject row = new JsonObject();
                        row.add("redId", red.get("redEnvelopeId"));
                        row.add("redTitle", red.get("redEnvelopeComment"));
                        row.addProperty("amount", fmt(claim.get("amount").getAsDouble()));
                        row.addProperty("amount4String", fmt(claim.get("amount").getAsDouble()));
                        row.add("luckTime", claim.get("recordTime"));
                        row.addProperty("redStatus", "finish");
                        rows.add(row);
                    }
                }
            }
            return paged(rows, c, "luckTime");
        });
        s.userRoute("redEnvelope/listMyGiveRedEnvelope", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject red : mine(s, "redEnvelopes", c.user)) {
                int n = claims(red).size();
                int total = red.get("num").getAsInt();
                JsonObject row = new JsonObject();
                row.add("redId", red.get("redEnvelopeId"));
                row.addProperty("amount", fmt(red.get("amount").getAsDouble()));
                row.addProperty("amount4String", fmt(red.get("amount").getAsDouble()));
                row.add("createTime", red.get("createTime"));
                row.addProperty("currentNum", String.valueOf(n));
                row.addProperty("totalNum", String.valueOf(total));
                row.addProperty("status", n >= total ? "3" : expired(red) ? "2" : "1");
                row.addProperty("redEnvelopeType", red.get("redEnvelopeType").getAsString().equals("1") ? "MEAN"
                        : red.has("subPoolNum") ? "RANDOM_SUB_POOL" : "RANDOM");
                rows.add(row);
            }
            return paged(rows, c, "createTime");
        });
        s.userRoute("redEnvelope/listAbleRedEnvelopeGroup", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : mine(s, "redEnvelopeGroups", c.user)) {
                JsonObject row = new JsonObject();
                row.add("groupId", g.get("groupId"));
                row.add("groupName", g.get("groupName"));
                row.addProperty("memberNum", g.getAsJsonArray("members").size());
                list.add(row);
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });

        // Ticket transfers: the sender's unused tickets ("myTickets") of the kind and length go
        // to the member found by code, phone or QR code; both sides get a "ticketRecords" row.
        s.userRoute("ticket/transferTicketInit", c -> {
            JsonObject aim = null;
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("memberCode").getAsString().equals(c.str("memberCode"))
                        || (u.get("areaCode").getAsString().equals(c.str("areaCode")) && u.get("userPhone").getAsString().equals(c.str("userPhone")))
                        || (c.str("qrcodeString").endsWith("hdk") && qrcode(u).equals(c.str("qrcodeString").replaceFirst("hdk$", "")))) {
                    aim = u;
                }
            }
            if (aim == null) {
                return StandInServer.fail("02001", "no such member");
            }
            if (id(aim) == id(c.user)) {
                return StandInServer.fail("02002", "you can't transfer to yourself");
            }
            JsonObject t = new JsonObject();
            t.addProperty("recordId", "TT" + (s.array("ticketTransfers").size() + 1));
            t.addProperty("userId", id(c.user));
            t.addProperty("aimUserId", id(aim));
            t.addProperty("commodityType", c.str("commodityType"));
            t.addProperty("slotVideoDuration", c.str("slotVideoDuration"));
            t.addProperty("done", false);
            s.array("ticketTransfers").add(t);
            JsonObject r = StandInServer.ok();
            r.addProperty("aimPhone", aim.get("areaCode").getAsString() + " " + aim.get("userPhone").getAsString());
            r.add("aimMemberCode", aim.get("memberCode"));
            r.add("aimName", aim.get("userName"));
            r.add("aimPortrait", s.abs(aim.get("userPortrait")));
            r.add("recordId", t.get("recordId"));
            return r;
        });
        s.userRoute("ticket/transferTicketCFM", c -> {
            JsonObject t = find(s.array("ticketTransfers"), "recordId", c.str("recordId"));
            if (t == null || id(t) != id(c.user) || t.get("done").getAsBoolean()) {
                return StandInServer.fail("02003", "no such transfer");
            }
            int num = (int) number(c.str("num"));
            List<JsonObject> tickets = new ArrayList<>();
            for (JsonObject k : mine(s, "myTickets", c.user)) {
                if ("unused".equals(k.get("status").getAsString()) && k.get("expireTime").getAsLong() > System.currentTimeMillis()
                        && (t.get("commodityType").getAsString().isEmpty() || t.get("commodityType").equals(k.get("commodityType")))
                        && (t.get("slotVideoDuration").getAsString().isEmpty() || t.get("slotVideoDuration").getAsString().equals(k.get("slotVideoDuration").getAsString()))) {
                    tickets.add(k);
                }
            }
            if (!(num >= 1) || num > tickets.size()) {
                return StandInServer.fail("02004", "you don't have so many tickets");
            }
            tickets.sort((a, b) -> Long.compare(a.get("expireTime").getAsLong(), b.get("expireTime").getAsLong()));
            JsonObject aim = user(s, t.get("aimUserId").getAsInt());
            for (int i = 0; i < num; i++) {
                tickets.get(i).add("userId", aim.get("userId"));
            }
            ticketRecord(s, c.user, "transfer", aim, tickets.get(0), num);
            ticketRecord(s, aim, "acquisition", c.user, tickets.get(0), num);
            t.addProperty("done", true);
            t.addProperty("comment", c.str("comment"));
            return StandInServer.ok();
        });

        // The member QR code and invitations.
        s.userRoute("user/getUserQRCodeInfo", c -> {
            JsonObject r = StandInServer.ok();
            r.add("userName", c.user.get("userName"));
            r.add("memberCode", c.user.get("memberCode"));
            r.add("userPortrait", s.abs(c.user.get("userPortrait")));
            r.addProperty("qrcodeString", qrcode(c.user));
            return r;
        });
        s.userRoute("user/inviteCode", c -> {
            JsonObject r = StandInServer.ok();
            r.add("inviteCode", c.user.get("userInviteCode"));
            return r;
        });
        s.userRoute("user/invitedUser", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("invitedBy") && u.get("invitedBy").getAsString().equalsIgnoreCase(c.user.get("userInviteCode").getAsString())) {
                    JsonObject row = new JsonObject();
                    row.add("userName", u.get("userName"));
                    row.add("memberCode", u.get("memberCode"));
                    row.add("userPortrait", s.abs(u.get("userPortrait")));
                    row.addProperty("createTime", u.has("invitedTime") ? u.get("invitedTime").getAsLong() : 0L);
                    rows.add(row);
                }
            }
            return paged(rows, c, "createTime");
        });
    }

    private static void ticketRecord(StandInServer s, JsonObject u, String ticketType, JsonObject other, JsonObject ticket, int num) {
        JsonObject rec = new JsonObject();
        rec.add("userId", u.get("userId"));
        rec.addProperty("ticketType", ticketType);
        rec.add("commodityType", ticket.get("commodityType"));
        rec.add("slotVideoDuration", ticket.get("slotVideoDuration"));
        rec.addProperty("num", num);
        rec.add("userName", other.get("userName"));
        rec.addProperty("createTime", System.currentTimeMillis());
        s.array("ticketRecords").add(rec);
    }

    private static JsonObject tipInit(StandInServer s, StandInServer.Call c) {
        double amount = number(c.str("amount"));
        if (!(amount > 0)) {
            return StandInServer.fail("05001", "enter an amount");
        }
        JsonObject tip = new JsonObject();
        tip.addProperty("userId", id(c.user));
        tip.addProperty("tipRecordId", "TR" + (s.array("tipOrders").size() + 1));
        tip.addProperty("amount", fmt(amount));
        tip.addProperty("target", c.key.startsWith("activity") ? c.str("activityVideoId") : c.str("clipId"));
        s.array("tipOrders").add(tip);
        JsonObject r = StandInServer.ok();
        r.add("tipRecordId", tip.get("tipRecordId"));
        r.addProperty("payCodeString", "goldpay:" + tip.get("tipRecordId").getAsString() + ":" + fmt(amount));
        return r;
    }

    /** type "0" splits the amount at random, "1" gives each of num envelopes the amount. */
    private static JsonObject createRed(StandInServer s, StandInServer.Call c) {
        JsonObject p = s.data().getAsJsonObject("parameters");
        double amount = number(c.str("amount"));
        int num = (int) number(c.str("num"));
        boolean mean = c.str("type").equals("1");
        if (!(amount > 0) || num < 1) {
            return StandInServer.fail("13004", "enter an amount and a number");
        }
        if (num > p.get("red_envelope_max_num").getAsInt()) {
            return StandInServer.fail("13003", "too many red envelopes");
        }
        if (amount > p.get(mean ? "red_envelope_mean_max_amount" : "red_envelope_random_max_amount").getAsDouble()) {
            return StandInServer.fail("13002", "the amount is over the limit");
        }
        double total = mean ? amount * num : amount;
        if (!mean && total < 0.01 * num) {
            return StandInServer.fail("13004", "the amount is too small to split");
        }
        if (!c.str("groupId").isEmpty() && find(s.array("redEnvelopeGroups"), "groupId", c.str("groupId")) == null) {
            return StandInServer.fail("13004", "no such group");
        }
        if (total > gold(c.user)) {
            return StandInServer.fail("13001", "the gold box balance is too low");
        }
        JsonObject red = new JsonObject();
        red.addProperty("redEnvelopeId", "R" + (s.array("redEnvelopes").size() + 1) + "-" + id(c.user));
        red.addProperty("userId", id(c.user));
        red.addProperty("redEnvelopeComment", c.str("redEnvelopeComment"));
        red.addProperty("redEnvelopeType", c.user.get("redEnvelopeVipStatus").getAsBoolean() ? "2" : mean ? "1" : "0");
        red.addProperty("num", num);
        red.addProperty("amount", total);
        red.add("gotBy", new JsonArray());
        red.add("claims", new JsonArray());
        red.add("shares", shares(total, num, mean));
        long now = System.currentTimeMillis();
        red.addProperty("createTime", now);
        red.addProperty("expireTime", c.str("expiredHour").isEmpty() && !c.str("expiredDate").isEmpty()
                ? time(c.str("expiredDate"))
                : now + 3600000L * (long) number(c.str("expiredHour").isEmpty() ? "24" : c.str("expiredHour")));
        for (String key : new String[]{"liveId", "groupId", "pointKind", "subPoolNum", "subPoolAmount"}) {
            if (!c.str(key).isEmpty()) {
                red.addProperty(key, c.str(key));
            }
        }
        if (!c.str("limitPoint").isEmpty()) {
            red.addProperty("limitPoint", c.str("limitPoint"));
        }
        if (c.body.has("areaCode") && c.body.get("areaCode").isJsonArray()) {
            red.add("areaCode", c.body.get("areaCode"));
        }
        if (!c.str("registrationStartDate").isEmpty()) {
            red.addProperty("registrationStartTime", time(c.str("registrationStartDate")));
            red.addProperty("registrationEndTime", time(c.str("registrationEndDate")));
        }
        move(s, c.user, -total, "red_envelope_out", c.str("redEnvelopeComment"));
        s.array("redEnvelopes").add(red);
        JsonObject r = StandInServer.ok();
        r.add("redEnvelopeId", red.get("redEnvelopeId"));
        return r;
    }

    /** num shares of total: equal ones, or random ones of at least 0.01 each, in cents. */
    private static JsonArray shares(double total, int num, boolean mean) {
        long cents = Math.round(total * 100);
        JsonArray a = new JsonArray();
        long left = cents;
        for (int i = 0; i < num; i++) {
            long share;
            if (mean) {
                share = cents / num;
            } else if (i == num - 1) {
                share = left;
            } else {
                long most = left - (num - i - 1);
                share = 1 + (long) (RANDOM.nextDouble() * Math.min(most - 1, 2 * left / (num - i)));
            }
            left -= share;
            a.add(share / 100.0);
        }
        return a;
    }

    private static boolean eligible(StandInServer s, JsonObject red, JsonObject u) {
        if (red.has("limitPoint") && u.get("point").getAsDouble() < number(red.get("limitPoint").getAsString())) {
            return false;
        }
        if (red.has("areaCode") && red.getAsJsonArray("areaCode").size() > 0
                && !red.getAsJsonArray("areaCode").contains(u.get("areaCode"))) {
            return false;
        }
        return !red.has("groupId")
                || find(s.array("redEnvelopeGroups"), "groupId", red.get("groupId").getAsString()).getAsJsonArray("members").contains(u.get("userId"));
    }

    private static boolean expired(JsonObject red) {
        return red.has("expireTime") && red.get("expireTime").getAsLong() < System.currentTimeMillis();
    }

    private static JsonArray claims(JsonObject red) {
        if (!red.has("claims")) {
            red.add("claims", new JsonArray());
        }
        return red.getAsJsonArray("claims");
    }

    /** A reply with the sender's name and portrait and the envelope's comment. */
    private static JsonObject sender(StandInServer s, JsonObject red) {
        JsonObject r = StandInServer.ok();
        JsonObject u = red.has("userId") ? user(s, red.get("userId").getAsInt()) : null;
        r.addProperty("userName", u == null ? "" : u.get("userName").getAsString());
        r.add("userPortrait", u == null ? new JsonPrimitive("") : s.abs(u.get("userPortrait")));
        r.add("comment", red.get("redEnvelopeComment"));
        return r;
    }

    /** Sums of the user's points (of one kind, or all when kind is null) under the reply's names. */
    private static void addPointSums(StandInServer s, JsonObject u, String kind, JsonObject r, String suffix) {
        double got = 0;
        double used = 0;
        double gone = 0;
        for (JsonObject p : mine(s, "pointRecords", u)) {
            if (kind != null && !p.get("pointKind").getAsString().equals(kind)) {
                continue;
            }
            double a = Double.parseDouble(p.get("amount").getAsString());
            String k = p.get("kind").getAsString();
            if (k.equals("get")) {
                got += a;
            } else if (k.equals("use")) {
                used += a;
            } else {
                gone += a;
            }
        }
        r.addProperty("currentPoint" + suffix, fmt(kind == null ? u.get("point").getAsDouble() : got - used - gone));
        r.addProperty("accumulatedObtainedPoint" + suffix, fmt(got));
        r.addProperty("accumulatedUsedPoint" + suffix, fmt(used));
        r.addProperty("accumulatedExpirePoint" + suffix, fmt(gone));
    }

    /** "yyyy-M-d HH:mm:ss" in milliseconds, or 0 when it isn't such a time. */
    private static long time(String text) {
        try {
            return java.sql.Timestamp.valueOf(text).getTime();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static long yearEnd() {
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.set(end.get(java.util.Calendar.YEAR), java.util.Calendar.DECEMBER, 31, 23, 59, 59);
        return end.getTimeInMillis();
    }

    /** Changes the user's gold box by amount and writes the row that the records show. */
    private static void move(StandInServer s, JsonObject u, double amount, String goldType, String remark) {
        u.addProperty("goldbox", round(gold(u) + amount));
        JsonObject g = new JsonObject();
        g.addProperty("userId", id(u));
        g.addProperty("type", amount >= 0 ? 0 : 1);
        g.addProperty("goldType", goldType);
        g.addProperty("amount", round(Math.abs(amount)));
        g.addProperty("remark", remark);
        g.addProperty("createTime", System.currentTimeMillis());
        s.array("goldboxRecords").add(g);
    }

    private static JsonObject order(StandInServer s, JsonObject u, String goldType, double amount, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", id(u));
        o.addProperty("withdrawRechargeId", "G" + (s.array("goldboxOrders").size() + 1001));
        o.addProperty("goldType", goldType);
        o.addProperty("goldAmount4String", fmt(amount));
        o.addProperty("withdrawRechargeStatus", status);
        o.addProperty("createTime", System.currentTimeMillis());
        s.array("goldboxOrders").add(o);
        return o;
    }

    static String qrcode(JsonObject u) {
        return u.get("memberCode").getAsString();
    }

    private static double tipBalance(StandInServer s, JsonObject u) {
        double sum = 0;
        for (JsonObject t : mine(s, "tipIncomes", u)) {
            if ("1".equals(t.get("tipStatus").getAsString())) {
                sum += Double.parseDouble(t.get("tipAmount").getAsString());
            }
        }
        return round(sum);
    }

    /** The bound gold account (see goldbox/bindGoldeckAccount) as "areaCode phone", or "". */
    private static String account(JsonObject u) {
        if (!u.has("goldeck")) {
            return "";
        }
        JsonObject g = u.getAsJsonObject("goldeck");
        return g.get("areaCode").getAsString() + " " + g.get("userPhone").getAsString();
    }

    private static double gold(JsonObject u) {
        return u.get("goldbox").getAsDouble();
    }

    /** The cashier's order of the user: success once it is paid, otherwise unpaid. */
    private static JsonObject confirm(StandInServer s, StandInServer.Call c) {
        JsonObject o = find(s.array("payOrders"), "orderId", c.str("orderId"));
        return o != null && id(o) == id(c.user) && "paid".equals(o.get("status").getAsString())
                ? StandInServer.ok() : StandInServer.fail(UNPAID, "the payment was not received");
    }

    private static String config(StandInServer s, String name) {
        return s.data().getAsJsonObject("moneyConfig").get(name).getAsString();
    }

    private static int id(JsonObject o) {
        return o.get("userId").getAsInt();
    }

    static JsonObject user(StandInServer s, int userId) {
        for (JsonElement e : s.array("users")) {
            if (id(e.getAsJsonObject()) == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The rows of the named array that belong to the user. */
    private static List<JsonObject> mine(StandInServer s, String name, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.array(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("userId") && id(o) == id(u)) {
                rows.add(o);
            }
        }
        if (name.equals("redEnvelopeGroups")) {
            for (JsonElement e : s.array(name)) {
                if (e.getAsJsonObject().getAsJsonArray("members").contains(u.get("userId")) && !rows.contains(e.getAsJsonObject())) {
                    rows.add(e.getAsJsonObject());
                }
            }
        }
        return rows;
    }

    /** A success reply whose "rows" are the page (currentPage from 1, pageSize) of rows, newest first. */
    static JsonObject paged(List<JsonObject> rows, StandInServer.Call c, String timeKey) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Long.compare(b.get(timeKey).getAsLong(), a.get(timeKey).getAsLong()));
        int size = c.str("pageSize").isEmpty() ? 10 : Integer.parseInt(c.str("pageSize"));
        int from = (c.str("currentPage").isEmpty() ? 0 : Integer.parseInt(c.str("currentPage")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, sorted.size()); i++) {
            page.add(sorted.get(i));
        }
        JsonObject r = StandInServer.ok();
        r.add("rows", page);
        return r;
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round(double d) {
        return BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    /** The amount as the app's "4String" fields carry it: plain, up to four decimals, no trailing zeros. */
    static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
