/*
 * The stand-in backend's TV and live addresses (see StandInServer): Lotus TV's programme guide and
 * stream, the air-time slots with their clips (open days, locks, tickets, purchases, the clips'
 * videos and review states, likes), the member's video library, and the live rooms with their
 * comments, viewers and red-envelope notices. Slot and clip times are counted from now, so the
 * data keeps working on any day. Each reply is computed from the state and the request.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class RoutesTv {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private RoutesTv() {
    }

    static void register(StandInServer s) {
        makeClips(s);
        s.route("api/programmes", c -> programmes(s));
        s.route("api/live", c -> {
            JsonObject tv = s.data().getAsJsonObject("lotusTv");
            JsonObject r = StandInServer.ok();
            r.add("android", s.abs(tv.get("android")));
            r.add("referer", tv.get("referer"));
            return r;
        });
        s.userRoute("tv/listPlayDateInSale", c -> {
            JsonArray dates = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject slot : slotsOnSale(s)) {
                String date = day(playStart(slot));
                if (!seen.contains(date)) {
                    seen.add(date);
                    JsonObject d = new JsonObject();
                    d.addProperty("date", date);
                    d.add("slotType", slot.get("slotType"));
                    dates.add(d);
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("dates", dates);
            return r;
        });
        s.userRoute("tv/listSlotInSaleByDate", c -> {
            JsonArray slots = new JsonArray();
            for (JsonObject slot : slotsOnSale(s)) {
                if (day(playStart(slot)).equals(c.str("date"))) {
                    slots.add(slotInfo(s, slot));
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("slots", slots);
            return r;
        });
        s.userRoute("tv/listClipStateBySlot", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            if (slot == null || buyEnd(slot) < System.currentTimeMillis()) {
                return StandInServer.fail("07001", "this slot is no longer on sale");
            }
            JsonArray states = new JsonArray();
            for (JsonObject clip : clips(s, slot)) {
                JsonObject st = new JsonObject();
                st.addProperty("clipId", clip.get("clipId").getAsString());
                st.addProperty("clipStartTime", String.valueOf(clipStart(slot, clip)));
                st.addProperty("clipEndTime", String.valueOf(clipStart(slot, clip) + slot.get("videoDuration").getAsLong() * 1000));
                st.addProperty("locked", lockedByOther(clip, c.user));
                st.addProperty("state", clip.has("ownerId"));
                st.add("clipType", clip.get("clipType"));
                states.add(st);
            }
            JsonArray tickets = new JsonArray();
            for (String kind : new String[]{"TV_SHOW", "TV_SHOW_MONTHLY", "TV_SHOW_HALF_YEAR", "TV_SHOW_YEAR", "TV_SHOW_LUCKY_BULLION"}) {
                int n = tickets(s, c.user, kind, null).size();
                if (n > 0) {
                    JsonObject t = new JsonObject();
                    t.addProperty("commodityType", kind);
                    t.addProperty("num", n);
                    tickets.add(t);
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("ticketNum", tickets);
            r.add("clipStates", states);
            r.add("slot", slotInfo(s, slot));
            return r;
        });
        s.userRoute("tv/checkClip", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            JsonObject refused = refuse(s, slot, c);
            return refused != null ? refused : StandInServer.ok();
        });
        s.userRoute("tv/lockClip", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            JsonObject refused = refuse(s, slot, c);
            if (refused != null) {
                return refused;
            }
            int minutes = s.data().get("tvLockMinutes").getAsInt();
            for (JsonObject clip : chosen(s, slot, c)) {
                clip.add("lockedBy", c.user.get("userId"));
                clip.addProperty("lockUntil", System.currentTimeMillis() + minutes * MINUTE);
            }
            JsonObject r = StandInServer.ok();
            JsonArray opts = new JsonArray();
            opts.add(String.valueOf(minutes));
            r.add("opts", opts);
            return r;
        });
        s.userRoute("tv/unlockClip", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            for (JsonObject clip : chosen(s, slot, c)) {
                if (lockedBy(clip, c.user)) {
                    clip.remove("lockedBy");
                    clip.remove("lockUntil");
                }
            }
            return StandInServer.ok();
        });
        s.userRoute("tv/buyClip", c -> buy(s, c));
        s.userRoute("tv/listMySlot", c -> mySlots(s, c));
        s.userRoute("tv/listMyClip", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            JsonArray list = new JsonArray();
            for (JsonObject clip : clips(s, slot)) {
                if (owns(clip, c.user)) {
                    JsonObject row = clipRow(s, slot, clip);
                    row.addProperty("slotId", slot.get("slotId").getAsString());
                    row.addProperty("clipId", clip.get("clipId").getAsString());
                    row.addProperty("clipStartTime", String.valueOf(clipStart(slot, clip)));
                    row.addProperty("clipEndTime", String.valueOf(clipStart(slot, clip) + slot.get("videoDuration").getAsLong() * 1000));
                    row.add("clipInterval", slot.get("videoDuration"));
                    list.add(row);
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("clips", list);
            r.add("slot", slotInfo(s, slot));
            return r;
        });
        s.userRoute("tv/replaceClipVideo", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            JsonObject clip = clip(s, c.str("clipId"));
            JsonObject video = video(s, c.str("videoId"));
            if (slot == null || clip == null || !owns(clip, c.user) || video == null || !owns(video, c.user)) {
                return StandInServer.fail("05008", "this clip or video is not yours");
            }
            if (playStart(slot) <= System.currentTimeMillis()) {
                return StandInServer.fail("05005", "the upload time of this slot is over");
            }
            clip.add("videoId", video.get("videoId"));
            clip.addProperty("reviewStatus", "PENDING");
            clip.addProperty("reviewRemark", "");
            return StandInServer.ok();
        });
        s.userRoute("tv/listMyVideo", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.array("tvVideos")) {
                JsonObject v = e.getAsJsonObject();
                if (owns(v, c.user) && (c.str("videoDuration").isEmpty() || v.get("videoDuration").getAsString().equals(c.str("videoDuration")))) {
                    rows.add(s.abs(v));
                }
            }
            return page(rows, c);
        });
        s.userRoute("tv/getVideoDurationOption", c -> {
            JsonArray options = new JsonArray();
            for (JsonElement e : s.array("tvSlots")) {
                String d = e.getAsJsonObject().get("videoDuration").getAsString();
                if (!options.contains(new com.google.gson.JsonPrimitive(d))) {
                    options.add(d);
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("videoDurationOption", options);
            return r;
        });
        s.userRoute("tv/deleteVideo", c -> {
            JsonObject v = video(s, c.str("videoId"));
            if (v == null || !owns(v, c.user)) {
                return StandInServer.fail("05008", "this video is not yours");
            }
            for (JsonElement e : s.array("tvClips")) {
                if (v.get("videoId").equals(e.getAsJsonObject().get("videoId"))) {
                    return StandInServer.fail("05009", "this video is booked on TV");
                }
            }
            s.array("tvVideos").remove(v);
            return StandInServer.ok();
        });
        s.route("tv/listClipBySlot", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            JsonArray hosts = new JsonArray();
            for (JsonObject clip : clips(s, slot)) {
                if ("PASS".equals(str(clip, "reviewStatus"))) {
                    JsonObject owner = user(s, clip.get("ownerId").getAsInt());
                    JsonObject h = new JsonObject();
                    h.addProperty("clipId", clip.get("clipId").getAsString());
                    h.addProperty("slotId", slot.get("slotId").getAsString());
                    h.add("userName", owner.get("userName"));
                    h.add("memberCode", owner.get("memberCode"));
                    h.add("userPortrait", owner.get("userPortrait"));
                    h.add("hostCover", video(s, clip.get("videoId").getAsString()).get("videoCover"));
                    h.addProperty("numOfLike", clip.getAsJsonArray("likedBy").size());
                    h.addProperty("liked", c.user != null && clip.getAsJsonArray("likedBy").contains(c.user.get("userId")));
                    h.add("amountOfTip", clip.get("amountOfTip"));
                    hosts.add(s.abs(h));
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("slot", slotInfo(s, slot));
            r.add("clipHost", hosts);
            RoutesVideo.slotClips(s, slot, c.user, r);
            return r;
        });
        s.route("tv/listOtherSlot", c -> {
            JsonArray rows = new JsonArray();
            List<JsonObject> slots = new ArrayList<>();
            for (JsonElement e : s.array("tvSlots")) {
                slots.add(e.getAsJsonObject());
            }
            slots.sort((a, b) -> Long.compare(playStart(b), playStart(a)));
            for (JsonObject slot : slots) {
                JsonArray clips = new JsonArray();
                for (JsonObject clip : clips(s, slot)) {
                    JsonObject owner = clip.has("ownerId") ? user(s, clip.get("ownerId").getAsInt()) : null;
                    if (owner != null && owner.get("memberCode").getAsString().equals(c.str("memberCode"))
                            && "PASS".equals(str(clip, "reviewStatus"))) {
                        JsonObject row = clipRow(s, slot, clip);
                        row.addProperty("clipId", clip.get("clipId").getAsString());
                        row.addProperty("slotId", slot.get("slotId").getAsString());
                        row.add("videoDuration", slot.get("videoDuration"));
                        row.addProperty("clipStartTime", clipStart(slot, clip));
                        row.addProperty("clipEndTime", clipStart(slot, clip) + slot.get("videoDuration").getAsLong() * 1000);
                        row.addProperty("numOfLike", clip.getAsJsonArray("likedBy").size());
                        row.addProperty("liked", c.user != null && clip.getAsJsonArray("likedBy").contains(c.user.get("userId")));
                        row.add("amountOfTip", clip.get("amountOfTip"));
                        row.addProperty("type", playStart(slot) > now() ? 0 : 1);
                        clips.add(row);
                    }
                }
                if (clips.size() > 0) {
                    JsonObject row = slotInfo(s, slot);
                    row.addProperty("playStartTime", playStart(slot));
                    row.addProperty("playEndTime", playEnd(slot));
                    row.addProperty("type", playStart(slot) > now() ? "0" : "1");
                    row.add("clipDTOs", clips);
                    rows.add(row);
                }
            }
            return page(rows, c);
        });
        s.userRoute("tv/tvLiked", c -> {
            JsonObject slot = slot(s, c.str("slotId"));
            JsonObject clip = clip(s, c.str("clipId"));
            JsonArray likedBy = clip.getAsJsonArray("likedBy");
            int mine = 0;
            for (JsonObject other : clips(s, slot)) {
                mine += other.getAsJsonArray("likedBy").contains(c.user.get("userId")) ? 1 : 0;
            }
            int limit = slot.get("likeLimitNum").getAsInt();
            boolean like = c.str("type").equals("0");
            if (like && !likedBy.contains(c.user.get("userId"))) {
                if (mine >= limit) {
                    return StandInServer.fail("07003", "no likes left for this slot");
                }
                likedBy.add(c.user.get("userId"));
                mine++;
            } else if (!like && likedBy.remove(c.user.get("userId"))) {
                mine--;
            }
            JsonObject r = StandInServer.ok();
            r.addProperty("liked", like);
            r.addProperty("surplusLikeNum", String.valueOf(limit - mine));
            return r;
        });
        registerLive(s);
        registerStore(s);
    }

    // ---- Lotus TV ----

    /** Seven days from yesterday; a programme "HH:mm-HH:mm" of today is active while now is in it. */
    private static JsonObject programmes(StandInServer s) {
        JsonObject tv = s.data().getAsJsonObject("lotusTv");
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        JsonArray rows = new JsonArray();
        for (int i = -1; i < 6; i++) {
            JsonObject row = new JsonObject();
            JsonObject date = new JsonObject();
            date.addProperty("d", day(System.currentTimeMillis() + i * DAY));
            row.add("date", date);
            row.addProperty("today", i == 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : tv.getAsJsonArray("programmes")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String[] t = p.get("time").getAsString().split("-");
                p.addProperty("active", i == 0 && minutes(t[0]) <= minute && minute < minutes(t[1]));
                list.add(p);
            }
            row.add("programmes", list);
            rows.add(row);
        }
        JsonObject live = new JsonObject();
        live.add("referer", tv.get("referer"));
        live.add("android", s.abs(tv.get("android")));
        JsonObject r = new JsonObject();
        r.add("rows", rows);
        r.add("live", live);
        r.add("playTime", tv.get("playTime"));
        return r;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // ---- slots and clips ----

    /** Each slot gets its clips once: numbered from slotId * 100 + 1, the first luckyClips lucky. */
    private static void makeClips(StandInServer s) {
        for (JsonElement e : s.array("tvSlots")) {
            JsonObject slot = e.getAsJsonObject();
            if (clips(s, slot).isEmpty()) {
                for (int i = 0; i < slot.get("clipNum").getAsInt(); i++) {
                    JsonObject clip = new JsonObject();
                    clip.addProperty("clipId", slot.get("slotId").getAsInt() * 100 + i + 1);
                    clip.add("slotId", slot.get("slotId"));
                    clip.addProperty("index", i);
                    clip.addProperty("clipType", i < slot.get("luckyClips").getAsInt() ? "lucky" : "common");
                    clip.add("likedBy", new JsonArray());
                    clip.addProperty("amountOfTip", 0);
                    s.array("tvClips").add(clip);
                }
            }
        }
    }

    /** "day" days from today at "time", or "minutesFromNow" from now. */
    static long playStart(JsonObject slot) {
        if (slot.has("minutesFromNow")) {
            long now = System.currentTimeMillis();
            return now - now % MINUTE + slot.get("minutesFromNow").getAsLong() * MINUTE;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, slot.get("day").getAsInt());
        return c.getTimeInMillis() + minutes(slot.get("time").getAsString()) * MINUTE;
    }

    static long playEnd(JsonObject slot) {
        return playStart(slot) + slot.get("clipNum").getAsLong() * slot.get("videoDuration").getAsLong() * 1000;
    }

    private static long buyStart(JsonObject slot) {
        return playStart(slot) - slot.get("buyOpenHours").getAsLong() * 60 * MINUTE;
    }

    private static long buyEnd(JsonObject slot) {
        return playStart(slot) - slot.get("buyCloseMinutes").getAsLong() * MINUTE;
    }

    private static long clipStart(JsonObject slot, JsonObject clip) {
        return playStart(slot) + clip.get("index").getAsLong() * slot.get("videoDuration").getAsLong() * 1000;
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Slots whose buying hasn't closed, by play time. */
    private static List<JsonObject> slotsOnSale(StandInServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("tvSlots")) {
            if (buyEnd(e.getAsJsonObject()) > System.currentTimeMillis()) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Long.compare(playStart(a), playStart(b)));
        return list;
    }

    static JsonObject slot(StandInServer s, String slotId) {
        for (JsonElement e : s.array("tvSlots")) {
            if (e.getAsJsonObject().get("slotId").getAsString().equals(slotId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> clips(StandInServer s, JsonObject slot) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("tvClips")) {
            if (slot != null && e.getAsJsonObject().get("slotId").getAsString().equals(slot.get("slotId").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject clip(StandInServer s, String clipId) {
        for (JsonElement e : s.array("tvClips")) {
            if (e.getAsJsonObject().get("clipId").getAsString().equals(clipId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject video(StandInServer s, String videoId) {
        for (JsonElement e : s.array("tvVideos")) {
            if (e.getAsJsonObject().get("videoId").getAsString().equals(videoId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject user(StandInServer s, int userId) {
        for (JsonElement e : s.array("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The slot as the booking screens read it: times as strings, distances from now. */
    static JsonObject slotInfo(StandInServer s, JsonObject slot) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        for (String key : new String[]{"slotId", "slotName", "slotType", "videoDuration", "slotTitleCn", "slotTitleEn",
                "slotTitleHk", "tipOpen", "tipInput", "tipOptions", "tipLow", "tipUp", "tipCurrency", "likeLimitNum", "liveOpen"}) {
            r.add(key, slot.get(key));
        }
        r.add("tipLow4String", slot.get("tipLow"));
        r.add("tipUp4String", slot.get("tipUp"));
        r.addProperty("playStartTime", String.valueOf(playStart(slot)));
        r.addProperty("playEndTime", String.valueOf(playEnd(slot)));
        r.addProperty("clipInterval", slot.get("videoDuration").getAsString());
        r.addProperty("buyStartTime", buyStart(slot));
        r.addProperty("buyEndTime", buyEnd(slot));
        r.addProperty("uploadDeadline", playStart(slot));
        r.addProperty("distanceBuyStartTime", buyStart(slot) - now);
        r.addProperty("distanceBuyEndTime", buyEnd(slot) - now);
        r.addProperty("distancePlayStartTime", playStart(slot) - now);
        r.addProperty("distancePlayEndTime", playEnd(slot) - now);
        r.addProperty("distanceLiveStartTime", playStart(slot) - now);
        r.addProperty("distanceLiveEndTime", playEnd(slot) - now);
        r.addProperty("liveEndTime", playEnd(slot));
        int locked = 0;
        for (JsonObject clip : clips(s, slot)) {
            locked += clip.has("ownerId") || lockedByOther(clip, null) ? 1 : 0;
        }
        r.addProperty("clipNumLocked", locked);
        if (slot.get("luckyClips").getAsInt() > 0) {
            r.addProperty("luckyPrivilegeSpecialTime", String.valueOf(buyStart(slot)));
            r.addProperty("luckyPrivilegeCommonTime", String.valueOf(buyStart(slot) + 60 * MINUTE));
            r.addProperty("luckyPublicTime", String.valueOf(buyStart(slot) + 120 * MINUTE));
        } else {
            r.add("luckyPrivilegeSpecialTime", JsonNull.INSTANCE);
        }
        return r;
    }

    private static boolean lockedBy(JsonObject clip, JsonObject user) {
        return clip.has("lockedBy") && clip.get("lockUntil").getAsLong() > System.currentTimeMillis()
                && user != null && clip.get("lockedBy").equals(user.get("userId"));
    }

    /** Locked by anyone but the user (by anyone when user is null), the lock still running. */
    private static boolean lockedByOther(JsonObject clip, JsonObject user) {
        return clip.has("lockedBy") && clip.get("lockUntil").getAsLong() > System.currentTimeMillis() && !lockedBy(clip, user);
    }

    private static boolean owns(JsonObject o, JsonObject user) {
        JsonElement id = o.has("ownerId") ? o.get("ownerId") : o.get("userId");
        return id != null && id.getAsInt() == user.get("userId").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The slot's clips named in clipIds, in that order. */
    private static List<JsonObject> chosen(StandInServer s, JsonObject slot, StandInServer.Call c) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement ids = c.body.get("clipIds");
        if (slot != null && ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                for (JsonObject clip : clips(s, slot)) {
                    if (clip.get("clipId").getAsString().equals(id.getAsString())) {
                        list.add(clip);
                    }
                }
            }
        }
        return list;
    }

    /** The ticket kind that pays for a slot of this type. */
    private static String ticketKind(JsonObject slot) {
        switch (slot.get("slotType").getAsString()) {
            case "usually":
            case "goldeck_plan":
                return "TV_SHOW";
            case "monthly":
                return "TV_SHOW_MONTHLY";
            case "semiannual":
                return "TV_SHOW_HALF_YEAR";
            case "annual":
                return "TV_SHOW_YEAR";
            default:
                return "TV_SHOW_LUCKY_BULLION";
        }
    }

    /** The user's unused, unexpired tickets of a kind (and of the clip length, when given). */
    private static List<JsonObject> tickets(StandInServer s, JsonObject user, String kind, String duration) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array("myTickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsInt() == user.get("userId").getAsInt() && t.get("commodityType").getAsString().equals(kind)
                    && "unused".equals(t.get("status").getAsString()) && t.get("expireTime").getAsLong() > System.currentTimeMillis()
                    && (duration == null || t.get("slotVideoDuration").getAsString().equals(duration))) {
                list.add(t);
            }
        }
        return list;
    }

    /** Why these clips can't be chosen or locked now, or null when they can. */
    private static JsonObject refuse(StandInServer s, JsonObject slot, StandInServer.Call c) {
        List<JsonObject> clips = chosen(s, slot, c);
        long now = System.currentTimeMillis();
        if (slot == null || clips.isEmpty()) {
            return StandInServer.fail("05002", "no such clip on sale");
        }
        if (now < buyStart(slot)) {
            return StandInServer.fail("05010", "buying has not started");
        }
        if (now > buyEnd(slot)) {
            return StandInServer.fail("05011", "buying has ended");
        }
        for (JsonObject clip : clips) {
            if (clip.has("ownerId")) {
                return StandInServer.fail("05002", "this clip is sold");
            }
            if (lockedByOther(clip, c.user)) {
                return StandInServer.fail("05004", "this clip is locked by another member");
            }
        }
        if (tickets(s, c.user, ticketKind(slot), slot.get("videoDuration").getAsString()).size() < clips.size()) {
            return StandInServer.fail("05003", "not enough tickets");
        }
        return null;
    }

    /** Exchanges the user's locked clips for tickets; each clip gets its video, pending review. */
    private static JsonObject buy(StandInServer s, StandInServer.Call c) {
        JsonObject slot = slot(s, c.str("slotId"));
        List<JsonObject> clips = chosen(s, slot, c);
        JsonArray videoIds = c.body.has("videoIds") ? c.body.getAsJsonArray("videoIds") : new JsonArray();
        if (slot == null || clips.isEmpty() || now() > buyEnd(slot)) {
            return StandInServer.fail("05001", "this slot has ended");
        }
        for (JsonObject clip : clips) {
            if (lockedByOther(clip, c.user)) {
                return StandInServer.fail("05007", "some clips are locked by another member");
            }
            if (!lockedBy(clip, c.user)) {
                return StandInServer.fail("05006", "the lock has run out");
            }
        }
        for (int i = 0; i < clips.size(); i++) {
            JsonObject v = i < videoIds.size() ? video(s, videoIds.get(i).getAsString()) : null;
            if (v == null || !owns(v, c.user)) {
                return StandInServer.fail("05008", "a video is missing");
            }
        }
        List<JsonObject> tickets = tickets(s, c.user, ticketKind(slot), slot.get("videoDuration").getAsString());
        if (tickets.size() < clips.size()) {
            return StandInServer.fail("05003", "not enough tickets");
        }
        for (int i = 0; i < clips.size(); i++) {
            JsonObject clip = clips.get(i);
            tickets.get(i).addProperty("status", "used");
            tickets.get(i).addProperty("useTime", now());
            clip.add("ownerId", c.user.get("userId"));
            clip.add("videoId", video(s, videoIds.get(i).getAsString()).get("videoId"));
            clip.addProperty("reviewStatus", "PENDING");
            clip.addProperty("reviewRemark", "");
            clip.remove("lockedBy");
            clip.remove("lockUntil");
        }
        return StandInServer.ok();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** A clip's video and review fields as the clip lists read them. */
    private static JsonObject clipRow(StandInServer s, JsonObject slot, JsonObject clip) {
        JsonObject row = new JsonObject();
        JsonObject v = clip.has("videoId") ? video(s, clip.get("videoId").getAsString()) : null;
        row.add("reviewStatus", clip.get("reviewStatus"));
        row.add("reviewRemark", clip.get("reviewRemark"));
        if (v != null) {
            row.add("videoId", v.get("videoId"));
            row.add("videoVid", v.get("videoVid"));
            row.add("videoTitle", v.get("videoTitle"));
            row.add("videoCover", v.get("videoCover"));
            row.add("snapshotUrl", v.get("videoCover"));
        }
        return s.abs(row).getAsJsonObject();
    }

    /**
     * The user's slots. type "0" not yet played, "1" playing now, "2" played; none: all. Read as
     * "slots" (one row a slot) and as "rows" (by day, each slot with its clips).
     */
    private static JsonObject mySlots(StandInServer s, StandInServer.Call c) {
        long now = now();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.array("tvSlots")) {
            JsonObject slot = e.getAsJsonObject();
            boolean owned = false;
            for (JsonObject clip : clips(s, slot)) {
                owned |= owns(clip, c.user);
            }
            String type = playStart(slot) > now ? "0" : playEnd(slot) > now ? "1" : "2";
            if (owned && (c.str("type").isEmpty() || c.str("type").equals(type))) {
                mine.add(slot);
            }
        }
        mine.sort((a, b) -> Long.compare(playStart(a), playStart(b)));
        int size = Integer.parseInt(c.str("pageSize"));
        int from = (Integer.parseInt(c.str("currentPage")) - 1) * size;
        JsonArray slots = new JsonArray();
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + size, mine.size()); i++) {
            JsonObject slot = mine.get(i);
            JsonObject info = slotInfo(s, slot);
            slots.add(info);
            JsonArray clips = new JsonArray();
            for (JsonObject clip : clips(s, slot)) {
                if (owns(clip, c.user)) {
                    JsonObject row = clipRow(s, slot, clip);
                    row.add("clipId", clip.get("clipId"));
                    row.add("slotId", slot.get("slotId"));
                    row.addProperty("clipStartTime", clipStart(slot, clip));
                    row.addProperty("clipEndTime", clipStart(slot, clip) + slot.get("videoDuration").getAsLong() * 1000);
                    row.add("videoDuration", slot.get("videoDuration"));
                    clips.add(row);
                }
            }
            JsonObject dto = new JsonObject();
            dto.add("slotId", slot.get("slotId"));
            dto.add("slotName", slot.get("slotName"));
            dto.addProperty("playStartTime", playStart(slot));
            dto.addProperty("playEndTime", playEnd(slot));
            dto.add("videoDuration", slot.get("videoDuration"));
            dto.addProperty("uploadDeadline", playStart(slot));
            dto.addProperty("type", playStart(slot) > now ? 0 : 1);
            dto.add("clipDTOs", clips);
            String date = day(playStart(slot));
            JsonObject group = null;
            for (JsonElement g : rows) {
                if (g.getAsJsonObject().get("date").getAsString().equals(date)) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("slotClipDTOs", new JsonArray());
                rows.add(group);
            }
            group.getAsJsonArray("slotClipDTOs").add(dto);
        }
        JsonObject r = StandInServer.ok();
        r.add("slots", slots);
        r.add("rows", rows);
        r.addProperty("total", mine.size());
        return r;
    }

    /** One page of rows (currentPage from 1), newest first as stored. */
    private static JsonObject page(JsonArray all, StandInServer.Call c) {
        int size = c.str("pageSize").isEmpty() ? all.size() : Integer.parseInt(c.str("pageSize"));
        int from = c.str("currentPage").isEmpty() ? 0 : (Integer.parseInt(c.str("currentPage")) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(from + size, all.size()); i++) {
            rows.add(all.get(i));
        }
        JsonObject r = StandInServer.ok();
        r.add("rows", rows);
        r.addProperty("total", all.size());
        return r;
    }

    // ---- live rooms ----

    private static void registerLive(StandInServer s) {
        s.route("live/getLiveInfo", c -> {
            JsonObject room = room(s, c.str("liveId"));
            if (room == null) {
                return StandInServer.fail("08001", "no such live room");
            }
            long now = now();
            long start = now - now % MINUTE + room.get("startMinutesFromNow").getAsLong() * MINUTE;
            JsonObject info = room.deepCopy();
            info.remove("comments");
            info.remove("viewers");
            info.addProperty("liveStartTime", start);
            info.addProperty("startTimeDiff", start - now);
            if (room.has("endMinutesFromNow")) {
                long end = now - now % MINUTE + room.get("endMinutesFromNow").getAsLong() * MINUTE;
                info.addProperty("liveEndTime", end);
                info.addProperty("endTimeDiff", end - now);
            }
            info.addProperty("programmeUrl", s.base() + "gold/api/programmes");
            JsonObject r = StandInServer.ok();
            r.add("liveInfo", s.abs(info));
            return r;
        });
        s.route("live/getLatestComments", c -> {
            JsonObject room = room(s, c.str("liveId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : room.getAsJsonArray("comments")) {
                if (e.getAsJsonObject().get("index").getAsInt() > Integer.parseInt(c.str("index"))) {
                    list.add(e);
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });
        s.userRoute("live/addNewComment", c -> {
            JsonObject room = room(s, c.str("liveId"));
            if (room == null || c.str("comment").trim().isEmpty()) {
                return StandInServer.fail("08004", "nothing to send");
            }
            JsonArray comments = room.getAsJsonArray("comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("index", comments.size() == 0 ? 1 : comments.get(comments.size() - 1).getAsJsonObject().get("index").getAsInt() + 1);
            comment.add("userName", c.user.get("userName"));
            comment.addProperty("comment", c.str("comment"));
            comments.add(comment);
            return StandInServer.ok();
        });
        s.route("live/getViewers", c -> {
            JsonObject room = room(s, c.str("liveId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : room.getAsJsonArray("viewers")) {
                if (e.getAsJsonObject().get("index").getAsInt() > Integer.parseInt(c.str("index"))) {
                    list.add(e);
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });
        s.route("live/newViewer", c -> {
            JsonObject room = room(s, c.str("liveId"));
            JsonArray viewers = room.getAsJsonArray("viewers");
            JsonObject viewer = new JsonObject();
            viewer.addProperty("index", viewers.size() == 0 ? 1 : viewers.get(viewers.size() - 1).getAsJsonObject().get("index").getAsInt() + 1);
            viewer.addProperty("viewer", c.user == null ? "Guest" : c.user.get("userName").getAsString());
            viewers.add(viewer);
            return StandInServer.ok();
        });
        s.route("live/getRedEnvelopeNotices", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("redEnvelopes")) {
                JsonObject red = e.getAsJsonObject();
                if (c.str("liveId").equals(str(red, "liveId")) && red.has("createTime")
                        && red.get("createTime").getAsLong() > Long.parseLong(c.str("time"))) {
                    JsonObject sender = user(s, red.get("userId").getAsInt());
                    JsonObject n = new JsonObject();
                    n.add("userName", sender.get("userName"));
                    n.add("userPortrait", sender.get("userPortrait"));
                    n.add("time", red.get("createTime"));
                    list.add(s.abs(n));
                }
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });
    }

    // ---- a store's write-off and sales records ----

    /**
     * For the staff of a store (its companyName): the vouchers of its commodities written off,
     * and the orders of its commodities, between startTime and endTime ("y-M-d H:m:s").
     */
    private static void registerStore(StandInServer s) {
        s.userRoute("mall/getMyCompanyVoucherUsedStatistic", c -> store(s, c, false, false, false));
        s.userRoute("mall/getMyCompanyVoucherUsedStatisticByCommodity", c -> store(s, c, true, false, false));
        s.userRoute("mall/getMyCompanyOrderStatisticByCommodity", c -> store(s, c, true, true, false));
        s.userRoute("mall/listMyCompanyVoucherUsed", c -> store(s, c, false, false, true));
        s.userRoute("mall/listMyCompanyVoucherUsedByCommodity", c -> store(s, c, true, false, true));
        s.userRoute("mall/listMyCompanyVoucherUsedByCurrency", c -> store(s, c, false, false, true));
        s.userRoute("mall/listMyCompanyOrderByCommodity", c -> store(s, c, true, true, true));
    }

    private static JsonObject store(StandInServer s, StandInServer.Call c, boolean byCommodity, boolean orders, boolean rows) {
        String company = str(c.user, "companyName");
        if (!c.user.get("staff").getAsBoolean() || company.isEmpty()) {
            return StandInServer.fail("17001", "only a store's staff can see its records");
        }
        long from;
        long to;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
            from = f.parse(c.str("startTime")).getTime();
            to = f.parse(c.str("endTime")).getTime();
        } catch (java.text.ParseException e) {
            return StandInServer.fail("17002", "a date is missing");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.array(orders ? "mallOrders" : "vouchers")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject commodity = find(s.array("commodities"), "commodityId", o.get("commodityId").getAsString());
            JsonObject order = orders ? o : find(s.array("mallOrders"), "payOrderId", o.get("payOrderId").getAsString());
            long time = orders ? o.get("createTime").getAsLong() : o.has("usedTime") ? o.get("usedTime").getAsLong() : -1;
            if (commodity != null && company.equals(str(commodity, "commodityCompany")) && time >= from && time <= to
                    && (orders || "used".equals(str(o, "status")))
                    && (!byCommodity || commodity.get("commodityId").getAsString().equals(c.str("commodityId")))
                    && (c.str("currency").isEmpty() || order.get("payCurrency").getAsString().equals(c.str("currency")))) {
                JsonObject row = new JsonObject();
                JsonObject buyer = user(s, order.get("userId").getAsInt());
                BigDecimal total = new BigDecimal(order.get("payAmount").getAsString());
                BigDecimal each = total.divide(new BigDecimal(order.get("commodityNum").getAsString()), 2, BigDecimal.ROUND_HALF_UP);
                row.addProperty("time", time);
                row.add("payOrderId", order.get("payOrderId"));
                row.add("commodityName", commodity.get("commodityName"));
                row.add("currency", order.get("payCurrency"));
                row.addProperty("num", orders ? Integer.parseInt(order.get("commodityNum").getAsString()) : 1);
                row.addProperty("price", plain(orders ? total : each));
                row.add("userName", buyer.get("userName"));
                row.add("memberCode", buyer.get("memberCode"));
                row.add("userPortrait", buyer.get("userPortrait"));
                if (orders) {
                    row.addProperty("createTime", time);
                    row.add("commodityNum", order.get("commodityNum"));
                    row.add("payCurrency", order.get("payCurrency"));
                    row.add("payAmount4String", order.get("payAmount"));
                    row.add("orderPriceCurrency", order.get("payCurrency"));
                    row.addProperty("orderPrice4String", plain(total));
                } else {
                    JsonObject staff = user(s, o.get("usedBy").getAsInt());
                    row.addProperty("useTime", time);
                    row.add("voucherCode", o.get("voucherCode"));
                    row.add("writeOffPerson", staff.has("staffName") ? staff.get("staffName") : staff.get("userName"));
                    row.add("commodityPriceCurrency", order.get("payCurrency"));
                    row.addProperty("commodityPriceOriginal4String", plain(each));
                    row.add("fetchPriceCurrency", order.get("payCurrency"));
                    row.addProperty("fetchPrice4String", plain(each));
                }
                found.add(row);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        if (rows) {
            JsonArray all = new JsonArray();
            for (JsonObject row : found) {
                all.add(s.abs(row));
            }
            return page(all, c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : found) {
            JsonObject sum = null;
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("currency").equals(row.get("currency"))) {
                    sum = e.getAsJsonObject();
                }
            }
            if (sum == null) {
                sum = new JsonObject();
                sum.add("currency", row.get("currency"));
                sum.addProperty("voucherCount", 0);
                sum.add("orders", new JsonArray());
                sum.addProperty("priceSum", "0");
                list.add(sum);
            }
            sum.addProperty("voucherCount", sum.get("voucherCount").getAsInt() + row.get("num").getAsInt());
            if (!sum.getAsJsonArray("orders").contains(row.get("payOrderId"))) {
                sum.getAsJsonArray("orders").add(row.get("payOrderId"));
            }
            sum.addProperty("priceSum", plain(new BigDecimal(sum.get("priceSum").getAsString()).add(new BigDecimal(row.get("price").getAsString()))));
        }
        for (JsonElement e : list) {
            JsonObject sum = e.getAsJsonObject();
            sum.addProperty("orderCount", String.valueOf(sum.remove("orders").getAsJsonArray().size()));
            sum.addProperty("voucherCount", sum.get("voucherCount").getAsString());
            sum.add("priceSum4String", sum.get("priceSum"));
        }
        JsonObject r = StandInServer.ok();
        r.add("list", list);
        return r;
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject room(StandInServer s, String liveId) {
        for (JsonElement e : s.array("liveRooms")) {
            if (e.getAsJsonObject().get("liveId").getAsString().equals(liveId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
