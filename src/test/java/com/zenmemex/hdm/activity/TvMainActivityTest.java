/*
 * Tests the entry to the private TV hub from the "Me" tab, against a stub server. meTab() starts
 * the app, logs in, opens the main screen, switches to "Me", waits for the member's details and
 * the stored VIP flag, and empties the queue of started screens. A VIP member reaches the hub and
 * from there the calendar, while a member without VIP gets the membership dialog. user() edits a
 * member's stub record before the login reads it.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.BugMerberDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TvMainActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A VIP member opens the private TV hub from "Me" and goes on to the days on sale. */
    @Test
    public void vipMemberOpensTheHubAndTheCalendar() throws Exception {
        // Set before meTab logs in, so the server reports member 1001 as VIP.
        user(1001).addProperty("vipStatus", true);
        MainActivity main = meTab("66123456", "password1");
        main.findViewById(R.id.ll_want_tv).performClick();
        TvMainActivity hub = (TvMainActivity) AppHost.next(main);
        hub.findViewById(R.id.tv_my_reser_time).performClick();
        Intent[] next = new Intent[1];
        // The hub starts the calendar only after its own check, so the test waits for the intent.
        AppHost.idleUntil(() -> (next[0] = shadowOf(hub).getNextStartedActivity()) != null, 10000);
        assertEquals(MonthViewPagerActivity.class.getName(), next[0].getComponent().getClassName());

        // With the first two slots removed from the stub data, the same tap is expected to show
        // date_available and start nothing.
        server.data().getAsJsonArray("tvSlots").remove(0);
        server.data().getAsJsonArray("tvSlots").remove(0);
        hub.findViewById(R.id.tv_my_reser_time).performClick();
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(hub.getString(R.string.date_available), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    /** Other members are offered the membership instead. */
    @Test
    public void memberWithoutVipIsOfferedTheMembership() throws Exception {
        // Ben's record is not changed, so he logs in without VIP.
        MainActivity main = meTab("66123457", "password2");
        main.findViewById(R.id.ll_want_tv).performClick();
        // The membership dialog shows, and no screen is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BugMerberDialog);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Finds a member's record by userId, or returns null when there is none.
     */
    private JsonObject user(int id) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Logs in and shows the "Me" tab once it has the member's details from the server. */
    private MainActivity meTab(String phone, String password) throws Exception {
        AppHost.next(AppHost.startAndAgree().get());
        AppHost.logIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.tab(main, "Me").performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.tv_user_penple) != null
                && ((TextView) main.findViewById(R.id.tv_user_penple)).getText().length() > 0, 10000);
        // Waits until the member's VIP flag is stored, so the tap on the hub entry sees it.
        AppHost.idleUntil(() -> main.getSharedPreferences("user", 0).contains("vipStatus"), 10000);
        // Empties the queue, so the test's own tap is the next started screen it reads.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Screens the start and the login opened before.
        }
        return main;
    }
}
