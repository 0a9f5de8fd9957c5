/*
 * The stand-in backend's video addresses (see StandInServer): activity videos with their comments,
 * likes and tips, the tip and points rankings, uploads through the VOD upload stand-in, play
 * sources and the live list. Each reply is computed from the server's state and the request; a tip
 * is paid from the tipper's gold box balance ("goldbox") and refused when larger than it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class RoutesVideo {

    private RoutesVideo() {
    }

    static void register(StandInServer s) {
        s.route("getVideoPlayAuth", c -> playAuth(s, c));
        s.route("activity/getActivityVideoDetail", c -> {
            JsonObject v = find(s, "activityVideos", "activityVideoId", c.str("activityVideoId"));
            if (v == null) {
                return StandInServer.fail("16002", "no such video");
            }
            JsonObject r = StandInServer.ok();
            r.add("video", s.abs(videoOut(s, v, c.user)));
            return r;
        });
        s.userRoute("activity/activityLiked", c -> {
            JsonObject v = find(s, "activityVideos", "activityVideoId", c.str("activityVideoId"));
            if (v == null) {
                return StandInServer.fail("16002", "no such video");
            }
            return like(s, v, v.get("activityVideoId").getAsString(), c.user, c.str("type"));
        });
        s.userRoute("activity/activityTip", c -> {
            JsonObject v = find(s, "activityVideos", "activityVideoId", c.str("activityVideoId"));
            if (v == null) {
                return StandInServer.fail("16002", "no such video");
            }
            return tip(s, v, v.get("activityVideoId").getAsString(), v.get("userId"), c.user, c.str("amount"));
        });
        s.route("activity/listActivityTip", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject t : records(s, "tipRecords", c.str("activityVideoId"))) {
                JsonObject row = person(s, t.get("userId").getAsInt());
                row.addProperty("tipTime", t.get("time").getAsLong());
                row.addProperty("amount4String", plain(t.get("amount").getAsDouble()));
                rows.add(row);
            }
            return page(s, rows, c);
        });
        s.route("activity/listActivityLike", c -> {
            JsonArray rows = new JsonArray();
            String target = c.str("activityVideoId");
            for (JsonObject l : records(s, "likeRecords", target)) {
                JsonObject row = person(s, l.get("userId").getAsInt());
                row.addProperty("likeTime2", l.get("time").getAsLong());
                row.addProperty("tipAmount", plain(tipped(s, target, l.get("userId").getAsInt())));
                rows.add(row);
            }
            return page(s, rows, c);
        });
        s.route("activity/listActivityVideoReply", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject reply : records(s, "videoReplies", c.str("activityVideoId"))) {
                rows.add(replyOut(s, reply, c.user));
            }
            return page(s, rows, c);
        });
        s.userRoute("activity/pushReply", c -> {
            JsonObject v = find(s, "activityVideos", "activityVideoId", c.str("videoId"));
            if (v == null) {
                return StandInServer.fail("16002", "no such video");
            }
            if (c.str("answerContent").trim().isEmpty()) {
                return StandInServer.fail("16003", "empty reply");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("replyId", nextId(s, "videoReplies", "replyId"));
            reply.addProperty("target", v.get("activityVideoId").getAsString());
            reply.add("userId", c.user.get("userId"));
            reply.addProperty("answerContent", c.str("answerContent").trim());
            reply.addProperty("replyTime", System.currentTimeMillis());
            s.array("videoReplies").add(reply);
            JsonObject r = StandInServer.ok();
            r.add("reply", replyOut(s, reply, c.user));
            return r;
        });
        s.userRoute("activity/deleteReply", c -> {
            JsonArray replies = s.array("videoReplies");
            for (int i = 0; i < replies.size(); i++) {
                JsonObject reply = replies.get(i).getAsJsonObject();
                if (reply.get("replyId").getAsString().equals(c.str("replyId"))) {
                    if (!reply.get("userId").equals(c.user.get("userId"))) {
                        return StandInServer.fail("16004", "not your reply");
                    }
                    replies.remove(i);
                    return StandInServer.ok();
                }
            }
            return StandInServer.fail("16005", "no such reply");
        });
        s.userRoute("activity/listMyActivityVideo", c -> listMine(s, c));
        s.userRoute("activity/deleteMyActivityVideo", c -> {
            JsonObject v = find(s, "activityVideos", "activityVideoId", c.str("activityVideoId"));
            if (v == null || !v.get("userId").equals(c.user.get("userId"))) {
                return StandInServer.fail("16002", "no such video");
            }
            s.array("activityVideos").remove(v);
            return StandInServer.ok();
        });
        s.route("activity/listOtherActivityVideo", c -> listOther(s, c));
        s.userRoute("activity/checkUploadVideoTime", c -> {
            int pending = 0;
            for (JsonElement e : s.array("activityVideos")) {
                JsonObject v = e.getAsJsonObject();
                pending += v.get("userId").equals(c.user.get("userId")) && v.has("reviewStatus")
                        && "PENDING".equals(v.get("reviewStatus").getAsString()) ? 1 : 0;
            }
            return pending < MAX_PENDING ? StandInServer.ok() : StandInServer.fail("16006", "Your videos await review.");
        });
        s.userRoute("video/createUploadVideo", c -> {
            if (c.str("title").trim().isEmpty() || c.str("fileName").isEmpty()) {
                return StandInServer.fail("16007", "title and file name are needed");
            }
            JsonObject u = new JsonObject();
            u.addProperty("videoVid", "vid-" + UUID.randomUUID().toString().substring(0, 8));
            u.add("userId", c.user.get("userId"));
            u.addProperty("title", c.str("title").trim());
            u.addProperty("fileName", c.str("fileName"));
            s.array("videoUploads").add(u);
            return uploadTicket(s, u);
        });
        s.userRoute("video/refreshUploadVideo", c -> {
            JsonObject u = find(s, "videoUploads", "videoVid", c.str("videoVid"));
            if (u == null || !u.get("userId").equals(c.user.get("userId"))) {
                return StandInServer.fail("16002", "no such video");
            }
            return uploadTicket(s, u);
        });
        s.route("vod/upload", c -> {
            JsonObject u = find(s, "videoUploads", "videoVid", c.str("videoVid"));
            if (u == null || c.raw.length == 0) {
                return status(400, "Bad Request");
            }
            if (!u.get("ticket").getAsString().equals(c.str("ticket")) || u.get("expired").getAsBoolean()) {
                return status(403, "Forbidden");
            }
            u.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(c.raw));
            return StandInServer.ok();
        });
        s.userRoute("tv/uploadVideoSucceed", c -> {
            JsonObject u = find(s, "videoUploads", "videoVid", c.str("videoVid"));
            if (u == null || !u.get("userId").equals(c.user.get("userId"))) {
                return StandInServer.fail("16002", "no such video");
            }
            if (!u.has("bytes")) {
                JsonObject r = StandInServer.fail("00201", "the file has not arrived");
                JsonArray opts = new JsonArray();
                opts.add("UploadFail");
                r.add("opts", opts);
                return r;
            }
            JsonObject v = new JsonObject();
            v.addProperty("videoId", nextId(s, "tvVideos", "videoId"));
            v.add("userId", c.user.get("userId"));
            v.add("videoVid", u.get("videoVid"));
            v.add("videoTitle", u.get("title"));
            v.addProperty("videoCover", "img/" + u.get("videoVid").getAsString() + ".png");
            v.addProperty("videoDuration", c.str("videoDuration").isEmpty() ? 0 : Integer.parseInt(c.str("videoDuration")));
            JsonArray labelIds = new JsonArray();
            for (String id : c.str("labelIds").split(",")) {
                if (!id.isEmpty()) {
                    labelIds.add(id);
                }
            }
            v.add("labelIds", labelIds);
            v.addProperty("uploadTime", System.currentTimeMillis());
            s.array("tvVideos").add(v);
            JsonObject r = StandInServer.ok();
            r.add("video", s.abs(v));
            return r;
        });
        s.userRoute("activity/joinActivity", c -> {
            JsonObject v = find(s, "tvVideos", "videoId", c.str("videoId"));
            if (v == null || !v.get("userId").equals(c.user.get("userId"))) {
                return StandInServer.fail("16002", "no such video");
            }
            JsonObject a = new JsonObject();
            a.addProperty("activityVideoId", "AV-" + v.get("videoId").getAsString());
            if (find(s, "activityVideos", "activityVideoId", a.get("activityVideoId").getAsString()) != null) {
                return StandInServer.fail("16008", "this video has joined already");
            }
            for (String k : new String[]{"userId", "videoVid", "videoTitle", "videoCover", "labelIds"}) {
                a.add(k, v.get(k));
            }
            for (String k : new String[]{"userName", "memberCode", "userPortrait"}) {
                a.add(k, c.user.get(k));
            }
            a.addProperty("numOfLike", 0);
            a.addProperty("amountOfTip", 0.0);
            a.addProperty("uploadTime", System.currentTimeMillis());
            a.add("likedBy", new JsonArray());
            a.addProperty("reviewStatus", "PENDING");
            s.array("activityVideos").add(a);
            return StandInServer.ok();
        });
        // the audition of the one video activity here: its videos in the public lists, newest first
        s.route("user/liveListVideo", c -> {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : s.array("activityVideos")) {
                if (shown(e.getAsJsonObject(), c.user)) {
                    videos.add(e.getAsJsonObject());
                }
            }
            videos.sort((a, b) -> Long.compare(b.get("uploadTime").getAsLong(), a.get("uploadTime").getAsLong()));
            JsonArray rows = new JsonArray();
            for (JsonObject v : videos) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"videoVid", "videoTitle", "userName", "userPortrait"}) {
                    o.add(k, v.get(k));
                }
                o.add("videoPicture", v.get("videoCover"));
                o.add("likeNum", v.get("numOfLike"));
                o.addProperty("like", c.user != null && v.getAsJsonArray("likedBy").contains(c.user.get("userId")));
                rows.add(s.abs(o));
            }
            return page(s, rows, c);
        });
        s.route("tv/listPlayDatePlay", c -> playDates(s, c));
        s.route("tv/isClipCanPlay", c -> {
            JsonObject slot = RoutesTv.slot(s, c.str("slotId"));
            JsonObject clip = clip(s, slot, c.str("clipId"));
            if (clip == null || tvVideo(s, clip) == null || RoutesTv.playStart(slot) > System.currentTimeMillis()) {
                return StandInServer.fail("07005", "This clip has not been on air yet.");
            }
            return StandInServer.ok();
        });
        s.route("tv/getClipDetail", c -> {
            JsonObject slot = RoutesTv.slot(s, c.str("slotId"));
            JsonObject clip = clip(s, slot, c.str("clipId"));
            if (clip == null || tvVideo(s, clip) == null) {
                return StandInServer.fail("07005", "no such clip");
            }
            JsonObject r = StandInServer.ok();
            r.add("clip", clipOut(s, slot, clip, c.user));
            r.add("slotConfig", slotExtras(s, slot, RoutesTv.slotInfo(s, slot), c.user));
            return r;
        });
        s.userRoute("tip/tip", c -> {
            JsonObject slot = RoutesTv.slot(s, c.str("slotId"));
            JsonObject clip = clip(s, slot, c.str("clipId"));
            if (clip == null || tvVideo(s, clip) == null) {
                return StandInServer.fail("07005", "no such clip");
            }
            if (tipsLeft(s, slot, c.user) <= 0) {
                return StandInServer.fail("07006", "No tips are left for this slot.");
            }
            return tip(s, clip, clipTarget(clip), clip.get("ownerId"), c.user, c.str("amount"));
        });
        // tv/tvLiked keeps no time of a like, so the rows carry none
        s.route("tv/listPostClipLike", c -> {
            JsonObject clip = clip(s, RoutesTv.slot(s, c.str("slotId")), c.str("clipId"));
            JsonArray rows = new JsonArray();
            if (clip != null) {
                JsonArray likedBy = clip.getAsJsonArray("likedBy");
                for (int i = likedBy.size() - 1; i >= 0; i--) {
                    JsonElement id = likedBy.get(i);
                    JsonObject row = person(s, id.getAsInt());
                    row.addProperty("tipAmount", plain(tipped(s, clipTarget(clip), id.getAsInt())));
                    rows.add(row);
                }
            }
            return page(s, rows, c);
        });
        s.route("tip/clipTipRecord", c -> {
            JsonObject clip = clip(s, RoutesTv.slot(s, c.str("slotId")), c.str("clipId"));
            JsonArray rows = new JsonArray();
            if (clip != null) {
                for (JsonObject t : records(s, "tipRecords", clipTarget(clip))) {
                    JsonObject row = person(s, t.get("userId").getAsInt());
                    row.addProperty("tipTime", t.get("time").getAsLong());
                    row.addProperty("amount4String", plain(t.get("amount").getAsDouble()));
                    rows.add(row);
                }
            }
            return page(s, rows, c);
        });
        s.route("live/listLive", c -> {
            // each room as its own live/getLiveInfo answers it
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("liveRooms")) {
                StandInServer.Call info = new StandInServer.Call();
                info.body.add("liveId", e.getAsJsonObject().get("liveId"));
                list.add(s.handler("live/getLiveInfo").handle(info).getAsJsonObject().get("liveInfo"));
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });
        s.route("tip/tipRank", c -> {
            java.util.Map<Integer, Double> sums = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.array("tipRecords")) {
                JsonObject t = e.getAsJsonObject();
                if (within(t.get("time").getAsLong(), c) && t.has("toUserId") && !t.get("toUserId").isJsonNull()) {
                    sums.merge(t.get("toUserId").getAsInt(), t.get("amount").getAsDouble(), Double::sum);
                }
            }
            return rank(s, sums, c, "tipAmount4String");
        });
        s.route("point/pointRank", c -> {
            java.util.Map<Integer, Double> sums = new java.util.LinkedHashMap<>();
            for (JsonElement e : s.array("pointRecords")) {
                JsonObject p = e.getAsJsonObject();
                if ("get".equals(p.get("kind").getAsString()) && within(p.get("createTime").getAsLong(), c)) {
                    sums.merge(p.get("userId").getAsInt(), p.get("amount").getAsDouble(), Double::sum);
                }
            }
            return rank(s, sums, c, "point4String");
        });
        s.userRoute("activity/blockVideoUser", c -> {
            JsonObject v = find(s, "activityVideos", "activityVideoId", c.str("activityVideoId"));
            if (v == null) {
                return StandInServer.fail("16002", "no such video");
            }
            if (!c.user.has("blockedUsers")) {
                c.user.add("blockedUsers", new JsonArray());
            }
            c.user.getAsJsonArray("blockedUsers").add(v.get("userId"));
            return StandInServer.ok();
        });
    }

    /**
     * The clips of a slot as its grid reads them (the aired ones, with their videos), the slot's
     * prize times, and the slot fields the grid reads besides the booking ones: added to the reply
     * of tv/listClipBySlot.
     */
    static void slotClips(StandInServer s, JsonObject slot, JsonObject user, JsonObject r) {
        JsonArray clips = new JsonArray();
        for (JsonObject clip : RoutesTv.clips(s, slot)) {
            if (tvVideo(s, clip) != null) {
                clips.add(clipOut(s, slot, clip, user));
            }
        }
        r.add("clips", clips);
        r.add("prizeTimes", new JsonArray());
        slotExtras(s, slot, r.getAsJsonObject("slot"), user);
    }

    private static JsonObject slotExtras(StandInServer s, JsonObject slot, JsonObject info, JsonObject user) {
        info.addProperty("tipTimesLimit", tipsLeft(s, slot, user));
        info.addProperty("additionalRule", slot.has("additionalRule") && slot.get("additionalRule").getAsBoolean());
        return info;
    }

    /** How many more tips the user may give in the slot (the slot's tipTimesLimit, 10 if none). */
    private static int tipsLeft(StandInServer s, JsonObject slot, JsonObject user) {
        int left = slot.has("tipTimesLimit") ? slot.get("tipTimesLimit").getAsInt() : 10;
        for (JsonObject clip : RoutesTv.clips(s, slot)) {
            for (JsonObject t : records(s, "tipRecords", clipTarget(clip))) {
                left -= user != null && t.get("userId").equals(user.get("userId")) ? 1 : 0;
            }
        }
        return left;
    }

    /** The slot's clip whose video passed review, or null. */
    private static JsonObject clip(StandInServer s, JsonObject slot, String clipId) {
        for (JsonObject clip : RoutesTv.clips(s, slot)) {
            if (clip.get("clipId").getAsString().equals(clipId)) {
                return clip;
            }
        }
        return null;
    }

    private static JsonObject tvVideo(StandInServer s, JsonObject clip) {
        boolean passed = clip.has("videoId") && clip.has("reviewStatus") && "PASS".equals(clip.get("reviewStatus").getAsString());
        return passed ? find(s, "tvVideos", "videoId", clip.get("videoId").getAsString()) : null;
    }

    private static String clipTarget(JsonObject clip) {
        return "clip:" + clip.get("clipId").getAsString();
    }

    /** A clip with its video and owner, as the grid and the clip's screen read it. */
    private static JsonObject clipOut(StandInServer s, JsonObject slot, JsonObject clip, JsonObject user) {
        JsonObject v = tvVideo(s, clip);
        JsonObject o = person(s, clip.get("ownerId").getAsInt());
        o.addProperty("clipId", clip.get("clipId").getAsString());
        o.addProperty("slotId", slot.get("slotId").getAsString());
        for (String k : new String[]{"videoId", "videoVid", "videoTitle", "videoCover", "videoDuration"}) {
            o.addProperty(k, v.get(k).getAsString());
        }
        o.add("labels", labels(s, v));
        JsonArray likedBy = clip.getAsJsonArray("likedBy");
        o.addProperty("numOfLike", likedBy.size());
        o.addProperty("liked", user != null && likedBy.contains(user.get("userId")));
        o.addProperty("amountOfTip", clip.get("amountOfTip").getAsDouble());
        o.addProperty("amountOfTip4String", plain(clip.get("amountOfTip").getAsDouble()));
        return s.abs(o).getAsJsonObject();
    }

    /**
     * The slots of a category (a slot without one is in every category) by play time, each day's
     * slots after a header entry for the day. playStatus: "-1" played, "0" on air, "1" the next
     * to air, "2" later.
     */
    private static JsonObject playDates(StandInServer s, StandInServer.Call c) {
        List<JsonObject> slots = new ArrayList<>();
        for (JsonElement e : s.array("tvSlots")) {
            JsonObject slot = e.getAsJsonObject();
            if (!slot.has("slotCategoryId") || slot.get("slotCategoryId").getAsString().equals(c.str("slotCategoryId"))) {
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> Long.compare(RoutesTv.playStart(a), RoutesTv.playStart(b)));
        long now = System.currentTimeMillis();
        String today = RoutesTv.day(now);
        JsonArray dtos = new JsonArray();
        String lastDay = null;
        boolean nextSeen = false;
        for (JsonObject slot : slots) {
            long start = RoutesTv.playStart(slot);
            String day = RoutesTv.day(start);
            if (!day.equals(lastDay)) {
                JsonObject header = new JsonObject();
                header.addProperty("today", day.equals(today));
                header.addProperty("date", start);
                dtos.add(header);
                lastDay = day;
            }
            JsonObject item = new JsonObject();
            item.addProperty("slotId", slot.get("slotId").getAsString());
            item.addProperty("today", day.equals(today));
            item.addProperty("date", start);
            item.addProperty("playStartTime", start);
            item.add("slotType", slot.get("slotType"));
            String status = RoutesTv.playEnd(slot) < now ? "-1" : start <= now ? "0" : nextSeen ? "2" : "1";
            nextSeen |= "1".equals(status);
            item.addProperty("playStatus", status);
            dtos.add(item);
        }
        JsonObject r = StandInServer.ok();
        r.add("dateSlotPlayDTOs", dtos);
        return r;
    }

    /** Whether the time is in [startTime, endTime + one day) of the request; 0 and 0 take all. */
    private static boolean within(long time, StandInServer.Call c) {
        long start = Long.parseLong(c.str("startTime"));
        long end = Long.parseLong(c.str("endTime"));
        return start == 0 && end == 0 || time >= start && time < end + 24 * 3600 * 1000L;
    }

    /** The top 100 members by amount; the asking user's place ("0" past 100, "-1" for a guest). */
    private static JsonObject rank(StandInServer s, java.util.Map<Integer, Double> sums, StandInServer.Call c, String field) {
        List<java.util.Map.Entry<Integer, Double>> order = new ArrayList<>(sums.entrySet());
        order.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray ranks = new JsonArray();
        String mine = c.user == null ? "-1" : "0";
        for (int i = 0; i < Math.min(100, order.size()); i++) {
            JsonObject row = person(s, order.get(i).getKey());
            row.addProperty(field, plain(order.get(i).getValue()));
            ranks.add(row);
            if (c.user != null && order.get(i).getKey() == c.user.get("userId").getAsInt()) {
                mine = String.valueOf(i + 1);
            }
        }
        JsonObject r = StandInServer.ok();
        r.add("ranks", ranks);
        r.addProperty("myRankIndex", mine);
        r.addProperty("myAmount", c.user == null ? 0 : sums.getOrDefault(c.user.get("userId").getAsInt(), 0.0));
        return r;
    }

    /** A reply to the video of a TV clip, by its "videoId". */
    static JsonObject clipReply(StandInServer s, StandInServer.Call c) {
        if (find(s, "tvVideos", "videoId", c.str("videoId")) == null) {
            return StandInServer.fail("16002", "no such video");
        }
        if (c.str("answerContent").trim().isEmpty()) {
            return StandInServer.fail("16003", "empty reply");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", nextId(s, "videoReplies", "replyId"));
        reply.addProperty("target", "video:" + c.str("videoId"));
        reply.add("userId", c.user.get("userId"));
        reply.addProperty("answerContent", c.str("answerContent").trim());
        reply.addProperty("replyTime", System.currentTimeMillis());
        s.array("videoReplies").add(reply);
        JsonObject r = StandInServer.ok();
        r.add("reply", replyOut(s, reply, c.user));
        return r;
    }

    /** A member may upload while fewer than this many of their videos await review. */
    private static final int MAX_PENDING = 3;

    /** A fresh upload auth and address (with a new ticket) for an upload; the old ones stop working. */
    private static JsonObject uploadTicket(StandInServer s, JsonObject u) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("ticket", ticket);
        u.addProperty("expired", false);
        JsonObject r = StandInServer.ok();
        r.add("videoVid", u.get("videoVid"));
        r.addProperty("uploadAuth", "UA-" + ticket);
        r.addProperty("uploadAddress", s.base() + "server/vod/upload?videoVid=" + u.get("videoVid").getAsString() + "&ticket=" + ticket);
        return r;
    }

    private static JsonObject status(int code, String text) {
        JsonObject r = new JsonObject();
        r.addProperty("httpStatus", code);
        r.addProperty("retMsg", text);
        return r;
    }

    /** The user's own activity videos of one review status, with the other statuses summed up. */
    private static JsonObject listMine(StandInServer s, StandInServer.Call c) {
        JsonArray rows = new JsonArray();
        JsonObject latest = new JsonObject();
        JsonObject counts = new JsonObject();
        for (JsonElement e : s.array("activityVideos")) {
            JsonObject v = e.getAsJsonObject();
            if (!v.get("userId").equals(c.user.get("userId"))) {
                continue;
            }
            String status = v.has("reviewStatus") ? v.get("reviewStatus").getAsString() : "PASS";
            if (status.equals(c.str("reviewStatus"))) {
                rows.add(s.abs(mineOut(v)));
            }
            latest.add(status, s.abs(v.get("videoCover")));
            counts.addProperty(status, (counts.has(status) ? counts.get(status).getAsInt() : 0) + 1);
        }
        JsonObject r = page(s, rows, c);
        r.addProperty("pending", latest.has("PENDING") ? latest.get("PENDING").getAsString() : "");
        r.addProperty("nopass", latest.has("NO_PASS") ? latest.get("NO_PASS").getAsString() : "");
        r.addProperty("pendingNum", counts.has("PENDING") ? counts.get("PENDING").getAsString() : "0");
        r.addProperty("nopassNum", counts.has("NO_PASS") ? counts.get("NO_PASS").getAsString() : "0");
        return r;
    }

    /** Another member's passed activity videos, their totals and the tip settings. */
    private static JsonObject listOther(StandInServer s, StandInServer.Call c) {
        JsonObject member = find(s, "users", "memberCode", c.str("memberCode"));
        JsonArray rows = new JsonArray();
        double tips = 0;
        for (JsonElement e : s.array("activityVideos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("memberCode").getAsString().equals(c.str("memberCode")) && shown(v, null)) {
                JsonObject o = mineOut(v);
                o.addProperty("liked", c.user != null && v.getAsJsonArray("likedBy").contains(c.user.get("userId")));
                o.add("videoId", v.get("activityVideoId"));
                rows.add(s.abs(o));
                tips += v.get("amountOfTip").getAsDouble();
            }
        }
        JsonObject r = page(s, rows, c);
        r.addProperty("totalTipAmount4String", plain(tips));
        r.addProperty("totalPointAmount4String", member == null ? "0" : member.get("point").getAsString());
        JsonObject parameters = s.data().getAsJsonObject("parameters");
        JsonObject config = s.data().getAsJsonObject("tipConfig").deepCopy();
        JsonArray options = new JsonArray();
        for (String o : parameters.get("activity_config_tip_options").getAsString().split(",")) {
            options.add(o);
        }
        config.add("tipOptions", options);
        config.add("tipLow4String", parameters.get("activity_config_tip_low"));
        config.add("tipUp4String", parameters.get("activity_config_tip_up"));
        r.add("config", config);
        JsonObject goldeck = new JsonObject();
        boolean bound = member != null && member.has("goldeckUserPhone");
        goldeck.addProperty("goldeckShow", bound);
        for (String k : new String[]{"goldeckAreaCode", "goldeckUserName", "goldeckUserPhone"}) {
            goldeck.addProperty(k, bound ? member.get(k).getAsString() : "");
        }
        r.add("goldeckAccountInfo", goldeck);
        return r;
    }

    /** An activity video as the lists of one member's videos read it. */
    private static JsonObject mineOut(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"activityVideoId", "videoVid", "videoTitle", "videoCover", "reviewRemark"}) {
            if (v.has(k)) {
                o.add(k, v.get(k));
            }
        }
        o.add("likeNum", v.get("numOfLike"));
        o.add("tipAmounts", v.get("amountOfTip"));
        o.addProperty("tipAmounts4String", plain(v.get("amountOfTip").getAsDouble()));
        return o;
    }

    /** Whether an activity video shows in the public lists: passed review, author not blocked. */
    static boolean shown(JsonObject v, JsonObject user) {
        boolean passed = !v.has("reviewStatus") || "PASS".equals(v.get("reviewStatus").getAsString());
        return passed && (user == null || !user.has("blockedUsers") || !user.getAsJsonArray("blockedUsers").contains(v.get("userId")));
    }

    /** The play auth of an uploaded video: a fresh ticket for each request. */
    private static JsonObject playAuth(StandInServer s, StandInServer.Call c) {
        String vid = c.str("videoVid");
        for (String list : new String[]{"activityVideos", "tvVideos", "posts"}) {
            if (find(s, list, "videoVid", vid) != null) {
                JsonObject r = StandInServer.ok();
                r.addProperty("playAuth", "PA-" + vid + "-" + UUID.randomUUID().toString().substring(0, 8));
                return r;
            }
        }
        return StandInServer.fail("16002", "no such video");
    }

    /** An activity video as the detail screen reads it, for the user asking (or none). */
    static JsonObject videoOut(StandInServer s, JsonObject v, JsonObject user) {
        JsonObject o = v.deepCopy();
        String id = v.get("activityVideoId").getAsString();
        o.addProperty("liked", user != null && v.getAsJsonArray("likedBy").contains(user.get("userId")));
        o.addProperty("amountOfTip4String", plain(v.get("amountOfTip").getAsDouble()));
        o.addProperty("replyCount", records(s, "videoReplies", id).size());
        o.add("labels", labels(s, v));
        o.remove("likedBy");
        return o;
    }

    private static JsonArray labels(StandInServer s, JsonObject v) {
        JsonArray out = new JsonArray();
        if (v.has("labelIds")) {
            for (JsonElement id : v.getAsJsonArray("labelIds")) {
                JsonObject label = find(s, "labels", "labelId", id.getAsString());
                if (label != null) {
                    JsonObject l = new JsonObject();
                    l.add("labelId", label.get("labelId"));
                    l.add("labelTitle", label.get("title"));
                    out.add(l);
                }
            }
        }
        return out;
    }

    /** type "0" likes, "1" takes a like back; answers the new state and count. */
    static JsonObject like(StandInServer s, JsonObject v, String target, JsonObject user, String type) {
        JsonArray likedBy = v.getAsJsonArray("likedBy");
        boolean liked = likedBy.contains(user.get("userId"));
        if ("1".equals(type) == !liked) {
            return StandInServer.fail("07004", liked ? "already liked" : "not liked");
        }
        if (liked) {
            likedBy.remove(user.get("userId"));
            List<JsonObject> mine = records(s, "likeRecords", target);
            mine.removeIf(l -> !l.get("userId").equals(user.get("userId")));
            for (JsonObject l : mine) {
                s.array("likeRecords").remove(l);
            }
        } else {
            likedBy.add(user.get("userId"));
            JsonObject l = new JsonObject();
            l.addProperty("target", target);
            l.add("userId", user.get("userId"));
            l.addProperty("time", System.currentTimeMillis());
            s.array("likeRecords").add(l);
        }
        v.addProperty("numOfLike", v.get("numOfLike").getAsInt() + (liked ? -1 : 1));
        JsonObject r = StandInServer.ok();
        r.addProperty("liked", !liked);
        r.add("numOfLike", v.get("numOfLike"));
        return r;
    }

    /** Pays the amount from the tipper's gold box to the video; refused over the balance. */
    static JsonObject tip(StandInServer s, JsonObject v, String target, JsonElement payee, JsonObject user, String amount) {
        double a;
        try {
            a = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            a = 0;
        }
        if (a <= 0) {
            return StandInServer.fail("13005", "please enter an amount");
        }
        double balance = user.get("goldbox").getAsDouble();
        if (a > balance) {
            return StandInServer.fail("13006", "Insufficient balance.");
        }
        user.addProperty("goldbox", balance - a);
        v.addProperty("amountOfTip", v.get("amountOfTip").getAsDouble() + a);
        JsonObject t = new JsonObject();
        t.addProperty("target", target);
        t.add("userId", user.get("userId"));
        t.add("toUserId", payee);
        t.addProperty("amount", a);
        t.addProperty("time", System.currentTimeMillis());
        s.array("tipRecords").add(t);
        return StandInServer.ok();
    }

    /** What the user tipped to the target in all. */
    private static double tipped(StandInServer s, String target, int userId) {
        double sum = 0;
        for (JsonObject t : records(s, "tipRecords", target)) {
            if (t.get("userId").getAsInt() == userId) {
                sum += t.get("amount").getAsDouble();
            }
        }
        return sum;
    }

    private static JsonObject replyOut(StandInServer s, JsonObject reply, JsonObject user) {
        JsonObject u = person(s, reply.get("userId").getAsInt());
        JsonObject o = new JsonObject();
        o.add("replyId", reply.get("replyId"));
        o.add("answerContent", reply.get("answerContent"));
        o.add("replyTime", reply.get("replyTime"));
        o.add("replyDate", ago(reply.get("replyTime").getAsLong()));
        o.add("replyPersonId", reply.get("userId"));
        o.add("replyPersonName", u.get("userName"));
        o.add("userPortrait", s.abs(u.get("userPortrait")));
        o.add("replyPortrait", s.abs(u.get("userPortrait")));
        o.addProperty("self", user != null && reply.get("userId").equals(user.get("userId")));
        return o;
    }

    /** How long ago a time was, as {num, type}: "JUST" under 10 s, then seconds, minutes, ... years. */
    static JsonObject ago(long time) {
        long secs = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        String[] types = {"SECOND_AGO", "MINUTE_AGO", "HOUR_AGO", "DAY_AGO", "MONTH_AGO", "YEAR_AGO"};
        long[] units = {1, 60, 3600, 86400, 86400L * 30, 86400L * 365};
        int i = units.length - 1;
        while (i > 0 && secs < units[i]) {
            i--;
        }
        JsonObject o = new JsonObject();
        o.addProperty("num", secs / units[i]);
        o.addProperty("type", secs < 10 ? "JUST" : types[i]);
        return o;
    }

    /** Name, portrait and member code of a user, as the list rows read them. */
    static JsonObject person(StandInServer s, int userId) {
        JsonObject u = user(s, userId);
        if (u == null) {
            // a member known only as the author of a video in the seed data
            u = find(s, "activityVideos", "userId", String.valueOf(userId));
        }
        JsonObject o = new JsonObject();
        o.add("userName", u.get("userName"));
        o.add("memberCode", u.get("memberCode"));
        o.add("userPortrait", s.abs(u.get("userPortrait")));
        return o;
    }

    static JsonObject user(StandInServer s, int userId) {
        return find(s, "users", "userId", String.valueOf(userId));
    }

    /** The records of the named list about one target, newest first. */
    static List<JsonObject> records(StandInServer s, String list, String target) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.array(list)) {
            if (e.getAsJsonObject().get("target").getAsString().equals(target)) {
                out.add(0, e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject find(StandInServer s, String list, String key, String value) {
        for (JsonElement e : s.array(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static int nextId(StandInServer s, String list, String key) {
        int max = 0;
        for (JsonElement e : s.array(list)) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    /** The page "currentPage" (from 1) of "pageSize" rows, as "rows". */
    static JsonObject page(StandInServer s, JsonArray all, StandInServer.Call c) {
        int size = c.str("pageSize").isEmpty() ? 10 : Integer.parseInt(c.str("pageSize"));
        int from = (Math.max(1, c.str("currentPage").isEmpty() ? 1 : Integer.parseInt(c.str("currentPage"))) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            rows.add(all.get(i));
        }
        JsonObject r = StandInServer.ok();
        r.add("rows", rows);
        return r;
    }

    /** An amount without trailing zeros: 30.0 gives "30", 5.5 gives "5.5". */
    static String plain(double amount) {
        return java.math.BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }
}
