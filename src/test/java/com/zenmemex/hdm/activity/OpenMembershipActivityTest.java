/*
 * Follows a non-member through the membership offer. On the Me tab, the voucher entry shows a
 * BugMerberDialog whose link opens the offer screen. Opening membership is refused until the rules
 * box is ticked, and then the cashier opens. Two payments fail there: one with the default
 * choices, and one with the second currency and second pay type after an alert is confirmed. The
 * test ends by checking in the server data that the first user is still not a VIP.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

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
public class OpenMembershipActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A non-member's "my vouchers" prompts to become a member; the offer needs the rules agreed to,
     * then the cashier takes it: WeChat Pay ends unpaid, the gold box holds too little, and Ann
     * stays a normal member.
     */
    @Test
    public void membershipBoughtUnpaidLeavesAnnANormalMember() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.tab(main, "Me").performClick();
        // The Me page's views appear only after the tab loads, so the test waits for the entry to
        // exist.
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_my_quan) != null, 10000);
        main.findViewById(R.id.ll_my_quan).performClick();
        // A dialog opens instead of the voucher screen, because the logged-in member is not a VIP.
        BugMerberDialog prompt = (BugMerberDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_remark).performClick();
        OpenMembershipActivity offer = (OpenMembershipActivity) AppHost.next(main);

        View open = offer.findViewById(R.id.bt_open_member);
        assertEquals(View.VISIBLE, open.getVisibility());
        // The first tap comes before the rules are agreed to and gives only the toast.
        open.performClick();
        assertEquals("Please read and agree to the membership rules first.", ShadowToast.getTextOfLatestToast());
        // Ticking the rules box lets the same button open the cashier.
        offer.findViewById(R.id.iv_select).performClick();
        open.performClick();
        MemberCashRegisterActivity cashier = (MemberCashRegisterActivity) AppHost.next(offer);
        ListView ways = (ListView) cashier.findViewById(R.id.lv_pay_type);
        AppHost.idleUntil(() -> ways.getAdapter() != null, 10000);
        // Two currencies are offered for the membership price.
        assertEquals(2, ((ListView) cashier.findViewById(R.id.lv_currency_select)).getAdapter().getCount());

        // Paying with the default choices ends as a failed payment.
        cashier.findViewById(R.id.bt_to_pay).performClick();
        AppHost.idleUntil(() -> "Payment failed.".equals(ShadowToast.getTextOfLatestToast()), 10000);

        ((ListView) cashier.findViewById(R.id.lv_currency_select)).performItemClick(null, 1, 1);
        // Switches to the second currency and the second pay type; paying with these asks for
        // confirmation in an alert.
        ways.performItemClick(null, 1, 1);
        cashier.findViewById(R.id.bt_to_pay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> "Not enough gold in your gold box.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The first user in the server data keeps a false vipStatus after both failures.
        assertFalse(server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("vipStatus").getAsBoolean());
    }
}
