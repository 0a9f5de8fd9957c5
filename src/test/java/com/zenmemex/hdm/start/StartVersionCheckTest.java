/*
 * Tests the start screen's version step when its lifecycle is interrupted by a permission prompt,
 * and when an optional update dialog is dismissed. The permission test builds StartActivity
 * through its own controller so it can pause and resume it around the permission result. It then
 * counts every MainActivity start left queued. The back-key test changes the server's version
 * reply and sends Back to the UpdateDialog.
 */
package com.zenmemex.hdm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.dialog.UpdateDialog;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartVersionCheckTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The permission prompt pauses the start screen: its result and the resume after it both ask
     * for the version, and still only one home screen opens.
     */
    @Test
    public void allowingThePermissionsOpensOneHomeScreen() throws Exception {
        // Built here rather than through AppHost, so the test keeps the controller it needs to
        // pause and resume the screen.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // Takes one queued start off the shadow's queue before the permission flow, so that start
        // is not part of the count below.
        shadowOf(start).getNextStartedActivity();
        // Paused the way the system permission prompt would leave it, so the result arrives before
        // the resume.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED entry per requested permission, the same length as the requested
        // array.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        controller.resume();
        AppHost.idleUntil(start::isFinishing, 10000);
        // Waits a further 1.5 s of wall time after the screen finishes, so that a second, later
        // start would already be queued when the starts are counted.
        long end = System.currentTimeMillis() + 1500;
        AppHost.idleUntil(() -> System.currentTimeMillis() > end, 3000);
        int homes = 0;
        // Drains the queue, skipping starts of other screens and counting only those of
        // MainActivity; exactly one must be found.
        for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
            homes += MainActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    /** Back on the dialog of an optional update goes on to the home screen. */
    @Test
    public void backOnAnOptionalUpdateGoesHome() throws Exception {
        server.data().getAsJsonObject("version").addProperty("mode", "update");
        server.data().getAsJsonObject("version").addProperty("versionNum", "3.4.0");
        StartActivity start = AppHost.startAndAgree().get();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000);
        // Only ACTION_DOWN is sent, and it goes to the dialog itself rather than to the activity.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHost.next(start) instanceof MainActivity);
        assertTrue(start.isFinishing());
    }
}
