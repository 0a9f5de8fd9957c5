package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.BackReviewActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.activity.MyVideoAndPostActivity;
import com.zenmemex.hdm.activity.UnderReviewActivity;
import com.zenmemex.hdm.activity.VideoDetail2Activity;
import com.zenmemex.hdm.activity.VideoDetailActivity;
import com.zenmemex.hdm.widget.ListPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * One member's activity videos: my own by review status (MyVideoFragment, UnderReviewActivity,
 * BackReviewActivity) and another member's (MyVideo2Fragment in MyTimeVideo1Activity).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberVideosTest {

    /**
     * Created again in each setUp; tests read, edit and reroute its data, and tearDown stops it.
     */
    private StandInServer server;
    /**
     * Controllers of the screens opened through open, wound down in tearDown in the order they
     * were opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndAgree();
    }

    @After
    public void tearDown() {
        // the home screens close, so that their timers stop
        for (ActivityController<?> screen : screens) {
            // Runs each controller down through pause, stop and destroy, the reverse of what setup
            // brought it up through.
            screen.pause().stop().destroy();
        }
        // Stopped only after every recorded screen is destroyed.
        server.stop();
    }

    /**
     * Builds the screen and runs it through create to resume, then records its controller for
     * tearDown; screens built straight with Robolectric.buildActivity are not recorded and are not
     * wound down.
     */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void myVideosByReviewStatusAndDeletingOne() throws Exception {
        AppHost.logIn("66123456", "password1");
        MyVideoAndPostActivity mine = Robolectric.buildActivity(MyVideoAndPostActivity.class).setup().get();
        // the pending and declined tiles in front of the one passed video
        RecyclerView grid = mine.findViewById(R.id.rv);
        // Three tiles: index 0 is pending, 1 declined and 2 the passed video, and the taps below
        // rely on this order.
        AppHost.idleUntil(() -> grid.getChildCount() == 3, 10000);
        assertEquals(mine.getString(R.string.verifying), text(grid.getChildAt(0), R.id.tv_stuts));
        assertEquals(mine.getString(R.string.declined), text(grid.getChildAt(1), R.id.tv_stuts));

        // The declined tile opens BackReviewActivity, and the tap target in its single row shows
        // the decline reason as the latest alert's message.
        grid.getChildAt(1).performClick();
        BackReviewActivity declined = (BackReviewActivity) AppHost.next(mine);
        RecyclerView back = declined.findViewById(R.id.rv);
        AppHost.idleUntil(() -> back.getChildCount() == 1, 10000);
        back.getChildAt(0).findViewById(R.id.tv_stuts_num_yuanm).performClick();
        assertEquals("The picture is too shaky to air.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The pending tile opens UnderReviewActivity; its one row opens the player, with the
        // video's title passed as the "title" extra.
        grid.getChildAt(0).performClick();
        UnderReviewActivity pending = (UnderReviewActivity) AppHost.next(mine);
        RecyclerView under = pending.findViewById(R.id.rv);
        AppHost.idleUntil(() -> under.getChildCount() == 1, 10000);
        under.getChildAt(0).performClick();
        VideoDetailActivity play = (VideoDetailActivity) AppHost.next(pending);
        assertEquals("Night market queue", play.getIntent().getStringExtra("title"));
        // Passes only once the player that ListPlay keeps for this screen reports that it is
        // playing.
        AppHost.idleUntil(() -> ListPlay.get(play).getAliyunVodPlayerView().isPlaying(), 10000);

        // Deleting the passed tile asks for confirmation first; only after the positive button
        // does the grid drop from 3 tiles to 2, and the server's activityVideos no longer hold an
        // entry whose activityVideoId is AV1.
        grid.getChildAt(2).findViewById(R.id.iv_img_delect).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> grid.getChildCount() == 2, 10000);
        for (JsonElement e : server.data().getAsJsonArray("activityVideos")) {
            assertTrue(!"AV1".equals(e.getAsJsonObject().get("activityVideoId").getAsString()));
        }
    }

    /**
     * Ben looks at Ann's videos from the community grid and likes one there: the like is hers,
     * and the grid's other rows keep their counts.
     */
    @Test
    public void anotherMembersVideos() throws Exception {
        // Ben is the second entry of the users array; his flag is set in the server's data before
        // he logs in or any screen opens.
        JsonObject ben = server.data().getAsJsonArray("users").get(1).getAsJsonObject();
        ben.addProperty("vipStatus", true);
        AppHost.logIn("66123457", "password2");
        MainActivity main = open(MainActivity.class);
        View root = main.getWindow().getDecorView();
        AppHost.idleUntil(() -> AppHost.text(root, "Harbour at dusk") != null, 10000);
        // The tap target inside the home row that shows Ann's video opens her video screen.
        row(root, "Harbour at dusk").findViewById(R.id.ll_into_my_video).performClick();
        MyTimeVideo1Activity ann = (MyTimeVideo1Activity) AppHost.next(main);
        AppHost.idleUntil(() -> AppHost.text(ann.getWindow().getDecorView(), "Harbour at dusk") != null, 10000);
        // Her award count and points total, as her screen shows them, after trimming.
        assertEquals("30", text(ann.getWindow().getDecorView(), R.id.tv_award_num));
        assertEquals("120", text(ann.getWindow().getDecorView(), R.id.tv_zong_fen));

        // Delays the detail reply, so it reaches a detail screen that is already built.
        slow("activity/getActivityVideoDetail");
        row(ann.getWindow().getDecorView(), "Harbour at dusk").performClick();
        VideoDetail2Activity detail = (VideoDetail2Activity) AppHost.next(ann);
        // The like count reads 12 before the tap and 13 after it.
        AppHost.idleUntil(() -> "12".equals(text(detail.getWindow().getDecorView(), R.id.tv_zan1)), 10000);
        detail.findViewById(R.id.ll_zan).performClick();
        AppHost.idleUntil(() -> "13".equals(text(detail.getWindow().getDecorView(), R.id.tv_zan1)), 10000);
        // Back on the home screen, another row's play count stays at 40, so the like changed only
        // the liked video.
        assertEquals("40", text(row(root, "Street food night"), R.id.tv_play_num));
    }

    /**
     * Trimmed text of the TextView with that id under v; the id must exist under v and belong to a
     * TextView, or the cast or call fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    /** The list row (the nearest clickable parent) that shows the text. */
    private static View row(View root, String text) {
        // AppHost.text finds the view that shows the text under root; if it finds none, the assert
        // fails with the text as its message.
        View v = AppHost.text(root, text);
        assertNotNull(text, v);
        // Climbs from the view showing the text to the first view with a click listener, starting
        // with that view itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The reply of the address comes over a network: not before the screen asking is built. */
    private void slow(String key) {
        // The current handler is captured before rerouting, so the new route can still answer with
        // it.
        StandInServer.Handler handler = server.handler(key);
        server.route(key, c -> {
            try {
                // Waits 500 ms before the usual reply; an interrupt ends the wait early and
                // restores the flag, and the reply is still sent.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler.handle(c);
        });
    }
}
