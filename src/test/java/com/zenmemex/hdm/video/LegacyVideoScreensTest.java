/*
 * Opens each screen straight from an intent with open(), after setUp has started the server,
 * agreed and logged in. It follows the taps from a grid into its pager and from a post into its
 * replies. The checks wait for rows to load from the server's data, then read text from the
 * screens' views.
 */
package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.UserPensonActivity;
import com.zenmemex.hdm.activity.VideoDetailList1Activity;
import com.zenmemex.hdm.activity.VideoDetailList3Activity;
import com.zenmemex.hdm.activity.VideoPlayListActivity;
import com.zenmemex.hdm.activity.VideoReplyActivity;
import com.zenmemex.hdm.activity.VideoVoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * The legacy video screens that nothing in the app starts, opened by the host: the audition's vote
 * grid (VideoVoteActivity) with its full-screen pager (VideoDetailList1Activity), the empty play
 * list (VideoPlayListActivity), and a member's video posts (from UserPensonActivity) in their
 * full-screen pager (VideoDetailList3Activity) with a post's replies (VideoReplyActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyVideoScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Agreeing and logging in run before every test, so each screen is opened by a logged-in
        // user.
        AppHost.startAndAgree();
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void voteGridOpensItsPager() throws Exception {
        VideoVoteActivity vote = open(VideoVoteActivity.class, new Intent());
        // getRefreshableView gives the GridView inside the pull-to-refresh wrapper; its rows are
        // that GridView's children.
        GridView grid = vote.<PullToRefreshGridView>findViewById(R.id.gv_video_vote).getRefreshableView();
        // Waits until the grid has laid out three rows.
        AppHost.idleUntil(() -> grid.getChildCount() == 3, 10000);
        assertNotNull(AppHost.text(grid, "Street food night"));
        // Taps the second row (position 1, id 1), which opens the full-screen pager.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        VideoDetailList1Activity pager = (VideoDetailList1Activity) AppHost.next(vote);
        // The pager's adapter holds as many items as the grid has rows, three.
        assertEquals(3, pager.<RecyclerView>findViewById(R.id.recycler).getAdapter().getItemCount());

        VideoPlayListActivity list = open(VideoPlayListActivity.class, new Intent());
        // The play list's recycler is shown even though nothing is in it.
        assertTrue(list.findViewById(R.id.recycler).isShown());
    }

    @Test
    public void videoPostsPagerOpensAPostsReplies() throws Exception {
        // A reply to post 3 by user 1002 is added before any screen loads, so the replies screen
        // can list it.
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", 2);
        reply.addProperty("postId", 3);
        reply.addProperty("replyPersonId", 1002);
        reply.addProperty("answerContent", "Which night market?");
        reply.addProperty("replyTime", System.currentTimeMillis());
        server.data().getAsJsonArray("replies").add(reply);
        // hostId is passed as a string and selects user 1001's posts.
        UserPensonActivity ann = open(UserPensonActivity.class, new Intent().putExtra("hostId", "1001"));
        GridView posts = ann.<PullToRefreshGridView>findViewById(R.id.gv_video).getRefreshableView();
        // The grid must settle on one row, the post that is tapped next.
        AppHost.idleUntil(() -> posts.getChildCount() == 1, 10000);
        posts.performItemClick(posts.getChildAt(0), 0, 0);
        VideoDetailList3Activity pager = (VideoDetailList3Activity) AppHost.next(ann);
        View page = pager.getWindow().getDecorView();
        // The pager page shows "Night market walk" and its author's name once the post's data
        // arrives.
        AppHost.idleUntil(() -> AppHost.text(page, "Night market walk") != null, 10000);
        assertNotNull(AppHost.text(page, "Ann"));

        // iv_video_replay on the page opens the replies screen, which must list the reply added
        // above.
        page.findViewById(R.id.iv_video_replay).performClick();
        VideoReplyActivity replies = (VideoReplyActivity) AppHost.next(pager);
        AppHost.idleUntil(() -> AppHost.text(replies.getWindow().getDecorView(), "Which night market?") != null, 10000);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // Extras are copied onto a new intent that names the screen, so callers can pass a bare
        // Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
