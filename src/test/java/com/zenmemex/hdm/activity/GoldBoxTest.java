/*
 * Robolectric tests of MyJinKuActivity, the gold box. In setUp, user 1001 gets a balance of 200, a
 * bound goldeck record and one 200 grant, so openGoldBox can wait until the balance reads "200".
 * Withdrawal and recharge screens are reached from the box. Their effects are then checked on the
 * still-open box, through its balance and through shows, which searches the views and every
 * adapter row for a text. The language test sets the saved language before opening the box.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StandInServer;

/** The gold box (Me tab): balance and records, withdrawal, recharge (unpaid) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class GoldBoxTest {

    /**
     * Its data is edited in setUp, before any gold box screen asks for it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
        // Only user 1001 is changed; its goldeck object is what the box reports as bound
        // (had_bangding).
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == 1001) {
                e.getAsJsonObject().addProperty("goldbox", 200);
                JsonObject goldeck = new JsonObject();
                goldeck.addProperty("areaCode", "+853");
                goldeck.addProperty("userPhone", "66123456");
                goldeck.addProperty("userName", "Ann Chan");
                goldeck.addProperty("show", true);
                e.getAsJsonObject().add("goldeck", goldeck);
            }
        }
        // Type 0, amount 200 and remark "Welcome gift" form the one record the box lists at first;
        // createTime is fixed in milliseconds.
        JsonObject grant = new JsonObject();
        grant.addProperty("userId", 1001);
        grant.addProperty("type", 0);
        grant.addProperty("goldType", "grant");
        grant.addProperty("amount", 200);
        grant.addProperty("remark", "Welcome gift");
        grant.addProperty("createTime", 1765800000000L);
        server.data().getAsJsonArray("goldboxRecords").add(grant);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Waiting for "200" makes sure the balance has loaded before a test clicks anything.
     */
    private static MyJinKuActivity openGoldBox() throws Exception {
        MyJinKuActivity box = Robolectric.buildActivity(MyJinKuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyJinKuActivity.class)).setup().get();
        AppHost.idleUntil(() -> "200".equals(text(box, R.id.tv_num)), 20000);
        return box;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the screen shows the text, in a view or in a row of one of its lists. */
    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /**
     * Rows of an AdapterView are not all child views, so every adapter position is built with
     * getView and searched; view types below 0 (header or footer rows) are skipped. Children are
     * then searched depth-first, and false comes back only when nothing matches.
     */
    private static boolean shows(View v, String text) {
        if (AppHost.text(v, text) != null) {
            return true;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemViewType(i) >= 0 && AppHost.text(adapter.getView(i, null, (ViewGroup) v), text) != null) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** More than the balance is refused; a withdrawal within it lowers the balance and is recorded. */
    @Test
    public void withdrawFromTheGoldBox() throws Exception {
        MyJinKuActivity box = openGoldBox();
        assertTrue(shows(box, "Welcome gift"));
        assertEquals(box.getString(R.string.had_bangding), text(box, R.id.tv_stats));

        box.findViewById(R.id.tv_comfirm).performClick();
        Activity draw = AppHost.next(box);
        ((EditText) draw.findViewById(R.id.et_num)).setText("250");
        draw.findViewById(R.id.confirm).performClick();
        assertEquals(draw.getString(R.string.input_curr_red), ShadowToast.getTextOfLatestToast());

        ((EditText) draw.findViewById(R.id.et_num)).setText("50");
        draw.findViewById(R.id.confirm).performClick();
        AppHost.idleUntil(draw::isFinishing, 20000);
        assertEquals(draw.getString(R.string.successfully_extracted), ShadowToast.getTextOfLatestToast());
        // 50 is taken from 200, leaving 150, and a record reading "-50 " (with a trailing space)
        // appears.
        AppHost.idleUntil(() -> "150".equals(text(box, R.id.tv_num)), 20000);
        AppHost.idleUntil(() -> shows(box, "-50 "), 20000);
    }

    /** The recharge's pay code goes to the gold wallet app; it is not there, nothing is paid, and the order shows as failed. */
    @Test
    public void rechargeIsUnpaid() throws Exception {
        MyJinKuActivity box = openGoldBox();
        box.findViewById(R.id.tv_into_gold).performClick();
        Activity into = AppHost.next(box);
        into.findViewById(R.id.confirm).performClick();
        // A one-element array lets the lambda store the intent it takes, since
        // getNextStartedActivity removes it from the queue.
        Intent[] paid = new Intent[1];
        AppHost.idleUntil(() -> (paid[0] = shadowOf(into).getNextStartedActivity()) != null, 20000);
        // The pay request carries a "content" extra starting with "goldpay:"; the message prints
        // the intent and its extras if the check fails.
        assertTrue(paid[0].toString() + paid[0].getExtras(), paid[0].getStringExtra("content").startsWith("goldpay:"));
        ActivityController<IntoGoldResultActivity> result = Robolectric.buildActivity(IntoGoldResultActivity.class, paid[0]).setup();
        // Setting up the result screen with that intent shows the install_goldpay alert, since the
        // wallet app is not installed.
        assertEquals(into.getString(R.string.install_goldpay), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Pausing and resuming makes the result screen check the order again, which then reads as
        // failed.
        result.pause().resume();
        AppHost.idleUntil(() -> into.getString(R.string.fail_deposite).equals(text(result.get(), R.id.tv_stuts)), 20000);
        AppHost.idleUntil(() -> shows(box, "+50 "), 20000);
        // The unpaid recharge is still listed as "+50 " with its order label, while the balance
        // stays at 200.
        assertTrue(shows(box, "G1001(" + box.getString(R.string.fl_red_pakeage) + ")"));
        assertEquals("200", text(box, R.id.tv_num));
    }

    /** The rules are asked for in the language the user chose. */
    @Test
    public void rulesInTheChosenLanguage() throws Exception {
        // "TW" is saved under "languageSelect" before the box opens, so the rules screen comes up
        // with a Traditional Chinese title.
        RuntimeEnvironment.getApplication().getSharedPreferences("languageSelect", 0).edit().putString("language", "TW").commit();
        MyJinKuActivity box = openGoldBox();
        box.findViewById(R.id.tv_rules).performClick();
        Activity rules = AppHost.next(box);
        assertEquals("金庫規則", text(rules, R.id.title));
        assertNotNull(rules.findViewById(R.id.title));
    }
}
