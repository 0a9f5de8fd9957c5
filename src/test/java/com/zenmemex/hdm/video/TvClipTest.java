package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.HostDetailsActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.Video4DetailsActivity;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.widget.ListPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * The TV clips of a day's slot (Video4Fragment, the community tab's "S" page): like and tip a clip,
 * watch a clip (Video4DetailsActivity) and a host's clip (HostDetailsActivity).
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the slot's page shows its date row, hosts and live strip above the clips
@Config(qualifiers = "w411dp-h1600dp")
public class TvClipTest {

    /**
     * Created again in each setUp; its data is edited before the app starts and read back after
     * taps.
     */
    private StandInServer server;
    /**
     * Controllers of the screens opened through open, wound down in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private MainActivity main;
    /**
     * The home screen's decor view, under which row searches for titles.
     */
    private View root;

    /** Ann's two clips aired in the slot now on air; Ben, with 100 g, on the slot's page. */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Both clips are edited before the app starts, so the first load already sees them as
        // aired.
        aired("30301", 501);
        aired("30302", 502);
        // Ben is the second user; likeUnlikeAndTipAClip reads his goldbox back after the tip.
        server.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("goldbox", 100);
        AppHost.startAndAgree();
        AppHost.logIn("66123457", "password2");
        main = open(MainActivity.class);
        // Drains every started intent queued so far, so the next AppHost.next returns only what
        // the tests' own taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens that the start and the login opened
        }
        root = main.getWindow().getDecorView();
        // Waits for at least two categories, then taps the second one at position 1 to reach the
        // slot's page.
        GridView categories = main.findViewById(R.id.gv_them);
        AppHost.idleUntil(() -> categories.getChildCount() > 1, 10000);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // This wait allows 20000 where most others allow 10000, for the slot's page and its clips
        // to load.
        AppHost.idleUntil(() -> AppHost.text(root, "30301.Lotus pond") != null, 20000);
    }

    @After
    public void tearDown() {
        // the home screens close, so that their timers stop
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void likeUnlikeAndTipAClip() throws Exception {
        // Liking moves the row's count from 0 to 1, and a second tap moves it back to 0; row is
        // looked up again inside each wait.
        row("30301.Lotus pond").findViewById(R.id.iv_zan).performClick();
        AppHost.idleUntil(() -> "1".equals(text(row("30301.Lotus pond"), R.id.tv_play_num)), 10000);
        row("30301.Lotus pond").findViewById(R.id.iv_zan).performClick();
        AppHost.idleUntil(() -> "0".equals(text(row("30301.Lotus pond"), R.id.tv_play_num)), 10000);

        // The tip goes through RewardDialog's exit button and then through the negative button of
        // the alert that follows.
        row("30302.Night market").findViewById(R.id.tv_award).performClick();
        RewardDialog dialog = (RewardDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The tip count reaches 10 while Ben's goldbox falls from 100 to 90, which is the 10 the
        // tip took.
        AppHost.idleUntil(() -> "10".equals(text(row("30302.Night market"), R.id.tv_reply_num)), 10000);
        assertEquals(90, server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("goldbox").getAsInt());
    }

    @Test
    public void watchAClip() throws Exception {
        // Tapping the row itself opens the clip's player, with the clip's id as the clipId extra.
        row("30301.Lotus pond").performClick();
        Video4DetailsActivity clip = (Video4DetailsActivity) AppHost.next(main);
        assertEquals("30301", clip.getIntent().getStringExtra("clipId"));
        AppHost.idleUntil(() -> ListPlay.get(clip).getAliyunVodPlayerView().isPlaying(), 10000);
        // Ann's name shows because aired made her the owner of the clip.
        AppHost.idleUntil(() -> AppHost.text(clip.getWindow().getDecorView(), "Ann") != null, 10000);
        // the reply bar: an empty reply is refused
        clip.findViewById(R.id.ll_commit).performClick();
        ((EditText) clip.findViewById(R.id.et_post_details_reply)).setText(" ");
        // A reply of a single space counts as empty, so the enter_a_response toast shows.
        clip.findViewById(R.id.tv_post_details_reply).performClick();
        AppHost.idleUntil(() -> clip.getString(R.string.enter_a_response).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void watchAHostsClip() throws Exception {
        GridView hosts = main.findViewById(R.id.gv_host);
        // Two hosts show; the second host's video opens clip 30302.
        AppHost.idleUntil(() -> hosts.getChildCount() == 2, 10000);
        hosts.getChildAt(1).findViewById(R.id.iv_video).performClick();
        HostDetailsActivity host = (HostDetailsActivity) AppHost.next(main);
        AppHost.idleUntil(() -> ListPlay.get(host).getAliyunVodPlayerView().isPlaying(), 10000);
        assertEquals("30302", host.getIntent().getStringExtra("clipId"));
        // a reply on the clip is taken: the reply bar empties
        host.findViewById(R.id.ll_commit).performClick();
        EditText reply = host.findViewById(R.id.et_post_details_reply);
        reply.setText("Lovely");
        host.findViewById(R.id.tv_post_details_reply).performClick();
        // The reply is taken once the reply bar's text is empty.
        AppHost.idleUntil(() -> reply.getText().length() == 0, 10000);
    }

    /** The clip, bought by Ann, airs her video, which passed review. */
    private void aired(String clipId, int videoId) {
        // Changes only the first clip whose clipId matches and then returns; a clipId that is not
        // found fails setUp with an AssertionError.
        for (JsonElement e : server.data().getAsJsonArray("tvClips")) {
            JsonObject clip = e.getAsJsonObject();
            if (clip.get("clipId").getAsString().equals(clipId)) {
                clip.addProperty("ownerId", 1001);
                clip.addProperty("videoId", videoId);
                clip.addProperty("reviewStatus", "PASS");
                return;
            }
        }
        throw new AssertionError("no clip " + clipId);
    }

    /**
     * Climbs from the view showing the title to its nearest view with a click listener, starting
     * with that view itself; a title that is not shown fails the assert.
     */
    private View row(String title) {
        View v = AppHost.text(root, title);
        assertNotNull(title, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Trimmed text of the TextView with that id under v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }
}
