/*
 * The stand-in backend's addresses (see StandInServer): each reply is computed from the server's
 * state and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * register binds each path to a handler, through route or userRoute, and then lets the other route
 * classes add theirs. Handlers read lists and objects from the server's data and filter them
 * against request parameters read through c.str. Per-caller fields such as got, finished or liked
 * are added to deep copies, so the stored data stays unchanged, and every reply goes through
 * s.abs. Login matches area code, phone and password, returns RoutesAccount.held's reply when
 * there is one, and otherwise calls s.login and returns tokens from tokenOf.
 */
final class Routes {

    private Routes() {
    }

    static void register(StandInServer s) {
        s.route("versionservice/getVersionInfo", c -> version(s));
        s.route("getParameterConfig", c -> {
            JsonObject r = StandInServer.ok();
            r.add("parameters", s.abs(s.data().getAsJsonObject("parameters")));
            return r;
        });
        s.route("adserver/adversFetch.do", c -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : s.array("ads")) {
                if (e.getAsJsonObject().get("advertuserId").getAsString().equals(c.str("advertuserId"))) {
                    ads.add(s.abs(e));
                }
            }
            return ads;
        });
        s.route("payment/ticketPaymentInfo", c -> {
            JsonObject r = StandInServer.ok();
            r.addProperty("lotusTVMall", "none");
            r.add("tickets", s.abs(s.array("tickets")));
            return r;
        });
        s.route("mall/commodityInfo", c -> {
            JsonObject r = StandInServer.ok();
            r.add("commodities", s.abs(s.array("commodities")));
            return r;
        });
        s.route("redEnvelope/listRedEnvelope", c -> {
            JsonArray list = new JsonArray();
            boolean fresh = false;
            for (JsonElement e : s.array("redEnvelopes")) {
                JsonObject red = e.getAsJsonObject().deepCopy();
                JsonArray got = red.has("gotBy") ? red.getAsJsonArray("gotBy") : new JsonArray();
                red.addProperty("got", c.user != null && got.contains(c.user.get("userId")));
                red.addProperty("finished", got.size() >= red.get("num").getAsInt());
                red.addProperty("opened", red.get("got").getAsBoolean() || red.get("finished").getAsBoolean());
                fresh |= c.user != null && !red.get("opened").getAsBoolean();
                red.remove("gotBy");
                list.add(s.abs(red));
            }
            JsonObject r = StandInServer.ok();
            r.addProperty("newRedEnvelopTip", fresh);
            r.add("redEnvelopes", list);
            return r;
        });
        s.route("activity/listActivityVideo", c -> listActivityVideo(s, c));
        s.route("tv/getSlotCategory", c -> {
            JsonObject r = StandInServer.ok();
            r.add("slotCategorys", s.abs(s.array("slotCategorys")));
            return r;
        });
        s.route("getPopup", c -> {
            JsonObject r = StandInServer.ok();
            r.add("popups", s.abs(s.array("popups")));
            return r;
        });
        s.route("bulletinservice/service/getBulletinInfo", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("bulletins")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("ascription").getAsString().equals(c.str("ascription"))
                        && b.get("languageType").getAsString().equals(c.str("languageType"))
                        && b.get("status").getAsString().equals(c.str("status"))) {
                    list.add(s.abs(b));
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("bulletinList", list);
            return r;
        });
        s.route("login", c -> login(s, c));
        s.userRoute("user/getUserInfo", c -> userInfo(s, c.user));
        s.userRoute("user/getMessageNumByNotRead", c -> {
            int n = 0;
            for (JsonElement e : s.array("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("userId").getAsInt() == c.user.get("userId").getAsInt() && !m.get("read").getAsBoolean()) {
                    n++;
                }
            }
            JsonObject r = StandInServer.ok();
            JsonArray opts = new JsonArray();
            opts.add(String.valueOf(n));
            r.add("opts", opts);
            return r;
        });
        RoutesAccount.register(s);
        RoutesCommunity.register(s);
        RoutesVideo.register(s);
        RoutesTv.register(s);
        RoutesCoupon.register(s);
        RoutesMoney.register(s);
    }

    /** "normal" gives 20001, "update" 20002 (20003 when mustUpdated), "maintenance" 30001. */
    private static JsonObject version(StandInServer s) {
        JsonObject v = s.data().getAsJsonObject("version");
        String mode = v.get("mode").getAsString();
        boolean must = v.get("mustUpdated").getAsBoolean();
        JsonObject r = new JsonObject();
        r.addProperty("retCode", mode.equals("maintenance") ? "30001" : mode.equals("update") ? (must ? "20003" : "20002") : "20001");
        JsonObject info = new JsonObject();
        String base = s.base();
        info.addProperty("versionNum", v.get("versionNum").getAsString());
        info.addProperty("mustUpdated", must);
        info.addProperty("updateLink", base + "h5/" + v.get("updateLink").getAsString());
        info.addProperty("updateContentCn", v.get("updateContentCn").getAsString());
        info.addProperty("updateContentHk", v.get("updateContentHk").getAsString());
        info.addProperty("updateContentEn", v.get("updateContentEn").getAsString());
        info.addProperty("serverUrl", base + "server/");
        info.addProperty("serverUrl2", base + "server2/");
        info.addProperty("cloudServiceUrl", base + "svc/");
        info.addProperty("h5Url", base + "h5");
        info.addProperty("h5Url2", base + "act/");
        info.addProperty("h5Url3", base + "gold/");
        info.addProperty("encryption", v.get("encryption").getAsBoolean());
        info.addProperty("param1", v.get("param1").getAsBoolean());
        r.add("versionInfo", info);
        JsonObject note = new JsonObject();
        note.addProperty("startTime", v.get("maintenanceStart").getAsString());
        note.addProperty("endTime", v.get("maintenanceEnd").getAsString());
        r.add("notificationInfo", note);
        return r;
    }

    /** orderType "0" newest first, "4" most tipped, "2" most liked; pages from 1 (0 is the first too). */
    private static JsonObject listActivityVideo(StandInServer s, StandInServer.Call c) {
        java.util.List<JsonObject> videos = new java.util.ArrayList<>();
        for (JsonElement e : s.array("activityVideos")) {
            if (RoutesCommunity.searchMatch(s, e.getAsJsonObject(), c) && RoutesVideo.shown(e.getAsJsonObject(), c.user)) {
                videos.add(e.getAsJsonObject());
            }
        }
        String by = c.str("orderType").equals("4") ? "amountOfTip" : c.str("orderType").equals("2") ? "numOfLike" : "uploadTime";
        videos.sort((a, b) -> Double.compare(b.get(by).getAsDouble(), a.get(by).getAsDouble()));
        int size = Integer.parseInt(c.str("pageSize"));
        int from = Math.max(0, Integer.parseInt(c.str("currentPage")) - 1) * size;
        if (videos.isEmpty()) {
            return StandInServer.fail("16001", "no videos");
        }
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + size, videos.size()); i++) {
            JsonObject v = videos.get(i).deepCopy();
            v.addProperty("liked", c.user != null && v.getAsJsonArray("likedBy").contains(c.user.get("userId")));
            v.addProperty("amountOfTip4String", v.get("amountOfTip").getAsString());
            v.remove("likedBy");
            rows.add(s.abs(v));
        }
        JsonObject config = s.data().getAsJsonObject("tipConfig");
        JsonObject r = StandInServer.ok();
        r.add("rows", rows);
        JsonArray opts = new JsonArray();
        opts.add(config.get("tipOpen").getAsString());
        r.add("opts", opts);
        r.add("config", config);
        return r;
    }

    private static JsonObject findUser(StandInServer s, String areaCode, String phone) {
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userPhone").getAsString().equals(phone) && u.get("areaCode").getAsString().equals(areaCode)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject login(StandInServer s, StandInServer.Call c) {
        JsonObject u = findUser(s, c.str("areaCode"), c.str("userPhone"));
        if (u == null || !u.get("userPassword").getAsString().equals(c.str("userPassword"))) {
            return StandInServer.fail("01001", "wrong phone number or password");
        }
        if (RoutesAccount.held(u) != null) {
            return RoutesAccount.held(u);
        }
        s.login(u);
        JsonObject r = StandInServer.ok();
        r.addProperty("sessionToken", s.tokenOf(u));
        r.addProperty("loginToken", "L" + s.tokenOf(u));
        r.add("user", s.abs(publicUser(u)));
        return r;
    }

    static JsonObject publicUser(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("userPassword");
        return p;
    }

    private static JsonObject userInfo(StandInServer s, JsonObject u) {
        JsonObject r = StandInServer.ok();
        r.addProperty("sessionToken", s.tokenOf(u));
        r.add("user", s.abs(publicUser(u)));
        r.addProperty("ticketNum", RoutesCoupon.ticketNum(s, u));
        r.addProperty("orderNum", RoutesCoupon.orderNum(s, u));
        r.addProperty("currentPoint4String", String.valueOf(u.get("point").getAsInt()));
        r.addProperty("goldboxCurrentAmount4String", String.valueOf(u.get("goldbox").getAsInt()));
        r.addProperty("videoNum", RoutesAccount.owned(s, "activityVideos", u));
        return r;
    }
}
