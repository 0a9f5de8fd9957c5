/*
 * Checks the Store tab of MainActivity against a fresh StandInServer, first logged out and then
 * logged in, within a single test. The list helper goes into the fragment tree, from
 * MainActivity's CouponStoreFragment to its child fragments, and pulls each page's ListView out,
 * so the test can click rows by position. The same two lists are reused after login, so the login
 * decides where the same rows lead.
 */
package com.zenmemex.hdm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CardandVoucherCenterDetailsActivity;
import com.zenmemex.hdm.activity.EatStroeDetailsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CouponStoreFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The Store tab shows the tickets and vouchers on sale with their counts in the tab labels; a
     * row opens the login screen while logged out, and its detail once logged in.
     */
    @Test
    public void storeTabListsTicketsAndVouchersAndOpensTheirDetails() throws Exception {
        MainActivity main = (MainActivity) AppHost.next(AppHost.startAndAgree().get());
        AppHost.tab(main, "Store").performClick();
        // Each page's count comes with its own reply, in either order.
        AppHost.idleUntil(() -> main.findViewById(R.id.tv_quan_eat) != null
                && "Others(1)".equals(((TextView) main.findViewById(R.id.tv_quan_eat)).getText().toString())
                && "Airtime Coupons(2)".equals(((TextView) main.findViewById(R.id.tv_quan_duihuan)).getText().toString()), 10000);
        // The pages are looked up only after the wait, when both counts show and their lists are
        // filled.
        ListView tickets = list(main, CouponFragment.class);
        ListView vouchers = list(main, CouponEatFragment.class);
        assertEquals(2, tickets.getAdapter().getCount());
        assertEquals(1, vouchers.getAdapter().getCount());

        // The click gets a null view; the position picks the row, here the first ticket.
        tickets.performItemClick(null, 0, 0);
        assertTrue(AppHost.next(main) instanceof LoginActivity);
        vouchers.performItemClick(null, 0, 0);
        assertTrue(AppHost.next(main) instanceof LoginActivity);

        AppHost.logIn("66123456", "password1");
        // Position 1 is the second ticket; its sellId S2 must be passed to the detail screen,
        // which shows the ticket's validity text.
        tickets.performItemClick(null, 1, 1);
        CardandVoucherCenterDetailsActivity ticket = (CardandVoucherCenterDetailsActivity) AppHost.next(main);
        assertEquals("S2", ticket.getIntent().getStringExtra("sellId"));
        assertEquals("Valid for 180 days after purchase", ((TextView) ticket.findViewById(R.id.tv_time)).getText().toString());
        vouchers.performItemClick(null, 0, 0);
        EatStroeDetailsActivity voucher = (EatStroeDetailsActivity) AppHost.next(main);
        // The voucher's name is filled in after the detail screen opens, so the test waits for it.
        AppHost.idleUntil(() -> "Tea set voucher".equals(((TextView) voucher.findViewById(R.id.tv_name)).getText().toString()), 10000);
    }

    /**
     * Looks at each fragment of MainActivity and, inside a CouponStoreFragment, for a child of the
     * given page class; both pages keep their list under lv_my_post. If no such page exists, it
     * throws an AssertionError naming the page class.
     */
    private static ListView list(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponStoreFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(p)) {
                        return (ListView) p.getView().findViewById(R.id.lv_my_post);
                    }
                }
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }
}
