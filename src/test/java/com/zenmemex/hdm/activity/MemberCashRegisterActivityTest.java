/*
 * Robolectric tests that open a ticket or voucher details screen, tap buy into
 * MemberCashRegisterActivity, choose a currency and pay, then check the toasts and the
 * StandInServer's JSON data for points, tickets, orders and stock. Each test gets a fresh server
 * and a logged-in session from setUp, and tearDown stops the server. The helpers run in a fixed
 * order: ticket() or voucher() waits for the details to load, cashier() taps "+" and buy and waits
 * for the gateway list, and pay() selects a currency row and taps pay. Most tests then confirm the
 * dialog and poll the server state through ann() and unusedTickets().
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** Buying tickets and vouchers through the cashier (the store's details screens lead there). */
@RunWith(RobolectricTestRunner.class)
public class MemberCashRegisterActivityTest {

    /**
     * Replaced in every setUp; tests seed its data() before opening screens and read it back after
     * paying.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The assertions treat the first entry of the server's users array, and tickets with
        // userId 1001, as this account's.
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        // Stopping it after each test lets the next setUp start again from the server's seeded
        // data.
        server.stop();
    }

    /** A week ticket bought with points: the points fall by its price and the ticket is Ann's. */
    @Test
    public void ticketExchangedForPoints() throws Exception {
        MemberCashRegisterActivity cashier = cashier(ticket("S1"), 0);
        // This ticket offers three currencies; row 1 is the points one, as the confirm message
        // after pay(cashier, 1) shows.
        assertEquals(3, currencies(cashier).getAdapter().getCount());
        ListView ways = (ListView) cashier.findViewById(R.id.lv_pay_type);
        // rows() joins the four gateway names in list order, with single spaces between them.
        assertEquals("WeChat Pay Alipay BOC Pay My Wallet", rows(ways, R.id.tv_pay_type_name));

        pay(cashier, 1);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith("Pay 100 points to exchange 1 item"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The points start at 120, which the unpaid test shows untouched, so one item at 100
        // points leaves 120 - 100 = 20; the poll gives up after 10 seconds.
        AppHost.idleUntil(() -> ann().get("point").getAsInt() == 20, 10000);
        // The unpaid test shows 2 unused TV_SHOW tickets before any purchase, so this purchase
        // adds exactly one.
        assertEquals(3, unusedTickets("TV_SHOW"));
    }

    /** WeChat Pay goes to the pay SDK, which answers unpaid: the screen says so and nothing is bought. */
    @Test
    public void payingByWeChatEndsUnpaid() throws Exception {
        MemberCashRegisterActivity cashier = cashier(ticket("S1"), 0);
        ((ListView) cashier.findViewById(R.id.lv_pay_type)).performItemClick(null, 0, 0);
        // Pays with gateway row 0, chosen just above, which is WeChat Pay, the first name in the
        // gateway list.
        cashier.findViewById(R.id.bt_to_pay).performClick();
        AppHost.idleUntil(() -> "Payment failed.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Nothing changed: still 2 tickets and 120 points.
        assertEquals(2, unusedTickets("TV_SHOW"));
        assertEquals(120, ann().get("point").getAsInt());
        // The failed attempt still leaves a pay order on the server, the first in payOrders, with
        // its gateway and an unpaid status.
        JsonObject order = server.data().getAsJsonArray("payOrders").get(0).getAsJsonObject();
        assertEquals("WeChat", order.get("paymentGateway").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    /**
     * A voucher exchanged for points: buy is usable once the details are in, the points fall, the
     * exchange is confirmed and my vouchers open with the new one counted.
     */
    @Test
    public void voucherExchangedForPoints() throws Exception {
        EatStroeDetailsActivity details = voucher();
        MemberCashRegisterActivity cashier = cashier(details, 0);
        // The cashier shows the name of the voucher whose details screen opened it.
        assertEquals("Tea set voucher", ((TextView) cashier.findViewById(R.id.tv_name)).getText().toString());
        pay(cashier, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The voucher costs the same as the ticket: 120 - 100 = 20 points left.
        AppHost.idleUntil(() -> ann().get("point").getAsInt() == 20, 10000);
        // One new mall order on top of the three that the refused test leaves unchanged.
        assertEquals(4, server.data().getAsJsonArray("mallOrders").size());
        // After this one-item exchange, the first commodity's current stock reads 49.
        assertEquals(49, server.data().getAsJsonArray("commodities").get(0).getAsJsonObject().get("commodityStockCurrent").getAsInt());
        // The cast fails unless the screen started after the exchange is the member's vouchers
        // screen.
        MyCardVoucherMainActivity mine = (MyCardVoucherMainActivity) AppHost.next(cashier);
        assertEquals("Exchanged", ShadowToast.getTextOfLatestToast());
        // On a fresh login that screen shows "Coupons(2)", as its own test checks, so the new
        // voucher makes 3.
        AppHost.idleUntil(() -> "Coupons(3)".equals(((TextView) mine.findViewById(R.id.tv_used)).getText().toString()), 10000);
    }

    /** Points that don't cover the price, and more vouchers than one member may buy, are refused. */
    @Test
    public void exchangesOverThePointsOrTheLimitAreRefused() throws Exception {
        // One "+" tap makes two tickets, 2 × 100 = 200 points against the 120 held, so the server
        // refuses.
        MemberCashRegisterActivity cashier = cashier(ticket("S1"), 1);
        pay(cashier, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> "Not enough points.".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A fresh cashier is opened from a new voucher screen with two "+" taps. The limit message
        // is expected even though three vouchers at 100 points each (300) are also over the 120
        // points held.
        cashier = cashier(voucher(), 2);
        pay(cashier, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> "Purchase limit: 5 per person.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Neither refusal spends points or adds a mall order.
        assertEquals(120, ann().get("point").getAsInt());
        assertEquals(3, server.data().getAsJsonArray("mallOrders").size());
    }

    /** A ticket that the server gives no prices opens with an empty currency list. */
    @Test
    public void ticketWithoutPricesOpens() throws Exception {
        // The first ticket's prices are emptied before its details open, so the screen loads with
        // nothing to list.
        server.data().getAsJsonArray("tickets").get(0).getAsJsonObject().add("prices", new JsonArray());
        // ticket() only waits for an adapter to be set, so it returns even when that adapter has
        // no rows.
        assertEquals(0, ((ListView) ticket("S1").findViewById(R.id.lv)).getAdapter().getCount());
    }

    /** The ticket's details screen, as the store's ticket page opens it. */
    private static CardandVoucherCenterDetailsActivity ticket(String sellId) throws Exception {
        // The details screen gets the sell id, "90" under time, "1" under type and "15" under
        // timeLong.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardandVoucherCenterDetailsActivity.class)
                .putExtra("sellId", sellId).putExtra("time", "90").putExtra("type", "1").putExtra("timeLong", "15");
        // setup() runs create, start, resume and visible, so the screen is fully running when it
        // returns.
        CardandVoucherCenterDetailsActivity details = Robolectric.buildActivity(CardandVoucherCenterDetailsActivity.class, intent).setup().get();
        // An adapter on the currency list marks that the details reply has been handled.
        AppHost.idleUntil(() -> ((ListView) details.findViewById(R.id.lv)).getAdapter() != null, 10000);
        return details;
    }

    /**
     * Opens the voucher details for commodity C1 in two steps. First it only creates the screen,
     * so the buy button is checked before any reply can have arrived. Then it starts, resumes and
     * shows the screen and waits until the reply enables buy.
     */
    private static EatStroeDetailsActivity voucher() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EatStroeDetailsActivity.class).putExtra("commodityId", "C1");
        ActivityController<EatStroeDetailsActivity> controller = Robolectric.buildActivity(EatStroeDetailsActivity.class, intent).create();
        EatStroeDetailsActivity details = controller.get();
        // Before the details arrive, buy can't be tapped.
        assertFalse(details.findViewById(R.id.tv_img_buy).isEnabled());
        controller.start().resume().visible();
        AppHost.idleUntil(() -> details.findViewById(R.id.tv_img_buy).isEnabled(), 10000);
        return details;
    }

    /** Buys (after adding more with "+") and waits for the cashier's gateways. */
    private static MemberCashRegisterActivity cashier(Activity details, int more) throws Exception {
        // Each pass taps "+" once on the details screen before buy is tapped.
        for (int i = 0; i < more; i++) {
            details.findViewById(R.id.tv_add).performClick();
        }
        details.findViewById(R.id.tv_img_buy).performClick();
        // AppHost.next yields the screen that the buy tap started.
        MemberCashRegisterActivity cashier = (MemberCashRegisterActivity) AppHost.next(details);
        // The cashier is ready once its gateway list has an adapter.
        AppHost.idleUntil(() -> ((ListView) cashier.findViewById(R.id.lv_pay_type)).getAdapter() != null, 10000);
        return cashier;
    }

    /** Chooses the currency row and taps pay. */
    private static void pay(MemberCashRegisterActivity cashier, int currency) {
        // performItemClick takes a position and then an id; here both are the currency index.
        currencies(cashier).performItemClick(null, currency, currency);
        cashier.findViewById(R.id.bt_to_pay).performClick();
    }

    private static ListView currencies(MemberCashRegisterActivity cashier) {
        return (ListView) cashier.findViewById(R.id.lv_currency_select);
    }

    /**
     * Builds a fresh row view for each adapter position with getView(i, null, list) and joins the
     * text found under the given view id in each. Texts are separated by single spaces, with none
     * before the first; an empty list gives "".
     */
    private static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(i == 0 ? "" : " ").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
        }
        return b.toString();
    }

    /**
     * The first user in the server data, read live so polls see each change.
     */
    private JsonObject ann() {
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Counts tickets in myTickets that belong to userId 1001, are of the given kind and have
     * status "unused"; each match adds 1.
     */
    private int unusedTickets(String kind) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("myTickets")) {
            JsonObject t = e.getAsJsonObject();
            n += t.get("userId").getAsInt() == 1001 && kind.equals(t.get("commodityType").getAsString())
                    && "unused".equals(t.get("status").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
