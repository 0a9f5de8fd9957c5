/*
 * Drives the member's voucher screen in Robolectric against a local server that setUp starts and
 * logs into as a member, and tearDown stops. One test walks the voucher list, the used-voucher
 * screen and the cashier. The other opens the screen with no active network and checks that the
 * retry link loads the list. The helpers open the screen through setup() and count list rows
 * without the header view wrapper.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/** The older "my vouchers" screen: MyCouActivity with the MyCouponActivity page its layout holds. */
@RunWith(RobolectricTestRunner.class)
public class MyCouActivityTest {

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
     * Unused tickets one a row, a row's "use" opens the air-time calendar, "used" lists the used
     * and expired ones, and "buy" opens the cashier for a ticket.
     */
    @Test
    public void myVouchersListUseAndBuy() throws Exception {
        MyCouActivity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.lv_my_post);
        // The list fills asynchronously from the server, so the test polls up to 10 s for three
        // rows. count returns -1 until a header-wrapped adapter is set, so the wait keeps going
        // instead of failing early.
        AppHost.idleUntil(() -> count(list) == 3, 10000);
        ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list).findViewById(R.id.tv_coupon_status).performClick();
        // Position 1 is taken on the header-wrapping adapter, so with one header view it is the
        // first voucher row; its status button starts the calendar screen.
        assertTrue(AppHost.next(screen) instanceof MonthViewPagerActivity);

        screen.findViewById(R.id.tv_check_not_use).performClick();
        // The started screen is cast to the expected class, so if a different screen starts, the
        // test fails with a ClassCastException.
        NotUserCouponActivity used = (NotUserCouponActivity) AppHost.next(screen);
        ListView old = (ListView) used.findViewById(R.id.lv_my_post);
        // Two rows, the used and the expired vouchers together.
        AppHost.idleUntil(() -> count(old) == 2, 10000);

        screen.findViewById(R.id.bt_to_buy_coupon).performClick();
        MemberCashRegisterActivity cashier = (MemberCashRegisterActivity) AppHost.next(screen);
        // Waits for the pay-type list's adapter before counting the currency list, which offers
        // three choices here.
        AppHost.idleUntil(() -> ((ListView) cashier.findViewById(R.id.lv_pay_type)).getAdapter() != null, 10000);
        assertEquals(3, ((ListView) cashier.findViewById(R.id.lv_currency_select)).getAdapter().getCount());
    }

    /** Opened offline, the list gives way to the retry link, which loads it once back online. */
    @Test
    public void retryLinkLoadsTheListOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is removed before the screen is built, so its first load sees no
        // connection; the original info is kept so it can be put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyCouActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_not_net).getVisibility());
        // The network is restored only after the offline view has shown, so the tap on the retry
        // link is what starts the load.
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.findViewById(R.id.tv_net_refer).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lv_my_post);
        AppHost.idleUntil(() -> count(list) == 3, 10000);
        // Once rows arrive, the offline view must be hidden again.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_not_net).getVisibility());
    }

    private static MyCouActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first load has been requested when it returns.
        return Robolectric.buildActivity(MyCouActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCouActivity.class)).setup().get();
    }

    private static int count(ListView list) {
        // -1 marks a list without a header-wrapped adapter yet. The wait conditions compare the
        // result with a positive count, so they keep polling.
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : -1;
    }
}
