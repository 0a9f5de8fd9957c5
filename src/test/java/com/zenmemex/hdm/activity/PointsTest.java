/*
 * Drives the points screens in Robolectric against a local test server that setUp starts and logs
 * into and tearDown stops. The shows helper walks a view tree, including list rows built from
 * their adapters, looking for an exact text. Each test polls with AppHost.idleUntil until server
 * data reaches the screen, and only then asserts. One test switches the balance screen between its
 * record tabs. The other opens the first point kind from its list, then rebuilds that details
 * screen, refreshes it and destroys it before the looper clock is run on.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.fragment.PointGetFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


import stubserver.StandInServer;

/** My points: the balance with its obtained, used and expired records, and the points per kind. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Set in setUp and stopped in tearDown, so each test works against a fresh server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before the login that follows, and it is stopped again after the
        // test.
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so the returned screen has already begun loading its
     * data.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Whether a visible view, or a row of a visible list, shows the text. */
    private static boolean shows(View v, String text) {
        // A hidden view (INVISIBLE or GONE) rules out its whole subtree, so its children are never
        // checked.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares characters, so styled CharSequence text still matches a plain
        // String.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // Rows are made fresh with getView(i, null, list) instead of being read as laid-out
        // children, so rows that are off screen or not yet drawn are still searched; a non-null
        // result from AppHost.text counts as found.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (AppHost.text(adapter.getView(i, null, (ViewGroup) v), text) != null) {
                    return true;
                }
            }
        }
        // An AdapterView is also a ViewGroup, so after its adapter rows are searched, any children
        // already laid out are searched too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void myPointsWithTheirRecords() throws Exception {
        MyPointInfoActivity points = open(MyPointInfoActivity.class);
        View page = points.getWindow().getDecorView();
        // Polls because the balance only turns to 120 once the server's answer arrives.
        AppHost.idleUntil(() -> "120".equals(((TextView) points.findViewById(R.id.tv_use_point)).getText().toString()), 20000);
        AppHost.idleUntil(() -> shows(page, "Daily check-in") && shows(page, "Video upload"), 20000);
        // The tab shown first lists only obtained records, so a used record must not be there yet.
        assertFalse(shows(page, "Voucher exchange"));

        // Switching to the used tab shows the voucher exchange and its -30 amount, and the
        // obtained records leave the page.
        points.findViewById(R.id.ll_used).performClick();
        AppHost.idleUntil(() -> shows(page, "Voucher exchange") && shows(page, "-30"), 20000);
        assertFalse(shows(page, "Daily check-in"));

        points.findViewById(R.id.ll_pass).performClick();
        // The expired tab has no records here, so only its empty-state view can become visible.
        AppHost.idleUntil(() -> points.findViewById(R.id.ll_no_post_pass).getVisibility() == View.VISIBLE, 20000);
    }

    @Test
    public void pointsOfOneKind() throws Exception {
        MyPointActivity points = open(MyPointActivity.class);
        ListView kinds = points.findViewById(R.id.lv_my_point);
        // Waits for the adapter, because it is only set once the list of kinds arrives; the server
        // gives two kinds.
        AppHost.idleUntil(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2, 20000);
        assertEquals("120", ((TextView) points.findViewById(R.id.tv_point_num)).getText().toString());
        // Clicks row 0 with position 0 and id 0, using a row view built from the adapter as the
        // clicked view.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        // The details screen started by the row click.
        Activity details = AppHost.next(points);
        View page = details.getWindow().getDecorView();
        AppHost.idleUntil(() -> shows(page, "Daily check-in") && shows(page, "Voucher exchange"), 20000);
        // Only records of the chosen kind are listed, so the video upload record is absent.
        assertFalse(shows(page, "Video upload"));

        // Leaving within a second of a pull to refresh drops the delayed reload.
        ActivityController<MyPointDetailsActivity> again = Robolectric.buildActivity(MyPointDetailsActivity.class, details.getIntent()).setup();
        // Every fragment of the rebuilt screen is checked, and onRefresh is called directly on
        // each PointGetFragment.
        for (Fragment f : again.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PointGetFragment) {
                ((PointGetFragment) f).onRefresh();
            }
        }
        // The screen is torn down right after the refresh, well inside the one-second delay.
        again.pause().stop().destroy();
        // Moves the paused main looper two seconds on, past the delay, so anything the refresh
        // posted runs after the destroy; the test passes when nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
