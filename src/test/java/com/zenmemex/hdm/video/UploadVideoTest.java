package com.zenmemex.hdm.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MyVideoAndPostActivity;
import com.zenmemex.hdm.activity.SelectUploadVideoActivity;
import com.zenmemex.hdm.activity.VideoTitle2Activity;
import com.zenmemex.hdm.activity.VideoTitleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/**
 * The centre "+" tab's upload hub (VideoTakeFragment, SelectUploadVideoActivity), the recorder
 * stand-in, and titling and uploading its recording (VideoTitleActivity, VideoTitle2Activity)
 * through the VOD upload stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoTest {

    /**
     * Created again in each setUp; tests read and reroute it.
     */
    private StandInServer server;
    /**
     * Controllers of the screens opened through open, wound down in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndAgree();
        // the user allowed the camera, the microphone and the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // the home screens close, so that their timers stop
        for (ActivityController<?> screen : screens) {
            // Runs each recorded screen down through pause, stop and destroy.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Builds the screen and runs it to resume, then records it for tearDown.
     */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void theUploadTabSendsALoggedOutUserToLogIn() throws Exception {
        // This test has no logIn, so the user is logged out when the tab is tapped.
        MainActivity main = open(MainActivity.class);
        AppHost.tab(main, "Upload").performClick();
        assertTrue(AppHost.next(main) instanceof LoginActivity);
    }

    @Test
    public void recordTitleAndUploadAContestVideo() throws Exception {
        VideoTitle2Activity title = recorded(true);
        EditText name = title.findViewById(R.id.et_them);
        name.setText("A");
        title.findViewById(R.id.bt_video_title).performClick();
        // A one-letter title is refused with the post_title_num toast.
        AppHost.idleUntil(() -> title.getString(R.string.post_title_num).equals(ShadowToast.getTextOfLatestToast()), 5000);

        // A valid title sends the upload, and the app goes on to MainActivity with the success
        // toast.
        name.setText("Morning swim");
        title.findViewById(R.id.bt_video_title).performClick();
        assertTrue(AppHost.next(title) instanceof MainActivity);
        assertEquals(title.getString(R.string.upload_success_string), ShadowToast.getTextOfLatestToast());

        // The last upload's bytes field, once Base64-decoded, must match the recording file named
        // by the url extra byte for byte.
        JsonObject upload = last("videoUploads");
        byte[] recording = Files.readAllBytes(new File(title.getIntent().getStringExtra("url")).toPath());
        assertArrayEquals(recording, Base64.getDecoder().decode(upload.get("bytes").getAsString()));
        // The new activity video keeps its title and waits in PENDING review.
        JsonObject video = last("activityVideos");
        assertEquals("Morning swim", video.get("videoTitle").getAsString());
        assertEquals("PENDING", video.get("reviewStatus").getAsString());

        // my videos: two await review now
        MyVideoAndPostActivity mine = Robolectric.buildActivity(MyVideoAndPostActivity.class).setup().get();
        RecyclerView grid = mine.findViewById(R.id.rv);
        // Waits for any tile to show, then reads the first tile's count.
        AppHost.idleUntil(() -> grid.getChildCount() > 0, 10000);
        assertEquals("(2)", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_stuts_num)).getText().toString().trim());
    }

    @Test
    public void aFailedUploadLeavesNoVideo() throws Exception {
        VideoTitle2Activity title = recorded(false);
        // Counted before the send, so the check below can show that the failed upload added no
        // video.
        int before = server.data().getAsJsonArray("activityVideos").size();
        // the recording is gone before it is sent
        assertTrue(new File(title.getIntent().getStringExtra("url")).delete());
        ListView labels = title.findViewById(R.id.lv_search_key_word);
        ((EditText) title.findViewById(R.id.et_them)).setText("Morning swim");
        title.findViewById(R.id.bt_video_title).performClick();
        // The labels list is disabled while the upload runs and enabled again once the upload has
        // ended, here in failure.
        assertFalse(labels.isEnabled());
        AppHost.idleUntil(labels::isEnabled, 10000);
        // The upload record exists but has no bytes, no activity video is added, and the videos
        // array is absent or empty.
        assertFalse(last("videoUploads").has("bytes"));
        assertEquals(before, server.data().getAsJsonArray("activityVideos").size());
        assertFalse(server.data().has("videos") && server.data().getAsJsonArray("videos").size() > 0);
    }

    /** The upload's auth runs out before the file arrives: the upload goes on with fresh ones. */
    @Test
    public void anExpiredUploadAuthIsRenewed() throws Exception {
        VideoTitle2Activity title = recorded(false);
        // Captured before rerouting, so the wrapper can still answer with the usual handler.
        StandInServer.Handler upload = server.handler("vod/upload");
        // A one-element array, because the lambda needs a flag it can change from a variable that
        // is effectively final.
        boolean[] expired = {false};
        server.route("vod/upload", c -> {
            // Only the first upload call marks the latest upload record as expired; later calls
            // pass straight through.
            if (!expired[0]) {
                expired[0] = true;
                last("videoUploads").addProperty("expired", true);
            }
            return upload.handle(c);
        });
        ((EditText) title.findViewById(R.id.et_them)).setText("Morning swim");
        title.findViewById(R.id.bt_video_title).performClick();
        // The send still ends on MainActivity with the bytes stored and the video titled after the
        // expired auth.
        assertTrue(AppHost.next(title) instanceof MainActivity);
        assertTrue(last("videoUploads").has("bytes"));
        assertEquals("Morning swim", last("activityVideos").get("videoTitle").getAsString());
    }

    /**
     * Ann, a member, records a contest video from the "+" tab (or from the upload screen that the
     * tab opens); returns its title screen.
     */
    private VideoTitle2Activity recorded(boolean fromTab) throws Exception {
        // Ann is the first user; her member flag is set in the server's data before she logs in.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("vipStatus", true);
        AppHost.logIn("66123456", "password1");
        SelectUploadVideoActivity select;
        if (fromTab) {
            MainActivity main = open(MainActivity.class);
            // Drains the intents queued so far, so AppHost.next returns the screen that the Upload
            // tab starts.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // the screens that the start and the login opened
            }
            AppHost.tab(main, "Upload").performClick();
            select = (SelectUploadVideoActivity) AppHost.next(main);
        } else {
            // Built straight, so this screen is not in screens and tearDown does not wind it down.
            select = Robolectric.buildActivity(SelectUploadVideoActivity.class).setup().get();
            while (shadowOf(select).getNextStartedActivity() != null) {
                // the screens that the start and the login opened
            }
        }
        // Waits until the length rule has loaded and its text contains 5-60.
        AppHost.idleUntil(() -> ((TextView) select.findViewById(R.id.tv_time)).getText().toString().contains("5-60"), 10000);
        // the recorder ignores a second start within a second of the last (an earlier test's)
        Thread.sleep(1000);
        select.findViewById(R.id.ll_into_two_award).performClick();
        // the check, the permissions and the recording take a while on a busy machine
        AppHost.idleUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 30000);
        VideoTitleActivity preview = (VideoTitleActivity) AppHost.next(select);
        // The preview is started with the "type" extra set to 24.
        assertEquals("24", preview.getIntent().getStringExtra("type"));
        preview.findViewById(R.id.bt_video_title).performClick();
        // The preview's button opens the second title screen, which the tests fill in.
        return (VideoTitle2Activity) AppHost.next(preview);
    }

    private JsonObject last(String list) {
        // Returns the last element of the named array in the server's data; an empty array throws
        // IndexOutOfBoundsException.
        JsonElement e = server.data().getAsJsonArray(list).get(server.data().getAsJsonArray(list).size() - 1);
        return e.getAsJsonObject();
    }
}
