package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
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
     * still to redo goes to the import screen, which this build doesn't have.
     */
    @Test
    public void approvedClipPlaysAndBackClosesThePlayerFirst() throws Exception {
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
        AliyunVodPlayerView player = (AliyunVodPlayerView) container.getChildAt(0);
        AppHost.idleUntil(() -> player.getVisibility() == View.VISIBLE && player.isPlaying(), 10000);
        back(details);
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(details.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.performItemClick(null, 1, 1);
        assertEquals(details.getString(R.string.alivc_recorder_no_import_moudle), ShadowToast.getTextOfLatestToast());
        back(details);
        assertTrue(details.isFinishing());
    }

    private static void back(UploadDetailsActivtiy activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
