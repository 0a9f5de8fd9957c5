/*
 * Runs the activity-video screens end to end against a StandInServer. The tests read and change
 * its JSON data (users, activityVideos) to check both what the screens show and what they send
 * back. Most tests go through grid(), which gives user 1001 membership and a 100 g gold box,
 * agrees, logs in and waits for the community grid. The helpers find list rows by their text and
 * tap them, and confirm() presses the alert dialog's confirm button. Every controller opened
 * through open() is kept in screens and closed before the server stops.
 */
package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.JbActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.VideoDetail2Activity;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.widget.ListPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * Activity videos: the community tab's grid (Video5Fragment), a video's screen
 * (VideoDetail2Activity) with its intro, comments and tips, and the tip dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoTest {

    private StandInServer server;
    /**
     * Controllers of the screens opened in a test, closed in tearDown in the order they were
     * opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // the home screens close, so that their timers stop
        for (ActivityController<?> screen : screens) {
            // Each controller goes through pause, stop and destroy, the order an activity follows
            // when it closes.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        // Registered so that tearDown closes it; a screen built directly must be added by hand, as
        // the report test does.
        screens.add(controller);
        return controller.get();
    }

    /** Ann, a member with 100 g in her gold box, logged in, on the community tab's grid. */
    private MainActivity grid() throws Exception {
        // The user's object in the server's data is changed before login, so these values are
        // already in place when the app asks for them.
        JsonObject ann = user(1001);
        ann.addProperty("vipStatus", true);
        ann.addProperty("goldbox", 100);
        AppHost.startAndAgree();
        AppHost.logIn("66123456", "password1");
        MainActivity main = open(MainActivity.class);
        AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), "Harbour at dusk") != null, 10000);
        return main;
    }

    @Test
    public void watchLikeAndCommentAnActivityVideo() throws Exception {
        MainActivity main = grid();
        // Set up before the tap, so the detail reply comes 500 ms late, after the detail screen is
        // built.
        slow("activity/getActivityVideoDetail");
        clickRow(main.getWindow().getDecorView(), "Harbour at dusk");
        VideoDetail2Activity detail = (VideoDetail2Activity) AppHost.next(main);
        // tv_zan1 reads 12 and tv_commit reads 1, both from the server's data before the test
        // changes anything.
        AppHost.idleUntil(() -> "12".equals(text(detail, R.id.tv_zan1)), 10000);
        assertEquals("1", text(detail, R.id.tv_commit));
        AppHost.idleUntil(() -> ListPlay.get(detail).getAliyunVodPlayerView().isPlaying(), 10000);
        // the screen's view of the video is counted
        JsonObject video = server.data().getAsJsonArray("activityVideos").get(0).getAsJsonObject();
        // has() covers the first polls, before the server has written any pageViews; the count
        // must reach exactly 1 for this one screen.
        AppHost.idleUntil(() -> video.has("pageViews") && video.get("pageViews").getAsInt() == 1, 10000);

        // A like raises tv_zan1 from 12 to 13 and adds user 1001 to the video's likedBy list.
        detail.findViewById(R.id.ll_zan).performClick();
        AppHost.idleUntil(() -> "13".equals(text(detail, R.id.tv_zan1)), 10000);
        assertTrue(server.data().getAsJsonArray("activityVideos").get(0).getAsJsonObject()
                .getAsJsonArray("likedBy").toString().contains("1001"));

        detail.findViewById(R.id.ll_commit).performClick();
        // the screen's own reply bar, beside its pager (the comments page has one of its own)
        android.view.ViewGroup screen = (android.view.ViewGroup) detail.findViewById(R.id.main_content).getParent();
        // Only the screen's direct children are checked, so a bar with the same id deeper in the
        // tree is not picked; the last match wins.
        View bar = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            bar = screen.getChildAt(i).getId() == R.id.ll_my_replay ? screen.getChildAt(i) : bar;
        }
        EditText reply = bar.findViewById(R.id.et_post_details_reply);
        // A reply made only of spaces is refused with the enter_a_response toast.
        reply.setText("  ");
        bar.findViewById(R.id.tv_post_details_reply).performClick();
        AppHost.idleUntil(() -> detail.getString(R.string.enter_a_response).equals(ShadowToast.getTextOfLatestToast()), 5000);
        reply.setText("Beautiful");
        bar.findViewById(R.id.tv_post_details_reply).performClick();
        // A posted reply raises the count from 1 to 2, appears on the screen and empties the
        // field.
        AppHost.idleUntil(() -> "2".equals(text(detail, R.id.tv_commit)), 10000);
        AppHost.idleUntil(() -> AppHost.text(detail.getWindow().getDecorView(), "Beautiful") != null, 10000);
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void tipFromTheGridIsPaidFromTheBalance() throws Exception {
        MainActivity main = grid();
        View row = row(main.getWindow().getDecorView(), "Harbour at dusk");
        row.findViewById(R.id.tv_award).performClick();
        // The tip opens a RewardDialog; pressing exitButton without typing an amount pays the
        // dialog's default amount.
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitButton).performClick();
        confirm();
        AppHost.idleUntil(() -> !dialog.isShowing(), 10000);
        // A 100 g balance less the default tip leaves 90 g, so that default is 10 g.
        assertEquals(90, user(1001).get("goldbox").getAsInt());
        // The row's tv_reply_num is read trimmed and must become 40 after the tip.
        AppHost.idleUntil(() -> "40".equals(((TextView) row.findViewById(R.id.tv_reply_num)).getText().toString().trim()), 10000);

        // 100 g more than the 90 g left: refused, the dialog stays.
        row.findViewById(R.id.tv_award).performClick();
        RewardDialog second = (RewardDialog) ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_other)).setText("100");
        second.findViewById(R.id.exitButton).performClick();
        confirm();
        AppHost.idleUntil(() -> "Insufficient balance.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(second.isShowing());
        assertEquals(90, user(1001).get("goldbox").getAsInt());
    }

    @Test
    public void blockingAnAuthorHidesTheirVideos() throws Exception {
        MainActivity main = grid();
        clickRow(main.getWindow().getDecorView(), "Street food night");
        VideoDetail2Activity detail = (VideoDetail2Activity) AppHost.next(main);
        detail.findViewById(R.id.iv_jb).performClick();
        detail.findViewById(R.id.tv_pb).performClick();
        confirm();
        AppHost.idleUntil(() -> detail.getString(R.string.blocked).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A second home screen is opened so that its grid is filled again after the block.
        MainActivity again = open(MainActivity.class);
        AppHost.idleUntil(() -> AppHost.text(again.getWindow().getDecorView(), "Harbour at dusk") != null, 10000);
        // Waiting for "Harbour at dusk" first shows the grid has loaded, so the missing "Street
        // food night" means it loaded without the blocked author's video.
        assertNull(AppHost.text(again.getWindow().getDecorView(), "Street food night"));
    }

    @Test
    public void reportAnActivityVideo() throws Exception {
        AppHost.startAndAgree();
        AppHost.logIn("66123456", "password1");
        // Ben's video, opened as the community grid opens it
        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoDetail2Activity.class).putExtra("videoVid", "vid-2")
                .putExtra("videoId", "AV2").putExtra("type", "24").putExtra("memberCode", "M1002").putExtra("position", 1);
        // Built directly from the intent, not through the grid, and added to screens by hand for
        // tearDown.
        ActivityController<VideoDetail2Activity> controller = Robolectric.buildActivity(VideoDetail2Activity.class, video).setup();
        screens.add(controller);
        VideoDetail2Activity detail = controller.get();
        detail.findViewById(R.id.iv_jb).performClick();
        detail.findViewById(R.id.tv_jb).performClick();
        JbActivity report = (JbActivity) AppHost.next(detail);
        ((RadioGroup) report.findViewById(R.id.radioGroup_gender)).check(R.id.radioButton_ad);
        report.findViewById(R.id.bt_confirm).performClick();
        // Waits for the report screen to finish, then checks its success toast.
        AppHost.idleUntil(report::isFinishing, 10000);
        assertEquals(report.getString(R.string.your_report_success), ShadowToast.getTextOfLatestToast());
        // the report panel closes
        assertEquals(View.GONE, detail.findViewById(R.id.rl_jb).getVisibility());
    }

    private JsonObject user(int id) {
        // Scans the server's users one by one by userId; an absent id throws AssertionError and so
        // fails the test.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    /** Taps the confirm button (the negative one) of the latest alert dialog. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static String text(android.app.Activity a, int id) {
        // Trims the view's text so that padded counts compare equal to plain digits.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** The list row (the nearest clickable parent) that shows the text. */
    private static View row(View root, String text) {
        View v = AppHost.text(root, text);
        assertNotNull(text, v);
        // The text view itself is returned when it already has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void clickRow(View root, String text) {
        // The first lookup only asserts that the row exists; the second finds it again to click
        // it.
        assertFalse(row(root, text) == null);
        row(root, text).performClick();
    }

    /** The reply of the address comes over a network: not before the screen asking is built. */
    private void slow(String key) {
        // The current handler is read before the route is replaced, so the wrapper calls the
        // original handler rather than itself.
        StandInServer.Handler handler = server.handler(key);
        server.route(key, c -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // If the sleep is interrupted, the interrupt flag is set again and the original
                // reply is still returned.
                Thread.currentThread().interrupt();
            }
            return handler.handle(c);
        });
    }
}
