/*
 * Checks where the start screen goes after the user agrees, using a StandInServer that is started
 * before each test and stopped after it. Each test can first change the server's "version" object
 * (mode and versionNum), then calls AppHost.startAndAgree. It then follows the screen that opens
 * or the dialog that shows. When the version check lets it through, the first test also taps
 * through MainActivity's tabs in turn.
 */
package com.zenmemex.hdm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.dialog.SystemMaintainDialog;
import com.zenmemex.hdm.dialog.UpdateDialog;
import com.zenmemex.hdm.fragment.Activity1Fragment;
import com.zenmemex.hdm.fragment.CommunityFragment;
import com.zenmemex.hdm.fragment.CouponStoreFragment;
import com.zenmemex.hdm.fragment.UserFragment;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so changes to its data never carry over from
     * one test to the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingOpensMainActivityWithItsTabs() throws Exception {
        StartActivity start = AppHost.startAndAgree().get();
        MainActivity main = (MainActivity) AppHost.next(start);
        // The start screen finishes once it has started MainActivity. The agreement is kept in the
        // private "agreement" preferences, and the assertion fails unless the stored value is
        // "yes".
        assertTrue(start.isFinishing());
        assertEquals("yes", start.getSharedPreferences("agreement", 0).getString("agreement", ""));
        assertTrue(visible(main, CommunityFragment.class));
        // The community page fills from the server; seeing its entry "Street food night" shows
        // that the first page has loaded.
        AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), "Street food night") != null, 5000);
        AppHost.tab(main, "Store").performClick();
        AppHost.idleUntil(() -> visible(main, CouponStoreFragment.class), 5000);
        // No one logs in during this test, and tapping Upload starts LoginActivity; the wait after
        // it checks that the community page is visible again.
        AppHost.tab(main, "Upload").performClick();
        assertTrue(AppHost.next(main) instanceof LoginActivity);
        AppHost.idleUntil(() -> visible(main, CommunityFragment.class), 5000);
        AppHost.tab(main, "Activities").performClick();
        AppHost.idleUntil(() -> visible(main, Activity1Fragment.class), 5000);
        AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), "Members' coupon week") != null, 5000);
        AppHost.tab(main, "Me").performClick();
        AppHost.idleUntil(() -> visible(main, UserFragment.class), 5000);
    }

    @Test
    public void maintenanceShowsItsDialogAndExitEndsTheApp() throws Exception {
        // Setting mode to maintenance before the start screen asks makes the version reply bring
        // up SystemMaintainDialog.
        server.data().getAsJsonObject("version").addProperty("mode", "maintenance");
        StartActivity start = AppHost.startAndAgree().get();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SystemMaintainDialog, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitButton).performClick();
        assertTrue(start.isFinishing());
        // No start is left queued, so the exit button ends the app without reaching the home
        // screen.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        server.data().getAsJsonObject("version").addProperty("mode", "update");
        // With versionNum 3.4.0 the update dialog shows and no further screen is started.
        server.data().getAsJsonObject("version").addProperty("versionNum", "3.4.0");
        StartActivity start = AppHost.startAndAgree().get();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000);
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void updateReplyWithTheSameVersionGoesOnToMainActivity() throws Exception {
        // Only the mode changes and versionNum keeps the server's default; with that, the start
        // screen still goes on to MainActivity.
        server.data().getAsJsonObject("version").addProperty("mode", "update");
        StartActivity start = AppHost.startAndAgree().get();
        assertTrue(AppHost.next(start) instanceof MainActivity);
    }

    /** A server version that only adds a zero part to this one is the same version. */
    @Test
    public void updateReplyWithAnExtraZeroPartGoesOnToMainActivity() throws Exception {
        server.data().getAsJsonObject("version").addProperty("mode", "update");
        server.data().getAsJsonObject("version").addProperty("versionNum", "3.3.1.0");
        StartActivity start = AppHost.startAndAgree().get();
        assertTrue(AppHost.next(start) instanceof MainActivity);
    }

    /**
     * True when a fragment now held by the support fragment manager is of the given class and is
     * visible; an empty list or only hidden matches give false.
     */
    private static boolean visible(MainActivity main, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
