/*
 * Tests two ways of giving to another member, with Ann logged in against a stub server before each
 * test. The first seeds a ticket for her, enters an unknown member code and then a known one, and
 * confirms one ticket on the details screen. The second confirms a voucher gift with no network.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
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

/** Giving tickets to another member by member code. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** An unknown code is refused; a member's code leads to the gift, which moves one ticket. */
    @Test
    public void giveATicketByMemberCode() throws Exception {
        // Creates the list when the stub data has none, so the ticket can be added.
        if (!server.data().has("myTickets")) {
            server.data().add("myTickets", new JsonArray());
        }
        // The ticket's type and duration match the extras that open the transfer screen,
        // TV_SHOW_MONTHLY and 30, and it expires a day from now.
        JsonObject t = new JsonObject();
        t.addProperty("ticketCode", "TT1");
        t.addProperty("userId", 1001);
        t.addProperty("commodityType", "TV_SHOW_MONTHLY");
        t.addProperty("slotVideoDuration", "30");
        t.addProperty("expireTime", System.currentTimeMillis() + 86400000L);
        t.addProperty("status", "unused");
        server.data().getAsJsonArray("myTickets").add(t);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                        .putExtra("type", "TV_SHOW_MONTHLY").putExtra("timeLong", "30")).setup().get();
        EditText code = transfer.findViewById(R.id.password);
        code.setText("M9999");
        transfer.onConfirm(null);
        // An unknown code brings up the into_emtry toast. The wait allows 20 s.
        AppHost.idleUntil(() -> transfer.getString(R.string.into_emtry).equals(ShadowToast.getTextOfLatestToast()), 20000);

        code.setText("M1002");
        transfer.onConfirm(null);
        // Code M1002 is expected to open the details screen for Ben.
        TransferDetailsActivity details = (TransferDetailsActivity) AppHost.next(transfer);
        assertEquals("Ben", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) details.findViewById(R.id.tv_num)).setText("1");
        details.findViewById(R.id.tv_comfirm).performClick();
        AppHost.idleUntil(() -> details.findViewById(R.id.ll_sccess).getVisibility() == View.VISIBLE, 20000);
        // t is the same object the stub server holds, so the server's change of owner shows here
        // as member 1002.
        assertEquals(1002, t.get("userId").getAsInt());
        // Closing the success panel finishes both the details screen and the transfer screen.
        details.findViewById(R.id.iv_cloose).performClick();
        assertTrue(details.isFinishing());
        assertTrue(transfer.isFinishing());
    }

    /** Offline, confirming a voucher gift tells the user and leaves the screen as it was. */
    @Test
    public void offlineVoucherGiftKeepsTheScreen() throws Exception {
        TransferDetailsActivity details = Robolectric.buildActivity(TransferDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransferDetailsActivity.class)
                        .putExtra("orderId", "O1").putExtra("title", "Tea set voucher").putExtra("maxNum", 3).putExtra("aimName", "Ben")).setup().get();
        ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the gift must fail before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) details.findViewById(R.id.tv_num)).setText("1");
        details.findViewById(R.id.tv_comfirm).performClick();
        // Waits for the retry_text toast. The screen must stay open with its success panel hidden.
        AppHost.idleUntil(() -> details.getString(R.string.retry_text).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(details.isFinishing());
        assertEquals(View.GONE, details.findViewById(R.id.ll_sccess).getVisibility());
    }
}
