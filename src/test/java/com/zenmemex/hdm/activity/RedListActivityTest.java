/*
 * Robolectric tests of a live room's red-envelope list, run against a stub server that is started
 * before each test and stopped after it. Each test opens the list, which waits for its one
 * envelope row, then taps that row through tapFirst and clicks the open button on the dialog that
 * appears. Dialogs are looked up by class with shown(). waitFor steps the main looper on a paused
 * clock and sleeps briefly between steps, so work on other threads can progress while the UI
 * catches up.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.LiveOpenAwardDialog;
import com.zenmemex.hdm.dialog.LiveRedDialog;
import com.zenmemex.hdm.dialog.LiveRedFinishDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RedListActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** In a live room's red envelopes, a member opens one and sees who got what. */
    @Test
    public void memberOpensARedEnvelopeAndSeesTheShares() throws Exception {
        RedListActivity list = open();
        Dialog red = tapFirst(list);
        // The sender's name appears only once the envelope's details have loaded, so this wait
        // also orders the click below after that load.
        waitFor(() -> ((TextView) red.findViewById(R.id.tv_name)).getText().toString().contains("Ben"));
        // tv_qiong is the open button of the envelope dialog.
        red.findViewById(R.id.tv_qiong).performClick();
        waitFor(() -> shown(LiveOpenAwardDialog.class) != null);
        Dialog award = shown(LiveOpenAwardDialog.class);
        // The award dialog fills its amount after it is shown, so the test waits for the text
        // rather than reading it at once.
        waitFor(() -> "80".contentEquals(((TextView) award.findViewById(R.id.tv_get_account)).getText()));
        ListView shares = award.findViewById(R.id.lv_list);
        assertEquals(1, shares.getAdapter().getCount());
    }

    /**
     * The last share went to others while the envelope was shown, and its sender's details never
     * came: opening it says it is finished.
     */
    @Test
    public void envelopeFinishedMeanwhileSaysSo() throws Exception {
        // From here on, every request to this path gets the failure body built by stubserverFail,
        // so the sender's details never arrive.
        server.route("redEnvelope/getRedEnvelopeSimple", c -> stubserverFail());
        RedListActivity list = open();
        Dialog red = tapFirst(list);
        // This is the stub server's own record of the first envelope, so the edits below change
        // what the server sees when the open request arrives.
        JsonObject r1 = server.data().getAsJsonArray("redEnvelopes").get(0).getAsJsonObject();
        JsonArray got = r1.getAsJsonArray("gotBy");
        // Adds five taker ids, 2000 to 2004, while the dialog is already showing, so the envelope
        // is taken by others between the tap and the open click.
        for (int i = 0; i < 5; i++) {
            got.add(2000 + i);
        }
        red.findViewById(R.id.tv_qiong).performClick();
        waitFor(() -> shown(LiveRedFinishDialog.class) != null);
        assertTrue(shown(LiveRedFinishDialog.class).isShowing());
    }

    /**
     * Builds a reply that carries only an error code and message, with no data.
     */
    private static com.google.gson.JsonElement stubserverFail() {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", "13005");
        r.addProperty("retMsg", "no such red envelope");
        return r;
    }

    private static RedListActivity open() throws Exception {
        // The liveId extra selects the live room whose envelopes the list loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedListActivity.class).putExtra("liveId", "1");
        // The open button pulses for ever; its frames wait for the clock (waitFor) instead of
        // each frame moving the clock on.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start and resume, so the list's first request is sent before the
        // wait below.
        RedListActivity list = Robolectric.buildActivity(RedListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        // A ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers,
        // so the row count is read from the wrapped adapter, and exactly one row is expected.
        waitFor(() -> rows.getAdapter() != null && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        return list;
    }

    /** Taps the first red envelope of the list; returns the dialog that opens. */
    private static Dialog tapFirst(RedListActivity list) throws Exception {
        ListView rows = list.findViewById(R.id.listView);
        ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows).findViewById(R.id.rl_red).performClick();
        waitFor(() -> shown(LiveRedDialog.class) != null);
        return shown(LiveRedDialog.class);
    }

    /** The last dialog of the class shown (loading dialogs show over them). */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Stays null when no dialog of the class has been shown.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Later matches overwrite earlier ones, so the most recently shown dialog of the class
            // wins.
            found = type.isInstance(d) ? d : found;
        }
        return found;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not the looper's clock, so the limit holds however far
        // idleFor moves the paused clock.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            // Moves the main looper's clock on by 20 ms and runs whatever falls due, including the
            // paused choreographer's frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
