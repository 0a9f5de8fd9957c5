/*
 * Robolectric tests of the member's ticket and voucher screens, all against one account on a fresh
 * StandInServer. They cover the main screen's unused ticket page (NoUsedFragment) and voucher
 * order page (EatFragment), the history screen's used, expired and record pages, and the detail,
 * use and store screens that rows and buttons open. Tests poll the lists until replies are in. The
 * helpers pick a page by fragment class, take its list and unwrap the header adapter. List clicks
 * use positions that count the pull header, so position 1 is the first data row.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.EatBean;
import com.zenmemex.hdm.bean.TickBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.dialog.UserEatsDialog;
import com.zenmemex.hdm.fragment.EatFragment;
import com.zenmemex.hdm.fragment.NoUsedFragment;
import com.zenmemex.hdm.fragment.PassedFragment;
import com.zenmemex.hdm.fragment.RecordFragment;
import com.zenmemex.hdm.fragment.UsedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** My tickets and vouchers ("Me" tab, card vouchers) and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class MyCardVoucherMainActivityTest {

    /**
     * Fresh for every test; its seeded data gives the counts and codes asserted here.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The account whose tickets and orders all the pages show.
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next one starts from seeded data.
        server.stop();
    }

    /**
     * The two pages list Ann's unused tickets (by kind, soonest to expire first, or latest received
     * after "by time received") and her voucher orders, with their counts in the tabs; a ticket
     * row opens its details, whose "use" opens the air-time calendar; "get more" opens the store.
     */
    @Test
    public void myTicketsAndVouchersWithTheirCounts() throws Exception {
        MyCardVoucherMainActivity main = open(MyCardVoucherMainActivity.class);
        // Polls until the tab counts arrive; for the same account the voucher tab reads
        // "Coupons(2)".
        AppHost.idleUntil(() -> "Airtime Coupons(3)".equals(text(main, R.id.tv_used_no)), 10000);
        assertEquals("Coupons(2)", text(main, R.id.tv_used));
        ListView tickets = list(page(main, NoUsedFragment.class), R.id.xlv);
        // Three tickets make two rows: the TV_SHOW row holds "2", so the other row holds the third
        // (2 + 1 = 3).
        AppHost.idleUntil(() -> rows(tickets).getCount() == 2, 10000);
        assertEquals("TV_SHOW", ((TickBean) rows(tickets).getItem(0)).getCommodityType());
        assertEquals("2", ((TickBean) rows(tickets).getItem(0)).getTicketNum());

        // "By time received" re-sorts the list, and the TV_SHOW_MONTHLY row comes first.
        page(main, NoUsedFragment.class).getView().findViewById(R.id.tv_get_time).performClick();
        AppHost.idleUntil(() -> "TV_SHOW_MONTHLY".equals(((TickBean) rows(tickets).getItem(0)).getCommodityType()), 10000);
        // Re-sorting keeps the two rows.
        assertEquals(2, rows(tickets).getCount());
        // List position 1 is the first data row, after the pull header at 0, so the monthly row
        // opens.
        tickets.performItemClick(null, 1, 1);
        Activity details = AppHost.next(main);
        assertTrue(details instanceof MyCardVoucherDetailsActivity);
        // The details screen gets the ticket kind under "type".
        assertEquals("TV_SHOW_MONTHLY", details.getIntent().getStringExtra("type"));
        details.findViewById(R.id.tv_image_use).performClick();
        assertTrue(AppHost.next(details) instanceof MonthViewPagerActivity);
        // "Get more" sits on the same page and starts the store.
        page(main, NoUsedFragment.class).getView().findViewById(R.id.tv_imge_get).performClick();
        // AppHost.next returns the screen the tap started.
        CardandVoucherCenterActivity store = (CardandVoucherCenterActivity) AppHost.next(main);
        // Each page's count comes with its own reply, in either order.
        AppHost.idleUntil(() -> "Others(1)".equals(text(store, R.id.tv_quan_eat))
                && "Airtime Coupons(2)".equals(text(store, R.id.tv_quan_duihuan)), 10000);

        // The voucher orders page lists two orders, O1002 first.
        ListView orders = list(page(main, EatFragment.class), R.id.xlv);
        AppHost.idleUntil(() -> rows(orders).getCount() == 2, 10000);
        assertEquals("O1002", ((EatBean) rows(orders).getItem(0)).getPayOrderId());
    }

    /**
     * A one-voucher order shows its code and QR (and copies it); a two-voucher order lists both,
     * shows the whole order's QR, and a voucher's "use" opens its code; the used orders page
     * lists the used one.
     */
    @Test
    public void voucherOrdersShowTheirCodes() throws Exception {
        MyCardVoucherMainActivity main = open(MyCardVoucherMainActivity.class);
        ListView orders = list(page(main, EatFragment.class), R.id.xlv);
        AppHost.idleUntil(() -> rows(orders).getCount() == 2, 10000);

        // Position 1, the first order, holds one voucher.
        orders.performItemClick(null, 1, 1);
        MyEatDetailsActivity one = (MyEatDetailsActivity) AppHost.next(main);
        // The QR image is set once the order details arrive.
        AppHost.idleUntil(() -> ((ImageView) one.findViewById(R.id.iv_code)).getDrawable() != null, 10000);
        // The screen shows the code in groups of four; the clipboard gets it unspaced,
        // 100100100103.
        assertEquals("1001 0010 0103", text(one, R.id.tv_order));
        // The per-voucher code row is hidden when the order has a single voucher.
        assertEquals(View.GONE, one.findViewById(R.id.tv_quan_info_code).getVisibility());
        one.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) one.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100100100103", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Position 2, the second order, holds two vouchers.
        orders.performItemClick(null, 2, 2);
        MyEatDetailsActivity two = (MyEatDetailsActivity) AppHost.next(main);
        ListView vouchers = (ListView) two.findViewById(R.id.lv_quan_info);
        AppHost.idleUntil(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() == 2, 10000);
        // The right-hand text opens the UserEatsDialog with the order's QR.
        two.findViewById(R.id.rightText).performClick();
        AppHost.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UserEatsDialog), 10000);
        // getView(0, null, vouchers) builds a fresh row outside the list; its use button still
        // starts the use screen.
        vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.tv_use).performClick();
        EatUseActivity use = (EatUseActivity) AppHost.next(two);
        // trim() drops any spacing around the shown code.
        assertEquals("1001 0010 0101", text(use, R.id.tv_order).trim());

        // tv_type on the orders page opens the used orders screen.
        page(main, EatFragment.class).getView().findViewById(R.id.tv_type).performClick();
        Activity used = AppHost.next(main);
        ListView past = (ListView) used.findViewById(R.id.xlv);
        AppHost.idleUntil(() -> rows(past).getCount() == 1, 10000);
        // Position 1 is again the first data row.
        past.performItemClick(null, 1, 1);
        // Read from the started-intent queue instead of opened, since only its extras are checked.
        Intent pass = shadowOf(used).getNextStartedActivity();
        assertEquals("O1000", pass.getStringExtra("orderId"));
        // An order opened from the used list carries "pass" under "stuts".
        assertEquals("pass", pass.getStringExtra("stuts"));
    }

    /** The history: used tickets, expired tickets and the purchase records, a page each. */
    @Test
    public void ticketHistoryHasItsThreePages() throws Exception {
        MyCardVoucherActivity history = open(MyCardVoucherActivity.class);
        // Waits for each of the three pages to list exactly one row.
        for (Class<? extends Fragment> c : java.util.Arrays.asList(UsedFragment.class, PassedFragment.class, RecordFragment.class)) {
            ListView rows = list(page(history, c), R.id.xlv);
            AppHost.idleUntil(() -> rows(rows).getCount() == 1, 10000);
        }
        // The used and expired pages each hold their own ticket code.
        assertEquals("T100003", ((TickBean) rows(list(page(history, UsedFragment.class), R.id.xlv)).getItem(0)).getTicketCode());
        assertEquals("T100004", ((TickBean) rows(list(page(history, PassedFragment.class), R.id.xlv)).getItem(0)).getTicketCode());
    }

    /** Offline, the pages' loading dialogs close again instead of staying up. */
    @Test
    public void offlineLoadsCloseTheirLoadingDialogs() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network before the screen opens, so both pages load offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared so only dialogs shown after this point are counted.
        ShadowDialog.reset();
        MyCardVoucherMainActivity main = open(MyCardVoucherMainActivity.class);
        // Waits for the voucher page to be attached before the dialogs are counted.
        AppHost.idleUntil(() -> page(main, EatFragment.class) != null, 10000);
        int loads = 0;
        // getShownDialogs keeps every dialog shown since the reset, even after it closes.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadDialog) {
                loads++;
                assertFalse(d.isShowing());
            }
        }
        // One loading dialog per page, two in all, each closed again.
        assertEquals(2, loads);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Builds the screen through setup(), so it is created, started, resumed and visible.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static Fragment page(FragmentActivity host, Class<? extends Fragment> c) {
        // Returns the first attached fragment of the given class, or null when none is attached.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static ListView list(Fragment page, int id) {
        // A missing page fails here with a clear assertion instead of a NullPointerException on
        // getView().
        assertNotNull(page);
        return (ListView) page.getView().findViewById(id);
    }

    /** The list's own rows, without its pull header and footer (none before its first load). */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Handles three cases. A header-wrapped adapter gives its inner one, a plain adapter is
        // returned as is, and no adapter gives an empty ArrayAdapter so polls read a count of 0.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a != null ? a : new android.widget.ArrayAdapter<String>(list.getContext(), 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
