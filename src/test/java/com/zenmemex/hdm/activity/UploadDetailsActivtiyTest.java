/*
 * Tests the clip list of one reserved slot against StandInServer data seeded inside the test.
 * setUp starts the server and steps past the start screen through AppHost, and tearDown stops the
 * server, so the test begins from its own seeded data. The single test drives one screen through
 * both clip states. First it plays an approved clip in the embedded Aliyun player, then it redoes
 * a rejected clip through the import, preview and titling screens. Last, it checks that the
 * uploaded video and the clip record changed on the server.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadDetailsActivtiyTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A slot's clips: the approved one plays, Back closes the player before the screen; a clip
     * still to redo opens the import, whose video the member titles and uploads.
     */
    @Test
    public void approvedClipPlaysAndBackClosesThePlayerFirst() throws Exception {
        // Seeds clip 30101 (301*100+0+1) as approved and clip 30102 as rejected, both owned by
        // user 1001, so the list should show two rows.
        UploadVideoListActivityTest.own(server, 301, 0, "PASS");
        UploadVideoListActivityTest.own(server, 301, 1, "NO_PASS");
        AppHost.logIn("66123456", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadDetailsActivtiy.class)
                .putExtra("slotId", "301").putExtra("startTime", "0").putExtra("endTime", "0");
        UploadDetailsActivtiy details = Robolectric.buildActivity(UploadDetailsActivtiy.class, intent).setup().get();
        ListView list = details.findViewById(R.id.lv_upload_details);
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);

        list.performItemClick(null, 0, 0);
        FrameLayout container = details.findViewById(R.id.fl_container);
        // The player is taken to be the container's first child; the wait needs it both visible
        // and playing before Back is pressed.
        AliyunVodPlayerView player = (AliyunVodPlayerView) container.getChildAt(0);
        AppHost.idleUntil(() -> player.getVisibility() == View.VISIBLE && player.isPlaying(), 10000);
        // While the player is open, Back must only hide fl_container and keep the screen running;
        // the second Back at the end finishes the screen.
        back(details);
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(details.isFinishing());

        // Camera, audio and storage permissions are granted before the rejected row is tapped, so
        // the path to the import does not stop at a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.performItemClick(null, 1, 1);
        // This takes two hops: the first screen started from details leads to VideoTitleActivity,
        // whose bt_video_title opens VideoTitle2Activity, where the title is entered.
        VideoTitleActivity preview = (VideoTitleActivity) AppHost.next(AppHost.next(details));
        preview.findViewById(R.id.bt_video_title).performClick();
        VideoTitle2Activity titling = (VideoTitle2Activity) AppHost.next(preview);
        ((EditText) titling.findViewById(R.id.et_them)).setText("Second take");
        titling.findViewById(R.id.bt_video_title).performClick();
        AppHost.idleUntil(() -> titling.isFinishing(), 10000);
        assertEquals(details.getString(R.string.upload_success_string), ShadowToast.getTextOfLatestToast());
        JsonObject video = null;
        // The new video is found by its title because the server assigns its videoId; if several
        // match, the last one is kept.
        for (JsonElement e : server.data().getAsJsonArray("tvVideos")) {
            if ("Second take".equals(e.getAsJsonObject().get("videoTitle").getAsString())) {
                video = e.getAsJsonObject();
            }
        }
        assertEquals(1001, video.get("userId").getAsInt());
        // Waits for row 1 to be rebound with the title label followed by the new title, which
        // shows that the list reloaded after the upload.
        AppHost.idleUntil(() -> AppHost.text(list.getAdapter().getView(1, null, list), details.getString(R.string.title) + "Second take") != null, 10000);
        JsonObject clip = null;
        for (JsonElement e : server.data().getAsJsonArray("tvClips")) {
            // Keeps the record for clip 30102 (slot 301, index 1). It must now point at the new
            // video and be back under PENDING review.
            clip = e.getAsJsonObject().get("clipId").getAsInt() == 30102 ? e.getAsJsonObject() : clip;
        }
        assertEquals(video.get("videoId"), clip.get("videoId"));
        assertEquals("PENDING", clip.get("reviewStatus").getAsString());
        assertNotNull(AppHost.text(list.getAdapter().getView(1, null, list), details.getString(R.string.verifyingg)));
        back(details);
        assertTrue(details.isFinishing());
    }

    private static void back(UploadDetailsActivtiy activity) {
        // Both key-down and key-up are dispatched, as a real Back press delivers both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
