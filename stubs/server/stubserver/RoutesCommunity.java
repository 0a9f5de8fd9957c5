/*
 * The stand-in backend's community addresses (see StandInServer): posts and their replies, likes,
 * collections, reports and blocks, reply reminders, post topics, search labels and the message
 * centre. Each reply is computed from the server's state ("posts", "replies", "postLikes",
 * "postCollections", "notices", "reports", "blocks", "postThemes", "labels", "pushTypes",
 * "messages" in data.json) and the request; a post, reply, like or collect made through the app
 * shows in every list that reads it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class RoutesCommunity {

    private RoutesCommunity() {
    }

    static void register(StandInServer s) {
        s.route("forums/getPostList", c -> postPage(s, c, p -> !p.get("postTheme").getAsString().equals("T")));
        s.route("tourist/getTouristPostList", c -> postPage(s, c, p -> p.get("postTheme").getAsString().equals("T")));
        s.route("forums/getPost", c -> postDetail(s, c));
        s.route("tourist/getTourist", c -> postDetail(s, c));
        // a post by "postId"; the video screens send "videoId": an activity video's, a TV clip
        // video's or a video post's, or none (my own video, played by its vid: nothing to count)
        s.route("forums/pageViewIncrement", c -> {
            String video = c.str("videoId");
            JsonObject p = post(s, c.str("postId"));
            for (String[] v : new String[][]{{"activityVideos", "activityVideoId"}, {"tvVideos", "videoId"}, {"posts", "videoId"}}) {
                p = p == null && !video.isEmpty() ? RoutesVideo.find(s, v[0], v[1], video) : p;
            }
            if (p == null) {
                return c.str("postId").isEmpty() && video.isEmpty() ? StandInServer.ok() : StandInServer.fail("04001", "no such post");
            }
            p.addProperty("pageViews", (p.has("pageViews") ? p.get("pageViews").getAsInt() : 0) + 1);
            return StandInServer.ok();
        });
        s.route("forums/getPostReplys", c -> replies(s, c));
        s.route("tourist/getTouristReplys", c -> replies(s, c));
        s.route("forums/postLikeRecord", c -> {
            JsonArray rows = new JsonArray();
            for (JsonObject l : rows(s, "postLikes", l -> l.get("postId").getAsString().equals(c.str("postId")))) {
                JsonObject u = user(s, l.get("userId").getAsInt());
                JsonObject r = new JsonObject();
                r.addProperty("userName", u.get("userName").getAsString());
                r.addProperty("userPortrait", u.get("userPortrait").getAsString());
                r.addProperty("memberCode", u.get("memberCode").getAsString());
                r.addProperty("tipAmount", "0");
                r.addProperty("likeTime", l.get("time").getAsLong());
                r.add("likeDate", ago(l.get("time").getAsLong()));
                rows.add(s.abs(r));
            }
            JsonObject r = StandInServer.ok();
            r.add("rows", page(rows, c));
            return r;
        });
        s.userRoute("forums/postLiked", c -> {
            if (c.str("postId").isEmpty()) {
                return videoLiked(s, c);
            }
            return mark(s, c, "postLikes");
        });
        s.userRoute("forums/postCollection", c -> mark(s, c, "postCollections"));
        // a post's reply by "postId"; the TV clip screens' reply bar names the clip's "videoId"
        s.userRoute("forums/reply2Post", c -> c.str("postId").isEmpty() ? RoutesVideo.clipReply(s, c) : reply(s, c, c.str("answerContent")));
        s.userRoute("tourist/reply2TouristPost", c -> reply(s, c, c.str("repltContent")));
        s.userRoute("forums/deletePost", c -> {
            JsonObject p = post(s, c.str("postId"));
            if (p == null || p.get("floorHostId").getAsInt() != id(c.user)) {
                return StandInServer.fail("04002", "This post is not yours.");
            }
            s.array("posts").remove(p);
            return StandInServer.ok();
        });
        s.userRoute("forums/deleteReply", c -> {
            List<JsonObject> r = rows(s, "replies", x -> x.get("replyId").getAsString().equals(c.str("replyId")));
            if (r.isEmpty() || r.get(0).get("replyPersonId").getAsInt() != id(c.user)) {
                return StandInServer.fail("04003", "This reply is not yours.");
            }
            s.array("replies").remove(r.get(0));
            return StandInServer.ok();
        });
        // a post by "postId", or an activity video by "activityVideoId" (JbActivity)
        s.userRoute("forums/reportPost", c -> {
            String video = c.str("activityVideoId");
            if (video.isEmpty() ? post(s, c.str("postId")) == null : RoutesVideo.find(s, "activityVideos", "activityVideoId", video) == null) {
                return StandInServer.fail("04001", "no such post");
            }
            JsonObject r = new JsonObject();
            if (video.isEmpty()) {
                r.addProperty("postId", Integer.parseInt(c.str("postId")));
            } else {
                r.addProperty("activityVideoId", video);
            }
            r.addProperty("userId", id(c.user));
            r.addProperty("reportType", Integer.parseInt(c.str("reportType")));
            s.array("reports").add(r);
            return StandInServer.ok();
        });
        s.userRoute("forums/blockUser", c -> {
            JsonObject p = post(s, c.str("postId"));
            if (p == null) {
                return StandInServer.fail("04001", "no such post");
            }
            JsonObject b = new JsonObject();
            b.addProperty("userId", id(c.user));
            b.addProperty("blockedUserId", p.get("floorHostId").getAsInt());
            s.array("blocks").add(b);
            return StandInServer.ok();
        });
        s.userRoute("forums/getNoticeByPage", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject n : rows(s, "notices", n -> n.get("userId").getAsInt() == id(c.user) && !n.get("read").getAsBoolean())) {
                JsonObject p = post(s, n.get("postId").getAsString());
                if (p == null) {
                    continue;
                }
                JsonObject r = new JsonObject();
                r.addProperty("noticeId", n.get("noticeId").getAsInt());
                r.addProperty("postId", p.get("postId").getAsInt());
                r.addProperty("postType", p.get("postType").getAsInt());
                r.addProperty("noticeTime", n.get("time").getAsString());
                String title = p.get("postTitle").getAsString();
                r.addProperty("postTitle", title.isEmpty() ? p.get("postContent").getAsString() : title);
                list.add(r);
            }
            JsonObject r = StandInServer.ok();
            r.add("list", page(list, c));
            return r;
        });
        s.userRoute("forums/viewReply", c -> {
            for (JsonObject n : rows(s, "notices", n -> n.get("noticeId").getAsString().equals(c.str("noticeId")))) {
                if (n.get("userId").getAsInt() == id(c.user)) {
                    n.addProperty("read", true);
                }
            }
            return StandInServer.ok();
        });
        // type 0: my posts (postType 1 my video posts, otherwise my picture posts); type 1: the
        // posts I replied to.
        s.userRoute("forums/getListAboutMeByPage", c -> {
            int me = id(c.user);
            if (c.str("type").equals("1")) {
                List<Integer> ids = new ArrayList<>();
                for (JsonObject r : rows(s, "replies", r -> r.get("replyPersonId").getAsInt() == me)) {
                    if (!ids.contains(r.get("postId").getAsInt())) {
                        ids.add(r.get("postId").getAsInt());
                    }
                }
                return postPage(s, c, p -> ids.contains(p.get("postId").getAsInt()));
            }
            String postType = c.str("postType").equals("1") ? "1" : "0";
            return postPage(s, c, p -> p.get("floorHostId").getAsInt() == me && p.get("postType").getAsString().equals(postType));
        });
        s.userRoute("forums/getCollectionsByPage", c -> postPage(s, c, p -> !rows(s, "postCollections",
                x -> x.get("postId").getAsInt() == p.get("postId").getAsInt() && x.get("userId").getAsInt() == id(c.user)).isEmpty()));
        s.route("forums/postThemeList", c -> {
            JsonArray themes = new JsonArray();
            for (JsonObject t : rows(s, "postThemes", t -> c.str("all").equals("true") || t.get("themeStatus").getAsBoolean())) {
                themes.add(s.abs(t));
            }
            JsonObject r = StandInServer.ok();
            r.add("postThemes", themes);
            return r;
        });
        s.userRoute("forums/posting", c -> {
            String content = c.str("postContent");
            if (content.trim().isEmpty()) {
                return StandInServer.fail("04004", "The post has no content.");
            }
            JsonObject p = new JsonObject();
            int id = nextId(s, "posts", "postId");
            p.addProperty("postId", id);
            p.addProperty("floorHostId", id(c.user));
            p.addProperty("postTitle", c.str("postTitle"));
            p.addProperty("postContent", content);
            p.addProperty("postTheme", c.str("postTheme").isEmpty() ? "0" : c.str("postTheme"));
            p.addProperty("postThemeId", Integer.parseInt(c.str("postThemeId").isEmpty() ? "0" : c.str("postThemeId")));
            p.addProperty("postType", Integer.parseInt(c.str("postType").isEmpty() ? "0" : c.str("postType")));
            JsonArray imgs = new JsonArray();
            JsonArray files = c.body.has("imgs") ? c.body.getAsJsonArray("imgs") : new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                imgs.add("img/post" + id + "_" + i + ".png");
            }
            p.add("imgs", imgs);
            p.addProperty("postingTime", System.currentTimeMillis());
            p.addProperty("pageViews", 0);
            s.array("posts").add(p);
            return StandInServer.ok();
        });
        s.route("listLabel", c -> {
            JsonObject r = StandInServer.ok();
            r.add("rows", page(s.abs(s.array("labels")).getAsJsonArray(), c));
            return r;
        });
        // The former home page's two video cards: the newest activity videos, as previous videos.
        s.route("user/homeListVideo", c -> {
            List<JsonObject> videos = rows(s, "activityVideos", v -> true);
            videos.sort((a, b) -> Long.compare(b.get("uploadTime").getAsLong(), a.get("uploadTime").getAsLong()));
            JsonArray dtos = new JsonArray();
            for (JsonObject v : videos.subList(0, Math.min(2, videos.size()))) {
                JsonObject d = new JsonObject();
                d.addProperty("videoPicture", v.get("videoCover").getAsString());
                d.addProperty("videoTitle", v.get("videoTitle").getAsString());
                d.addProperty("playStatus", -1);
                dtos.add(s.abs(d));
            }
            JsonObject date = new JsonObject();
            date.addProperty("type", -1);
            JsonObject r = StandInServer.ok();
            r.add("slotDateDTO", date);
            r.add("dtos", dtos);
            r.addProperty("past", true);
            return r;
        });
        // The user's unused tickets and booked clips (none for a guest).
        s.route("getTicketSlotNum", c -> {
            int me = c.user == null ? -1 : id(c.user);
            JsonObject r = StandInServer.ok();
            r.addProperty("ticketNum", String.valueOf(rows(s, "myTickets", t -> t.get("userId").getAsInt() == me
                    && t.get("status").getAsString().equals("unused")).size()));
            r.addProperty("slotNum", String.valueOf(rows(s, "tvClips", t -> t.has("ownerId") && t.get("ownerId").getAsInt() == me).size()));
            return r;
        });
        s.userRoute("user/listMessageType", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : rows(s, "pushTypes", t -> true)) {
                List<JsonObject> mine = messages(s, c, t.get("pushTypeId").getAsString());
                JsonObject r = t.deepCopy();
                int unread = 0;
                for (JsonObject m : mine) {
                    unread += m.get("read").getAsBoolean() ? 0 : 1;
                }
                r.addProperty("unreadNum", unread);
                r.addProperty("content", mine.isEmpty() ? "" : mine.get(0).get("content").getAsString());
                r.addProperty("createTime", mine.isEmpty() ? 0 : mine.get(0).get("createTime").getAsLong());
                list.add(s.abs(r));
            }
            JsonObject r = StandInServer.ok();
            r.add("list", list);
            return r;
        });
        s.userRoute("user/listMessage", c -> {
            List<JsonObject> types = rows(s, "pushTypes", t -> t.get("pushTypeId").getAsString().equals(c.str("pushTypeId")));
            if (types.isEmpty()) {
                return StandInServer.fail("04005", "no such message type");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject m : messages(s, c, c.str("pushTypeId"))) {
                JsonObject r = new JsonObject();
                r.addProperty("title", m.get("title").getAsString());
                r.addProperty("content", m.get("content").getAsString());
                r.addProperty("createTime", m.get("createTime").getAsLong());
                rows.add(r);
            }
            JsonObject r = StandInServer.ok();
            r.add("pushType", types.get(0));
            r.add("rows", page(rows, c));
            return r;
        });
        s.userRoute("user/readMessageType", c -> {
            for (JsonObject m : messages(s, c, c.str("pushTypeId"))) {
                m.addProperty("read", true);
            }
            return StandInServer.ok();
        });
        s.userRoute("user/readMessageAll", c -> {
            for (JsonObject m : messages(s, c, null)) {
                m.addProperty("read", true);
            }
            return StandInServer.ok();
        });
    }

    /**
     * Whether an activity video passes the search: "keyword" (a leading "#" left out) found in its
     * title or one of its labels' titles, and "labelId" among its labels; an empty one passes.
     */
    static boolean searchMatch(StandInServer s, JsonObject v, StandInServer.Call c) {
        String word = c.str("keyword").replaceFirst("^#", "").trim().toLowerCase();
        JsonArray labels = v.has("labelIds") ? v.getAsJsonArray("labelIds") : new JsonArray();
        boolean found = v.get("videoTitle").getAsString().toLowerCase().contains(word);
        for (JsonObject l : rows(s, "labels", l -> labels.contains(l.get("labelId")))) {
            found |= l.get("title").getAsString().toLowerCase().contains(word);
        }
        return found && (c.str("labelId").isEmpty() || labels.contains(new com.google.gson.JsonPrimitive(c.str("labelId"))));
    }

    /** The user's messages of one type (all types for null), newest first. */
    private static List<JsonObject> messages(StandInServer s, StandInServer.Call c, String type) {
        List<JsonObject> list = rows(s, "messages", m -> m.get("userId").getAsInt() == id(c.user)
                && (type == null || m.get("type").getAsString().equals(type)));
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return list;
    }

    /** A like ("type" 0) or its undoing (1) of an activity video, by "videoId". */
    private static JsonElement videoLiked(StandInServer s, StandInServer.Call c) {
        for (JsonObject v : rows(s, "activityVideos", v -> v.get("activityVideoId").getAsString().equals(c.str("videoId")))) {
            JsonArray by = v.getAsJsonArray("likedBy");
            boolean like = c.str("type").equals("0");
            if (like != by.contains(c.user.get("userId"))) {
                if (like) {
                    by.add(c.user.get("userId"));
                } else {
                    by.remove(c.user.get("userId"));
                }
                v.addProperty("numOfLike", v.get("numOfLike").getAsInt() + (like ? 1 : -1));
            }
            return StandInServer.ok();
        }
        return StandInServer.fail("04001", "no such video");
    }

    /** A like or collect ("type" 0, the current state "not yet") or its undoing ("type" 1). */
    private static JsonElement mark(StandInServer s, StandInServer.Call c, String table) {
        JsonObject p = post(s, c.str("postId"));
        if (p == null) {
            return StandInServer.fail("04001", "no such post");
        }
        int me = id(c.user);
        List<JsonObject> mine = rows(s, table, x -> x.get("postId").getAsInt() == p.get("postId").getAsInt() && x.get("userId").getAsInt() == me);
        if (c.str("type").equals("0") && mine.isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("postId", p.get("postId").getAsInt());
            m.addProperty("userId", me);
            m.addProperty("time", System.currentTimeMillis());
            s.array(table).add(m);
        } else if (c.str("type").equals("1")) {
            for (JsonObject m : mine) {
                s.array(table).remove(m);
            }
        }
        return StandInServer.ok();
    }

    private static JsonElement reply(StandInServer s, StandInServer.Call c, String content) {
        JsonObject p = post(s, c.str("postId"));
        if (p == null) {
            return StandInServer.fail("04001", "no such post");
        }
        if (content.trim().isEmpty()) {
            return StandInServer.fail("04004", "The reply has no content.");
        }
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("replyId", nextId(s, "replies", "replyId"));
        r.addProperty("postId", p.get("postId").getAsInt());
        r.addProperty("replyPersonId", id(c.user));
        r.addProperty("answerContent", content);
        r.addProperty("replyTime", now);
        s.array("replies").add(r);
        if (p.get("floorHostId").getAsInt() != id(c.user)) {
            JsonObject n = new JsonObject();
            n.addProperty("noticeId", nextId(s, "notices", "noticeId"));
            n.addProperty("userId", p.get("floorHostId").getAsInt());
            n.addProperty("postId", p.get("postId").getAsInt());
            n.addProperty("time", now);
            n.addProperty("read", false);
            s.array("notices").add(n);
        }
        JsonObject res = StandInServer.ok();
        res.add("reply", replyView(s, c, r, p));
        return res;
    }

    private static JsonObject replies(StandInServer s, StandInServer.Call c) {
        JsonObject p = post(s, c.str("postId"));
        if (p == null) {
            return StandInServer.fail("04001", "no such post");
        }
        List<JsonObject> list = rows(s, "replies", r -> r.get("postId").getAsInt() == p.get("postId").getAsInt());
        list.sort((a, b) -> Long.compare(b.get("replyTime").getAsLong(), a.get("replyTime").getAsLong()));
        JsonArray all = new JsonArray();
        for (JsonObject r : list) {
            all.add(replyView(s, c, r, p));
        }
        JsonObject res = StandInServer.ok();
        JsonObject post = postView(s, c, p);
        res.add("post", post);
        res.add("praised", post.get("praised"));
        res.add("collected", post.get("collected"));
        res.add("replies", page(all, c));
        res.add("rows", page(all, c));
        return res;
    }

    /**
     * A guest's post (theme "T", in the guest post list) with what the app sent: a title and
     * content where the post screen sends them, none from the phone check. Its author is no member
     * (floorHostId 0): the phone stands as the name, all but its last four digits hidden.
     */
    static void guestPost(StandInServer s, StandInServer.Call c, String phone) {
        JsonObject p = new JsonObject();
        p.addProperty("postId", nextId(s, "posts", "postId"));
        p.addProperty("floorHostId", 0);
        p.addProperty("floorHostName", phone.replaceAll("\\d(?=\\d{4})", "*"));
        p.addProperty("userPhone", phone);
        p.addProperty("postTitle", c.str("postTitle"));
        p.addProperty("postContent", c.str("postContent"));
        p.addProperty("postTheme", "T");
        p.addProperty("postThemeId", 0);
        p.addProperty("postType", 0);
        p.add("imgs", new JsonArray());
        p.addProperty("postingTime", System.currentTimeMillis());
        p.addProperty("pageViews", 0);
        p.addProperty("language", c.str("language"));
        p.addProperty("uiId", c.str("uiId"));
        s.array("posts").add(p);
    }

    private static JsonObject postDetail(StandInServer s, StandInServer.Call c) {
        JsonObject p = post(s, c.str("postId"));
        for (JsonObject v : rows(s, "posts", x -> !c.str("videoId").isEmpty() && x.has("videoId")
                && x.get("videoId").getAsString().equals(c.str("videoId")))) {
            p = v;
        }
        if (p == null) {
            return StandInServer.fail("04001", "no such post");
        }
        JsonObject r = StandInServer.ok();
        r.add("post", postView(s, c, p));
        return r;
    }

    /** One page of the posts that pass the filter, newest first, leaving out blocked authors. */
    static JsonObject postPage(StandInServer s, StandInServer.Call c, Predicate<JsonObject> filter) {
        List<JsonObject> list = rows(s, "posts", p -> filter.test(p) && (c.user == null || rows(s, "blocks",
                b -> b.get("userId").getAsInt() == id(c.user) && b.get("blockedUserId").getAsInt() == p.get("floorHostId").getAsInt()).isEmpty()));
        list.sort((a, b) -> Long.compare(b.get("postingTime").getAsLong(), a.get("postingTime").getAsLong()));
        JsonArray posts = new JsonArray();
        for (JsonObject p : list) {
            posts.add(postView(s, c, p));
        }
        JsonObject r = StandInServer.ok();
        r.add("posts", page(posts, c));
        return r;
    }

    /** A post as the app reads it, with its counts and the calling user's marks. */
    private static JsonObject postView(StandInServer s, StandInServer.Call c, JsonObject p) {
        int postId = p.get("postId").getAsInt();
        JsonObject v = p.deepCopy();
        JsonObject author = p.get("floorHostId").getAsInt() == 0 ? null : user(s, p.get("floorHostId").getAsInt());
        v.addProperty("floorHostName", author == null ? p.get("floorHostName").getAsString() : author.get("userName").getAsString());
        v.addProperty("picture", author == null ? "" : author.get("userPortrait").getAsString());
        v.add("postDate", ago(p.get("postingTime").getAsLong()));
        v.addProperty("numOfLike", rows(s, "postLikes", l -> l.get("postId").getAsInt() == postId).size());
        v.addProperty("numOfPosts", rows(s, "replies", r -> r.get("postId").getAsInt() == postId).size());
        int me = c.user == null ? -1 : id(c.user);
        v.addProperty("praised", rows(s, "postLikes", l -> l.get("postId").getAsInt() == postId && l.get("userId").getAsInt() == me).isEmpty() ? 0 : 1);
        v.addProperty("collected", rows(s, "postCollections", l -> l.get("postId").getAsInt() == postId && l.get("userId").getAsInt() == me).isEmpty() ? 0 : 1);
        v.addProperty("self", p.get("floorHostId").getAsInt() == me);
        v.addProperty("betop", false);
        v.addProperty("deleteStatus", false);
        v.addProperty("postReviewStatus", 1);
        return (JsonObject) s.abs(v);
    }

    private static JsonObject replyView(StandInServer s, StandInServer.Call c, JsonObject r, JsonObject p) {
        JsonObject v = r.deepCopy();
        JsonObject u = user(s, r.get("replyPersonId").getAsInt());
        v.addProperty("repliedId", 0);
        v.addProperty("replySource", "");
        v.addProperty("replyPersonName", u.get("userName").getAsString());
        v.addProperty("userPortrait", u.get("userPortrait").getAsString());
        v.addProperty("replyPortrait", u.get("userPortrait").getAsString());
        v.addProperty("amountOfLike", 0);
        v.addProperty("amountOfDislike", 0);
        v.addProperty("self", c.user != null && r.get("replyPersonId").getAsInt() == id(c.user));
        v.addProperty("floorHost", r.get("replyPersonId").getAsInt() == p.get("floorHostId").getAsInt());
        v.add("replyDate", ago(r.get("replyTime").getAsLong()));
        return (JsonObject) s.abs(v);
    }

    /** How long ago, as the app's lists show it: {type: JUST, MINUTE_AGO, ..., num}. */
    private static JsonObject ago(long time) {
        long sec = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        String[] types = {"MINUTE_AGO", "HOUR_AGO", "DAY_AGO", "MONTH_AGO", "YEAR_AGO"};
        long[] units = {60, 3600, 86400, 86400L * 30, 86400L * 365};
        JsonObject d = new JsonObject();
        d.addProperty("type", "JUST");
        d.addProperty("num", 0);
        for (int i = 0; i < units.length; i++) {
            if (sec >= units[i]) {
                d.addProperty("type", types[i]);
                d.addProperty("num", sec / units[i]);
            }
        }
        return d;
    }

    /** The rows of page "currentPage" (from 1; 0 is the first page too) of size "pageSize". */
    private static JsonArray page(JsonArray all, StandInServer.Call c) {
        int size = c.str("pageSize").isEmpty() ? all.size() : Integer.parseInt(c.str("pageSize"));
        int from = c.str("currentPage").isEmpty() ? 0 : Math.max(0, Integer.parseInt(c.str("currentPage")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static List<JsonObject> rows(StandInServer s, String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.array(table)) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject post(StandInServer s, String postId) {
        List<JsonObject> p = rows(s, "posts", x -> x.get("postId").getAsString().equals(postId));
        return p.isEmpty() ? null : p.get(0);
    }

    private static JsonObject user(StandInServer s, int userId) {
        return rows(s, "users", u -> id(u) == userId).get(0);
    }

    private static int id(JsonObject user) {
        return user.get("userId").getAsInt();
    }

    private static int nextId(StandInServer s, String table, String key) {
        int max = 0;
        for (JsonElement e : s.array(table)) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }
}
