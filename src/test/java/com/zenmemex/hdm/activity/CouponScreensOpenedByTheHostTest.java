/*
 * Robolectric tests that build coupon, reservation and membership activities straight from intents
 * through open, after starting the StandInServer and logging in with the first account. Each test
 * drives views by performClick and waits on list or grid adapters for server data. The prize test
 * finds EatCouponFragment inside CoponOtherActivity to reach its list. The reservation test checks
 * a counter and a pop-up, then a clip grid built from slot extras. The dialog test shows three
 * dialogs over one host activity and records which callbacks their buttons run, in order, in a
 * shared list.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CoponOtherItemBean;
import com.zenmemex.hdm.dialog.BecomeMemberDialog;
import com.zenmemex.hdm.dialog.TransCompleteMultiDialog;
import com.zenmemex.hdm.dialog.TransactionCompleteDialog;
import com.zenmemex.hdm.fragment.EatCouponFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

/** The coupon and membership screens and dialogs that nothing in the app starts: the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class CouponScreensOpenedByTheHostTest {

    /**
     * Stopped in tearDown so that each test gets its own server and data.
     */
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

    /** The prize page lists Ann's lucky-draw award. */
    @Test
    public void prizeCouponsListTheMembersAwards() throws Exception {
        // null extras gives a bare intent for the class.
        CoponOtherActivity other = open(CoponOtherActivity.class, null);
        // Clicking ll_eat shows EatCouponFragment; the loop takes its list from among the attached
        // fragments, and awards stays null if the fragment is absent.
        other.findViewById(R.id.ll_eat).performClick();
        ListView awards = null;
        for (android.support.v4.app.Fragment f : other.getSupportFragmentManager().getFragments()) {
            if (f instanceof EatCouponFragment) {
                awards = (ListView) f.getView().findViewById(R.id.lv_my_post);
            }
        }
        // Copied into a local that is never reassigned so the lambda below can read it.
        ListView list = awards;
        // The list is wrapped in a HeaderViewListAdapter, so a wrapped count of 1 means one award,
        // while getItem(1) skips the header at position 0.
        AppHost.idleUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1, 10000);
        assertEquals("Dinner for two", ((CoponOtherItemBean) list.getAdapter().getItem(1)).getPrizeTitle());
    }

    /** Choosing how many clips to reserve, and the clip grid of an air-time slot on sale. */
    @Test
    public void reservationScreens() throws Exception {
        // Two adds and one reduce are expected to leave 2, so the counter starts at 1: 1 + 2 - 1 =
        // 2.
        ReservationConfirmationActivity count = open(ReservationConfirmationActivity.class, null);
        count.findViewById(R.id.tv_num_add).performClick();
        count.findViewById(R.id.tv_num_add).performClick();
        count.findViewById(R.id.tv_num_reduce).performClick();
        assertEquals("2", ((TextView) count.findViewById(R.id.tv_reservation_num)).getText().toString());
        count.findViewById(R.id.bt_to_reservation).performClick();
        // bt_to_reservation shows the ll_dialog_vis panel; iv_cloose hides it again with GONE.
        assertEquals(View.VISIBLE, count.findViewById(R.id.ll_dialog_vis).getVisibility());
        count.findViewById(R.id.iv_cloose).performClick();
        assertEquals(View.GONE, count.findViewById(R.id.ll_dialog_vis).getVisibility());

        // playStartTime is a millisecond string and clipInterval a minute count as a string; the
        // header text is expected to begin with the date and time extras.
        Intent slot = new Intent().putExtra("slotId", "301").putExtra("date", "2026-12-20").putExtra("time", "20:00")
                .putExtra("playStartTime", "1797854400000").putExtra("clipInterval", "15");
        ReservationConfirmation2Activity clips = open(ReservationConfirmation2Activity.class, slot);
        assertTrue(((TextView) clips.findViewById(R.id.tv_reservation_time_section)).getText().toString().startsWith("2026-12-20 20:00"));
        // The slot's six clips fill the grid; Ann's tickets let her pick one.
        GridView grid = (GridView) clips.findViewById(R.id.gv_time_section_select);
        AppHost.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6, 10000);
        grid.performItemClick(null, 0, 0);
        // Picking the first clip of the six puts exactly one entry in the selected-clips grid.
        assertEquals(1, ((GridView) clips.findViewById(R.id.gv_time_section)).getAdapter().getCount());
    }

    /** The member centre, "how to become a member", the coupon pop-up and the result dialogs. */
    @Test
    public void screensAndDialogsNothingStarts() throws Exception {
        // Each open call builds a fresh instance; isFinishing being false means the screen did not
        // close itself during setup.
        assertFalse(open(MemberCenterActivity.class, null).isFinishing());
        assertEquals("About Us", ((TextView) open(HowBecomeVipActivity.class, null).findViewById(R.id.title)).getText().toString());
        assertTrue(open(CouponDialogActivity.class, null).findViewById(R.id.iv_open_red_page).isShown());

        Activity host = open(MemberCenterActivity.class, null);
        List<String> closed = new ArrayList<>();
        // With the empty third text, the dialog is expected to hide topText.
        TransactionCompleteDialog done = new TransactionCompleteDialog(host, () -> closed.add("one"), "Sent", "", "To Ben");
        done.show();
        assertEquals(View.GONE, done.findViewById(R.id.topText).getVisibility());
        done.findViewById(R.id.cancel).performClick();
        TransCompleteMultiDialog multi = new TransCompleteMultiDialog(host, () -> closed.add("multi"), "Sent", "2", "coupons", "to", "Ben");
        multi.show();
        assertEquals("Ben", ((TextView) multi.findViewById(R.id.bottomText)).getText().toString());
        multi.findViewById(R.id.cancel).performClick();
        // The first callback is for closing and the second for becoming a member; tv_member must
        // run only the second and dismiss the dialog.
        BecomeMemberDialog member = new BecomeMemberDialog(host, () -> closed.add("close"), () -> closed.add("member"));
        member.show();
        member.findViewById(R.id.tv_member).performClick();
        // The list shows each dialog button ran its own callback once, in click order, and that
        // "close" never ran.
        assertEquals("[one, multi, member]", closed.toString());
        assertFalse(member.isShowing());
    }

    /**
     * open sets the target component, copies any given extras, then runs setup (create, start,
     * resume) and returns the live activity.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
