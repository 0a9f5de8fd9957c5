/*
 * The stand-in backend's account addresses (see StandInServer): SMS codes, registration and its
 * invite-code and shareholder checks, tourist checks and posts, password and phone changes, the
 * portrait upload and name change, language, logout, the Goldeck wallet binding, contact requests
 * and another user's posts. Each reply is computed from the server's state and the request.
 *
 * An SMS code is a random six-digit number kept in the state's "sms" list ({areaCode, userPhone,
 * purpose, code}), where a test reads it as a user reads the text message; the newest one for a
 * phone and purpose is the valid one. A user's "verifyState" holds a pending review: "reverify"
 * (the login asks for an invite code or pictures, 01020) or "review" (pictures sent, 01021).
 * The bound Goldeck wallet account is the user's "goldeck" (a copy of one of the wallet app's
 * accounts in "goldeckAccounts", with "show"), which the wallet addresses read too.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class RoutesAccount {

    private static final Random RANDOM = new Random();
    private static final long DAY = 24L * 60 * 60 * 1000;

    private RoutesAccount() {
    }

    static void register(StandInServer s) {
        s.route("getVerifyCode", c -> {
            boolean known = user(s, c.str("areaCode"), c.str("userPhone")) != null;
            if (c.str("purpose").equals("REGISTER") && known) {
                return StandInServer.fail("05001", "this phone number is already registered");
            }
            if (c.str("purpose").equals("FORGET_PASSWORD") && !known) {
                return StandInServer.fail("01002", "this phone number is not registered");
            }
            return sendCode(s, c, c.str("purpose"));
        });
        s.route("checkVerifyCode", c -> codeOk(s, c, c.str("purpose"), c.str("verifyCode")) ? StandInServer.ok() : wrongCode());
        s.route("defaultInviteCode", c -> {
            String code = s.data().has("defaultInviteCode") ? s.data().get("defaultInviteCode").getAsString() : "";
            if (code.isEmpty()) {
                return StandInServer.fail("01022", "no default invite code");
            }
            JsonObject r = StandInServer.ok();
            r.addProperty("inviteCode", code);
            return r;
        });
        s.route("user/checkInviteCode", c -> inviter(s, c.str("inviteCode")) != null ? StandInServer.ok() : wrongInvite());
        s.route("addShareholder", c -> addShareholder(s, c));
        s.route("register", c -> register(s, c));
        s.route("inviteCode4UserId", c -> {
            JsonObject u = null;
            for (JsonElement e : s.array("users")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(c.str("userId"))) {
                    u = e.getAsJsonObject();
                }
            }
            if (u == null || !state(u).equals("reverify")) {
                return u != null && state(u).equals("review") ? StandInServer.fail("01019", "under review")
                        : StandInServer.fail("01002", "no such account to verify");
            }
            if (inviter(s, c.str("inviteCode")) == null) {
                return wrongInvite();
            }
            u.remove("verifyState");
            return session(s, u);
        });
        s.route("forgetPassword", c -> {
            JsonObject u = user(s, c.str("areaCode"), c.str("userPhone"));
            if (u == null) {
                return StandInServer.fail("01002", "this phone number is not registered");
            }
            if (!useCode(s, c, "FORGET_PASSWORD", c.str("verifyCode"))) {
                return wrongCode();
            }
            u.addProperty("userPassword", c.str("userPassword"));
            return StandInServer.ok();
        });
        s.route("tourist/checkIdentity", c -> {
            if (user(s, c.str("areaCode"), c.str("userPhone")) != null) {
                return StandInServer.fail("05001", "this phone number is already registered");
            }
            JsonObject t = tourist(s, c.str("areaCode"), c.str("userPhone"));
            return t == null ? StandInServer.fail("05002", "not verified yet") : checkToken(t);
        });
        s.route("tourist/getVerifyCode", c -> tourist(s, c.str("areaCode"), c.str("userPhone")) != null
                ? StandInServer.fail("05004", "already verified by SMS") : sendCode(s, c, "TOURIST"));
        s.route("tourist/checkVerify", c -> {
            if (!useCode(s, c, "TOURIST", c.str("verifyCode"))) {
                return wrongCode();
            }
            JsonObject t = new JsonObject();
            t.addProperty("areaCode", c.str("areaCode"));
            t.addProperty("userPhone", c.str("userPhone"));
            t.addProperty("checkToken", Long.toHexString(RANDOM.nextLong()));
            s.array("tourists").add(t);
            return checkToken(t);
        });
        s.route("tourist/post", c -> {
            for (JsonElement e : s.array("tourists")) {
                if (e.getAsJsonObject().get("checkToken").getAsString().equals(c.str("checkToken"))) {
                    RoutesCommunity.guestPost(s, c, e.getAsJsonObject().get("userPhone").getAsString());
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("05015", "the phone check has expired");
        });
        s.route("contactUs", c -> {
            for (String field : new String[]{"name", "email", "category", "enquiry"}) {
                if (c.str(field).trim().isEmpty()) {
                    return StandInServer.fail("00003", field + " is missing");
                }
            }
            s.array("contactRequests").add(c.body.deepCopy());
            return StandInServer.ok();
        });
        s.userRoute("user/modifyPassword", c -> {
            if (!c.user.get("userPassword").getAsString().equals(c.str("oldPassword"))) {
                return StandInServer.fail("01003", "the old password is wrong");
            }
            c.user.addProperty("userPassword", c.str("newPassword"));
            s.logout(c.token);
            return StandInServer.ok();
        });
        s.userRoute("user/changePhone", c -> {
            if (!useCode(s, c, "CHANGE_PHONE", c.str("verificationCode"))) {
                return wrongCode();
            }
            if (user(s, c.str("areaCode"), c.str("userPhone")) != null) {
                return StandInServer.fail("05001", "this phone number is already registered");
            }
            c.user.addProperty("areaCode", c.str("areaCode"));
            c.user.addProperty("userPhone", c.str("userPhone"));
            s.logout(c.token);
            return StandInServer.ok();
        });
        s.userRoute("user/uploadPortrait", c -> {
            List<byte[]> files = multipart(c, "file");
            if (files.isEmpty()) {
                return StandInServer.fail("00003", "no picture");
            }
            String path = "img/portrait/" + c.user.get("userId").getAsString() + "_" + c.str("key");
            s.uploads.put(path, files.get(0));
            c.user.addProperty("userPortrait", path);
            JsonObject r = StandInServer.ok();
            r.add("userPortrait", s.abs(c.user.get("userPortrait")));
            return r;
        });
        s.userRoute("user/checkChangeName", c -> nameLocked(s, c.user));
        s.userRoute("user/changeName", c -> {
            JsonObject locked = nameLocked(s, c.user);
            if (!locked.get("retCode").getAsString().equals("00000")) {
                return locked;
            }
            if (c.str("userName").trim().isEmpty()) {
                return StandInServer.fail("00003", "the name is empty");
            }
            c.user.addProperty("userName", c.str("userName").trim());
            c.user.addProperty("nameChangedAt", System.currentTimeMillis());
            return StandInServer.ok();
        });
        s.userRoute("user/switchLanguage", c -> {
            c.user.addProperty("language", c.str("language"));
            return StandInServer.ok();
        });
        s.userRoute("user/logout", c -> {
            s.logout(c.token);
            return StandInServer.ok();
        });
        s.userRoute("goldbox/getBindGoldeckCode", c -> goldeck(s, c.str("areaCode"), c.str("userPhone")) == null
                ? StandInServer.fail("08001", "no Goldeck account for this phone") : sendCode(s, c, "GOLDECK"));
        s.userRoute("goldbox/bindGoldeckAccount", c -> {
            JsonObject g = goldeck(s, c.str("areaCode"), c.str("userPhone"));
            if (g == null) {
                return StandInServer.fail("03102", "no Goldeck account for this phone");
            }
            if (!useCode(s, c, "GOLDECK", c.str("verifyCode"))) {
                return wrongCode();
            }
            JsonObject bound = g.deepCopy();
            bound.addProperty("show", true);
            c.user.add("goldeck", bound);
            return StandInServer.ok();
        });
        s.userRoute("goldbox/goldeckAccountInfo", c -> {
            if (!c.user.has("goldeck")) {
                return StandInServer.fail("03101", "no Goldeck account is bound");
            }
            JsonObject g = c.user.getAsJsonObject("goldeck");
            JsonObject info = new JsonObject();
            info.addProperty("goldeckAreaCode", g.get("areaCode").getAsString());
            info.addProperty("goldeckUserPhone", g.get("userPhone").getAsString());
            info.addProperty("goldeckUserName", g.get("userName").getAsString());
            info.addProperty("goldeckShow", g.get("show").getAsBoolean());
            JsonObject r = StandInServer.ok();
            r.add("goldeckAccountInfo", info);
            return r;
        });
        s.userRoute("goldbox/showGoldeckAccount", c -> {
            if (!c.user.has("goldeck")) {
                return StandInServer.fail("03101", "no Goldeck account is bound");
            }
            c.user.getAsJsonObject("goldeck").addProperty("show", c.body.get("goldeckShow").getAsBoolean());
            return StandInServer.ok();
        });
        s.userRoute("tip/unbindJinGoldAccount", c -> {
            if (c.user.remove("goldeck") == null) {
                return StandInServer.fail("03101", "no Goldeck account is bound");
            }
            return StandInServer.ok();
        });
        s.route("forums/getListAboutOtherByPage", c -> {
            JsonObject owner = null;
            for (JsonElement e : s.array("users")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(c.str("userId"))) {
                    owner = e.getAsJsonObject();
                }
            }
            if (owner == null) {
                return StandInServer.fail("01002", "no such user");
            }
            java.util.function.Predicate<JsonObject> theirs = p -> p.get("floorHostId").getAsString().equals(c.str("userId"))
                    && p.get("postType").getAsString().equals(c.str("postType"));
            int total = 0;
            for (JsonElement e : s.array("posts")) {
                total += theirs.test(e.getAsJsonObject()) ? 1 : 0;
            }
            JsonObject r = RoutesCommunity.postPage(s, c, theirs);
            r.add("user", s.abs(Routes.publicUser(owner)));
            r.addProperty("postTotal", total);
            return r;
        });
    }

    /** The reply a login gets instead of a session while the account waits for a review, or null. */
    static JsonObject held(JsonObject u) {
        if (state(u).equals("review")) {
            return StandInServer.fail("01021", "the account is under review");
        }
        if (!state(u).equals("reverify")) {
            return null;
        }
        u.addProperty("shareholderId", "SH" + u.get("userId").getAsString());
        JsonObject r = StandInServer.fail("01020", "the account must be verified again");
        JsonObject dto = new JsonObject();
        dto.addProperty("userId", u.get("userId").getAsString());
        dto.addProperty("shareholderId", u.get("shareholderId").getAsString());
        r.add("userDTO", dto);
        JsonArray opts = new JsonArray();
        opts.add("Please verify your account again with an invite code or shareholder pictures.");
        r.add("opts", opts);
        return r;
    }

    /** How many elements of the state's list belong to the user. */
    static int owned(StandInServer s, String list, JsonObject u) {
        int n = 0;
        for (JsonElement e : s.array(list)) {
            JsonElement id = e.getAsJsonObject().get("userId");
            if (id != null && id.getAsString().equals(u.get("userId").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static String state(JsonObject u) {
        return u.has("verifyState") ? u.get("verifyState").getAsString() : "";
    }

    private static JsonObject user(StandInServer s, String areaCode, String phone) {
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("areaCode").getAsString().equals(areaCode) && u.get("userPhone").getAsString().equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject inviter(StandInServer s, String code) {
        for (JsonElement e : s.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!code.isEmpty() && u.get("userInviteCode").getAsString().equalsIgnoreCase(code) && state(u).isEmpty()) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject tourist(StandInServer s, String areaCode, String phone) {
        for (JsonElement e : s.array("tourists")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("areaCode").getAsString().equals(areaCode) && t.get("userPhone").getAsString().equals(phone)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject goldeck(StandInServer s, String areaCode, String phone) {
        for (JsonElement e : s.array("goldeckAccounts")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("areaCode").getAsString().equals(areaCode) && g.get("userPhone").getAsString().equals(phone)) {
                return g;
            }
        }
        return null;
    }

    private static JsonObject checkToken(JsonObject tourist) {
        JsonObject r = StandInServer.ok();
        r.addProperty("checkToken", tourist.get("checkToken").getAsString());
        return r;
    }

    private static JsonObject wrongCode() {
        return StandInServer.fail("05008", "wrong verification code");
    }

    private static JsonObject wrongInvite() {
        return StandInServer.fail("05009", "no such invite code");
    }

    private static JsonObject sendCode(StandInServer s, StandInServer.Call c, String purpose) {
        JsonObject sms = new JsonObject();
        sms.addProperty("areaCode", c.str("areaCode"));
        sms.addProperty("userPhone", c.str("userPhone"));
        sms.addProperty("purpose", purpose);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        s.array("sms").add(sms);
        return StandInServer.ok();
    }

    /** Whether the code is the newest one sent to the request's phone for the purpose. */
    private static boolean codeOk(StandInServer s, StandInServer.Call c, String purpose, String code) {
        JsonObject newest = null;
        for (JsonElement e : s.array("sms")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("areaCode").getAsString().equals(c.str("areaCode")) && m.get("userPhone").getAsString().equals(c.str("userPhone"))
                    && m.get("purpose").getAsString().equals(purpose)) {
                newest = m;
            }
        }
        return newest != null && !newest.has("used") && newest.get("code").getAsString().equals(code);
    }

    /** As codeOk, and a right code is used up. */
    private static boolean useCode(StandInServer s, StandInServer.Call c, String purpose, String code) {
        if (!codeOk(s, c, purpose, code)) {
            return false;
        }
        JsonArray sms = s.array("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            JsonObject m = sms.get(i).getAsJsonObject();
            if (m.get("areaCode").getAsString().equals(c.str("areaCode")) && m.get("userPhone").getAsString().equals(c.str("userPhone"))
                    && m.get("purpose").getAsString().equals(purpose)) {
                m.addProperty("used", true);
                break;
            }
        }
        return true;
    }

    /** A new session for the user, in the shape of the login reply. */
    private static JsonObject session(StandInServer s, JsonObject u) {
        s.login(u);
        JsonObject r = StandInServer.ok();
        r.addProperty("sessionToken", s.tokenOf(u));
        r.addProperty("loginToken", "L" + s.tokenOf(u));
        r.addProperty("userId", u.get("userId").getAsInt());
        r.add("user", s.abs(Routes.publicUser(u)));
        return r;
    }

    private static JsonObject register(StandInServer s, StandInServer.Call c) {
        if (user(s, c.str("areaCode"), c.str("userPhone")) != null) {
            return StandInServer.fail("05001", "this phone number is already registered");
        }
        boolean byInvite = !c.str("inviteCode").isEmpty();
        JsonObject shareholder = null;
        for (JsonElement e : s.array("shareholders")) {
            if (e.getAsJsonObject().get("shareholderId").getAsString().equals(c.str("shareholderId"))) {
                shareholder = e.getAsJsonObject();
            }
        }
        if (byInvite && inviter(s, c.str("inviteCode")) == null) {
            return wrongInvite();
        }
        if (!c.str("shareholderId").isEmpty() && shareholder == null) {
            return StandInServer.fail("00003", "no such shareholder pictures");
        }
        boolean versionNeedsNoCode = s.data().getAsJsonObject("version").get("param1").getAsBoolean();
        if (!byInvite && shareholder == null && !versionNeedsNoCode) {
            return wrongInvite();
        }
        if (c.str("userName").trim().isEmpty() || c.str("userPassword").length() < 8) {
            return StandInServer.fail("00003", "name or password missing");
        }
        if (!useCode(s, c, "REGISTER", c.str("verifyCode"))) {
            return wrongCode();
        }
        int id = 1000;
        for (JsonElement e : s.array("users")) {
            id = Math.max(id, e.getAsJsonObject().get("userId").getAsInt());
        }
        id++;
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("areaCode", c.str("areaCode"));
        u.addProperty("userPhone", c.str("userPhone"));
        u.addProperty("userPassword", c.str("userPassword"));
        u.addProperty("userName", c.str("userName").trim());
        u.addProperty("memberCode", "M" + id);
        u.addProperty("vipStatus", false);
        u.addProperty("vipExpireTime", 0);
        u.addProperty("userInviteCode", "U" + id);
        u.addProperty("userPortrait", "");
        u.addProperty("redEnvelopeStatus", false);
        u.addProperty("redEnvelopeVipStatus", false);
        u.addProperty("companyName", "");
        u.addProperty("manager", false);
        u.addProperty("staff", false);
        u.addProperty("point", 0);
        u.addProperty("goldbox", 0);
        u.addProperty("language", c.str("language"));
        if (byInvite) {
            u.addProperty("invitedBy", c.str("inviteCode"));
        }
        s.array("users").add(u);
        if (shareholder != null) {
            u.addProperty("shareholderId", shareholder.get("shareholderId").getAsString());
            u.addProperty("verifyState", "review");
            return StandInServer.fail("01021", "the account is under review");
        }
        return session(s, u);
    }

    /** Pictures for a review: of a new registration, or of an account that must verify again. */
    private static JsonObject addShareholder(StandInServer s, StandInServer.Call c) {
        int pictures = multipart(c, "imgs").size();
        if (pictures == 0) {
            return StandInServer.fail("00003", "no pictures");
        }
        String id = c.str("shareholderId");
        if (!id.isEmpty()) {
            for (JsonElement e : s.array("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("shareholderId") && u.get("shareholderId").getAsString().equals(id)) {
                    if (!state(u).equals("reverify")) {
                        return StandInServer.fail("01019", "under review");
                    }
                    u.addProperty("verifyState", "review");
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("00003", "no such shareholder");
        }
        JsonObject sh = new JsonObject();
        sh.addProperty("shareholderId", "SH" + (s.array("shareholders").size() + 1));
        sh.addProperty("pictures", pictures);
        s.array("shareholders").add(sh);
        JsonObject r = StandInServer.ok();
        r.addProperty("shareholderId", sh.get("shareholderId").getAsString());
        return r;
    }

    /** 01023 with the last change's time while the name may not change again yet, else 00000. */
    private static JsonObject nameLocked(StandInServer s, JsonObject u) {
        long days = s.data().getAsJsonObject("parameters").get("change_name_time").getAsLong();
        if (u.has("nameChangedAt") && u.get("nameChangedAt").getAsLong() + days * DAY > System.currentTimeMillis()) {
            JsonObject r = StandInServer.fail("01023", "the name was changed recently");
            JsonArray opts = new JsonArray();
            opts.add(u.get("nameChangedAt").getAsString());
            r.add("opts", opts);
            return r;
        }
        return StandInServer.ok();
    }

    /**
     * The parts of a multipart/form-data body: text parts go into the call's body, and the
     * contents of the file parts named part are returned.
     */
    private static List<byte[]> multipart(StandInServer.Call c, String part) {
        List<byte[]> files = new ArrayList<>();
        if (c.type == null || !c.type.startsWith("multipart/form-data")) {
            return files;
        }
        byte[] boundary = ("--" + c.type.substring(c.type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(c.raw, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(c.raw, boundary, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(c.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(c.raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(c.raw, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s)^.*?[; ]name=\"([^\"]*)\".*$", "$1");
            if (head.contains("filename=")) {
                if (name.equals(part)) {
                    files.add(content);
                }
            } else {
                c.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return files;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
