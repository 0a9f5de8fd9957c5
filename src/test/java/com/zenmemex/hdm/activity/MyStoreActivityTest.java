/*
 * Exercises the store-staff screens as a manager account. setUp logs in, opens the home screen's
 * Me tab, waits for the member details that reveal the store entry, and keeps the opened store
 * screen for both tests. The first test writes off a voucher by its code and checks that a second
 * write-off is refused. It then writes off the rest of an order through the batch screen and logs
 * in as the voucher owner to see both vouchers used. The second test reads the sales row and adds
 * a staff member, and the voucher helper reads voucher state straight from the server's data.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CommodityDetails1Bean;
import com.zenmemex.hdm.bean.OrderGenBean;
import com.zenmemex.hdm.bean.SellFollowBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The merchant's store, for its staff: Cai (+853 66123458) manages Lotus Tea House. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {

    private StandInServer server;
    /**
     * The store screen reached from the Me tab; each test starts from it.
     */
    private MyStoreActivity store;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123458", "password3");
        // The login screen's own start of the home screen is left aside: the test opens one.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.tab(main, "Me").performClick();
        // The store's name comes with the member's details (shown with the invite code).
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_my_store) != null
                && main.findViewById(R.id.ll_my_store).getVisibility() == View.VISIBLE
                && ((TextView) main.findViewById(R.id.tv_invite_code)).getText().length() > 0, 10000);
        // Clicked only after the wait, because until the member details arrive the entry is hidden
        // or not yet laid out.
        main.findViewById(R.id.ll_my_store).performClick();
        store = (MyStoreActivity) AppHost.next(main);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A voucher written off by its code shows as used for its owner and can't be written off
     * again; the rest of an order goes in a batch by the order's code.
     */
    @Test
    public void vouchersWrittenOffOneByOneAndInABatch() throws Exception {
        assertEquals("Lotus Tea House", ((TextView) store.findViewById(R.id.title)).getText().toString());
        // Opens the code entry; confirming the typed code looks the voucher up and opens its
        // details screen.
        store.findViewById(R.id.ll_phone_code).performClick();
        ((EditText) store.findViewById(R.id.et_other)).setText("100100100101");
        store.findViewById(R.id.exitButton).performClick();
        MyEatDetailsActivity voucher = (MyEatDetailsActivity) AppHost.next(store);
        // The details screen shows the code split into groups of four, so the expected text uses
        // the spaced form.
        assertEquals("Coupon code: 1001 0010 0101", ((TextView) voucher.findViewById(R.id.tv_quan_info_code)).getText().toString());
        voucher.findViewById(R.id.exitButton).performClick();
        // The details screen finishes itself after a successful write-off. Waiting for that keeps
        // the toast and data checks from running too early.
        AppHost.idleUntil(voucher::isFinishing, 10000);
        assertEquals("Coupon redeemed", ShadowToast.getTextOfLatestToast());
        // Checked in the server's own data rather than on screen, so the write-off is known to
        // have reached the server.
        assertEquals("used", voucher("V1").get("status").getAsString());

        store.findViewById(R.id.ll_phone_code).performClick();
        ((EditText) store.findViewById(R.id.et_other)).setText("100100100101");
        store.findViewById(R.id.exitButton).performClick();
        // The same code entered again is refused with a toast.
        AppHost.idleUntil(() -> "this coupon has already been used".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Null means no screen start is queued, so the refused code opened no details screen.
        assertNull(shadowOf(store).getNextStartedActivity());

        // The scanner hands the batch screen the order's commodity, its usable count and its code.
        CommodityDetails1Bean tea = new Gson().fromJson(server.data().getAsJsonArray("commodities").get(0), CommodityDetails1Bean.class);
        Intent batch = new Intent(RuntimeEnvironment.getApplication(), UserEatActivity.class)
                .putExtra("commodityBean", tea).putExtra("maxNum", 1).putExtra("resultZ", "Q1001");
        // The batch screen is built straight from the intent, so the scan step is not part of the
        // test.
        UserEatActivity eat = Robolectric.buildActivity(UserEatActivity.class, batch).setup().get();
        // Confirming asks again in an alert, whose positive button sends the batch write-off.
        eat.findViewById(R.id.tv_comfirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(eat::isFinishing, 10000);
        // V2 is the order's remaining voucher, and it must now be used in the server data.
        assertEquals("used", voucher("V2").get("status").getAsString());

        // Cai logs out and Ann logs in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        AppHost.logIn("66123456", "password1");
        MyEatPassActivity used = Robolectric.buildActivity(MyEatPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyEatPassActivity.class)).setup().get();
        ListView orders = (ListView) used.findViewById(R.id.xlv);
        // Two rows once loaded, the two vouchers written off above.
        AppHost.idleUntil(() -> orders.getAdapter() != null
                && ((HeaderViewListAdapter) orders.getAdapter()).getWrappedAdapter().getCount() == 2, 10000);
    }

    /** Sales tracking counts what was sold and written off; the manager adds a member as staff. */
    @Test
    public void salesAndStaff() throws Exception {
        store.findViewById(R.id.ll_order_genz).performClick();
        OrderGenActivity sales = (OrderGenActivity) AppHost.next(store);
        ListView rows = (ListView) sales.findViewById(R.id.xlv);
        // One sales row, for the store's one commodity.
        AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        OrderGenBean tea = (OrderGenBean) rows.getAdapter().getItem(0);
        assertEquals("Tea set voucher", tea.getCommodityName());
        // The used count arrives as a string, hence the comparison with "1".
        assertEquals("1", tea.getCommodityUsed());

        store.findViewById(R.id.ll_yuang_gl).performClick();
        SellFollowActivity staff = (SellFollowActivity) AppHost.next(store);
        ListView managers = (ListView) staff.findViewById(R.id.xlv1);
        ListView others = (ListView) staff.findViewById(R.id.xlv);
        // Managers and other staff sit in separate lists; at first one manager is listed and no
        // other staff.
        AppHost.idleUntil(() -> managers.getAdapter() != null && managers.getAdapter().getCount() == 1, 10000);
        assertEquals(0, others.getAdapter().getCount());
        // The handler is called directly with a null view, and the test relies on it not reading
        // the view.
        staff.onRightClick(null);
        AddContactActivity add = (AddContactActivity) AppHost.next(staff);
        ((EditText) add.findViewById(R.id.user_name)).setText("M1002");
        // Looks up the typed member code; the name shown back confirms that the member was found
        // before saving.
        add.onConfirm(null);
        AppHost.idleUntil(() -> "Ben".equals(((TextView) add.findViewById(R.id.tv_name)).getText().toString()), 10000);
        ((EditText) add.findViewById(R.id.et_other)).setText("Ben the waiter");
        // Saving with a display name adds the member to the non-manager list of the still-open
        // staff screen, which is then polled.
        add.findViewById(R.id.exitButton).performClick();
        AppHost.idleUntil(() -> others.getAdapter().getCount() == 1, 10000);
        assertEquals("Ben the waiter", ((SellFollowBean) others.getAdapter().getItem(0)).getStaffName());
        // The add screen closes itself once the member is saved.
        assertTrue(add.isFinishing());
    }

    /**
     * Linear search of the server's vouchers by voucherId. It returns null if no voucher has that
     * id, and the caller's .get then fails.
     */
    private JsonObject voucher(String id) {
        for (JsonElement e : server.data().getAsJsonArray("vouchers")) {
            if (id.equals(e.getAsJsonObject().get("voucherId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
