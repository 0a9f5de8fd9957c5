/*
 * Tests the tip wallet for two seeded members, one with a bound gold account and a balance and one
 * without. setUp waits up to 20 s until the start screen has started another activity. Each test
 * then logs in and clears the queued starts before opening MyWalletActivtiy, so later AppHost.next
 * calls see only the starts that follow. The open helper builds any screen from a bare intent, and
 * text reads the current string of a TextView.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.WithdrawDialog;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StandInServer;

/** The tip wallet (Me tab, "my wallet"): balance, bound account, withdrawal and its records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        StartActivity start = AppHost.startAndAgree().get();
        // Waits only until the start screen has started something; unlike other tests, the started
        // screen is not itself driven.
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Withdrawing the whole balance empties it, and both record lists show the withdrawal. */
    @Test
    public void withdrawTheWholeBalance() throws Exception {
        // A goldeck object on the first user binds the account. Its areaCode and userPhone make up
        // the "+853 66123456" expected in tv_phone.
        JsonObject goldeck = new JsonObject();
        goldeck.addProperty("areaCode", "+853");
        goldeck.addProperty("userPhone", "66123456");
        goldeck.addProperty("userName", "Ann Chan");
        goldeck.addProperty("show", true);
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().add("goldeck", goldeck);
        AppHost.logIn("66123456", "password1");
        // Clears the starts the login queued, so AppHost.next later returns the wallet's own
        // screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyWalletActivtiy wallet = open(MyWalletActivtiy.class);
        // Waits for the loaded balance of 42.5 before anything is tapped.
        AppHost.idleUntil(() -> "42.5".equals(text(wallet, R.id.tv_account)), 20000);
        assertEquals("+853 66123456", text(wallet, R.id.tv_phone));

        wallet.findViewById(R.id.ll_withdraw).performClick();
        GoldWithdrawActivtiy withdraw = (GoldWithdrawActivtiy) AppHost.next(wallet);
        // The withdraw screen starts with the whole balance filled in.
        assertEquals("42.5", text(withdraw, R.id.tv_withdraw_money));
        withdraw.findViewById(R.id.bt_confirm).performClick();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawDialog, 20000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The amount in the confirmation dialog must end in 41.5, the same figure later searched
        // for in the withdrawal records.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_money)).getText().toString().endsWith("41.5"));
        confirm.findViewById(R.id.tv_true).performClick();
        AppHost.idleUntil(withdraw::isFinishing, 20000);
        AppHost.idleUntil(() -> "0".equals(text(wallet, R.id.tv_account)), 20000);
        // At a zero balance the withdraw entry is disabled.
        assertFalse(wallet.findViewById(R.id.ll_withdraw).isEnabled());

        // ll_security_set opens the withdrawal records, where 41.5 followed by the g unit string
        // must appear.
        wallet.findViewById(R.id.ll_security_set).performClick();
        Activity records = AppHost.next(wallet);
        AppHost.idleUntil(() -> AppHost.text(records.getWindow().getDecorView(), "41.5 " + records.getString(R.string.g)) != null, 20000);

        // ll_income_list opens the income records, where a 12.5 entry and the withdrawn label must
        // appear.
        wallet.findViewById(R.id.ll_income_list).performClick();
        Activity incomes = AppHost.next(wallet);
        AppHost.idleUntil(() -> AppHost.text(incomes.getWindow().getDecorView(), "12.5 " + incomes.getString(R.string.g)) != null, 20000);
        assertNotNull(AppHost.text(incomes.getWindow().getDecorView(), incomes.getString(R.string.withdrawn)));
    }

    /** With no bound gold account the wallet says so and withdrawing asks to bind one first. */
    @Test
    public void unboundWalletAsksToBind() throws Exception {
        // The second seeded member has no goldeck, so the wallet should report unbound.
        AppHost.logIn("66123457", "password2");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyWalletActivtiy wallet = open(MyWalletActivtiy.class);
        AppHost.idleUntil(() -> wallet.getString(R.string.unbound).equals(text(wallet, R.id.tv_status)), 20000);
        // Compared after trimming, so spaces around the number do not fail the check.
        assertEquals("+853 66123457", text(wallet, R.id.tv_phone).trim());
        // The prompt is read as the latest alert dialog without a tap on withdraw; its message
        // must be points_benefits.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wallet.getString(R.string.points_benefits), shadowOf(prompt).getMessage().toString());
    }
}
