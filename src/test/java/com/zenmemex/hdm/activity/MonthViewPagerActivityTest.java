/*
 * Robolectric tests of the air-time booking calendar, MonthViewPagerActivity. A member taps clips
 * in the time grid, each tap waits for a server check, and the lock button starts the upload
 * screen with the chosen slot and clip count. Each test seeds the StandInServer's JSON (coupons,
 * slot days, clip locks) and logs in as one of two accounts before calling open(), which waits for
 * the first clip list and a later reload. Assertions read the grid adapter's selection and enabled
 * flags, toasts, dialogs and started intents. Every calendar opened is tracked so tearDown can
 * destroy it before the server stops.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.missmess.calendarview.CalendarMonth;
import com.missmess.calendarview.MonthView;
import com.missmess.calendarview.MonthViewPager;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.ReservationConfirmationSelectAdapter;
import com.zenmemex.hdm.dialog.HappyGoldDialog;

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

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.time.temporal.ChronoUnit;

import stubserver.StandInServer;

/**
 * Unlike the other screen tests, setUp leaves the session logged out; each test logs in itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthViewPagerActivityTest {

    private StandInServer server;
    /**
     * Holds every controller open() builds, in order; only tearDown uses the list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Starts the app, agrees, and moves on to the screen the start opens, without logging in.
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        // The calendar's countdown thread runs until the screen is destroyed.
        for (ActivityController<?> c : opened) {
            // Each opened calendar is taken through the lifecycle in order: pause, stop, destroy.
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * A member with two airtime coupons picks two clips of the first day's slot and locks them;
     * the lock opens the upload screen, and for the next member those clips are taken.
     */
    @Test
    public void memberLocksTwoClipsThatAreThenGoneForOthers() throws Exception {
        // Two unused coupons for userId 1001, the account logged in next.
        ticket(1001);
        ticket(1001);
        AppHost.logIn("66123456", "password1");
        MonthViewPagerActivity calendar = open();
        // The ydy view is visible on opening, and tapping iv_kown hides it.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.ydy).getVisibility());
        calendar.findViewById(R.id.iv_kown).performClick();
        assertEquals(View.GONE, calendar.findViewById(R.id.ydy).getVisibility());
        // Clips 0 and 1 are tapped one after the other, the second only after the first check has
        // answered.
        tapAndWait(calendar, 0);
        tapAndWait(calendar, 1);
        assertTrue(clips(calendar).getItem(0).isSelect() && clips(calendar).getItem(1).isSelect());

        // Drains the started-activity queue, so the poll below sees only what the lock button
        // starts.
        while (shadowOf(calendar).getNextStartedActivity() != null) {
            // Screens the start and the login opened.
        }
        calendar.findViewById(R.id.bt_time_select).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(calendar).getNextStartedActivity()) != null, 10000);
        assertEquals(SelectVideoActivity.class.getName(), next[0].getComponent().getClassName());
        // The lock is for slot 301, with size 2 for the two clips picked and a time of 15 × 60 ×
        // 1000 = 900000.
        assertEquals("301", next[0].getStringExtra("slotId"));
        assertEquals(2, next[0].getIntExtra("size", 0));
        assertEquals(15 * 60 * 1000, next[0].getIntExtra("time", 0));

        // The second account opens a fresh calendar on the same server data.
        AppHost.logIn("66123457", "password2");
        MonthViewPagerActivity other = open();
        // For this account the two locked clips are disabled, while clip 2 stays open.
        assertFalse(clips(other).isEnabled(0));
        assertFalse(clips(other).isEnabled(1));
        assertTrue(clips(other).isEnabled(2));
    }

    /** Another day picked on the calendar loads its own slots; a lucky slot shows its times. */
    @Test
    public void pickingAnotherDayLoadsItsSlotsAndTheLuckyTimes() throws Exception {
        // The 5th of next month, which always lies in a later month than today.
        LocalDate fifth = LocalDate.now().plusMonths(1).withDayOfMonth(5);
        // Sets the slot's day offset to the day count from today to that date, so slot 302 falls
        // on it. For example, from the 20th of a 30-day month to the next 5th is 15 days.
        slot(302).addProperty("day", ChronoUnit.DAYS.between(LocalDate.now(), fifth));
        AppHost.logIn("66123456", "password1");
        MonthViewPagerActivity calendar = open();
        // The first day opens with six clips, before any other day is picked.
        assertEquals(6, clips(calendar).getCount());

        // Moves the pager to the target month; that month's MonthView may appear only after
        // layout, hence the wait.
        MonthViewPager pager = calendar.findViewById(R.id.mvp);
        pager.setCurrentMonth(new CalendarMonth(fifth.getYear(), fifth.getMonthValue()));
        AppHost.idleUntil(() -> monthView(pager, fifth) != null, 5000);
        ((View) AppHost.text(monthView(pager, fifth), "5").getParent()).performClick();
        // The picked day's slot has four clips.
        AppHost.idleUntil(() -> clips(calendar).getCount() == 4, 10000);
        // LocalDate.toString gives yyyy-MM-dd, which is the expected start of tv_date.
        assertTrue(((TextView) calendar.findViewById(R.id.tv_date)).getText().toString().startsWith(fifth.toString()));
        // The lucky-times dialog is expected once that day's slot has loaded.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof HappyGoldDialog, 5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks the server refuses: a clip another member locked meanwhile, and a member without a
     * coupon; a check that failed offline doesn't block the next one.
     */
    @Test
    public void refusedClipChecks() throws Exception {
        AppHost.logIn("66123457", "password2");
        MonthViewPagerActivity calendar = open();
        // Clip 0 is locked by userId 1001 for ten more minutes (600000 ms), after this account's
        // calendar has already loaded it as free.
        JsonObject clip = server.data().getAsJsonArray("tvClips").get(0).getAsJsonObject();
        clip.addProperty("lockedBy", 1001);
        clip.addProperty("lockUntil", System.currentTimeMillis() + 600000);
        tapAndWait(calendar, 0);
        // The check's refusal toast for a locked clip.
        assertEquals("片段已锁", ShadowToast.getTextOfLatestToast());
        assertFalse(clips(calendar).getItem(0).isSelect());

        // Keeps the current network info so it can be restored after the offline check.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapAndWait(calendar, 1);
        // Offline, the check ends with the retry toast.
        assertEquals(calendar.getString(R.string.retry_text), ShadowToast.getTextOfLatestToast());
        // Restores the network, so the next tap reaches the server.
        shadowOf(cm).setActiveNetworkInfo(network);

        // Cleared so the only new dialogs are this tap's loading dialog and its refusal dialog.
        ShadowDialog.reset();
        ((GridView) calendar.findViewById(R.id.gv_time_section_select)).performItemClick(null, 1, 1);
        // The check's loading dialog shows first; the refusal's dialog comes with the reply.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        // No coupon was added for this account in this test, and the refusal shows the no_elf_coup
        // message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(calendar.getString(R.string.no_elf_coup), shadowOf(dialog).getMessage().toString());
        // A refused check leaves the clip unselected.
        assertFalse(clips(calendar).getItem(1).isSelect());
    }

    private MonthViewPagerActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthViewPagerActivity.class);
        // setup() runs the whole start-up before returning.
        ActivityController<MonthViewPagerActivity> controller = Robolectric.buildActivity(MonthViewPagerActivity.class, intent).setup();
        // Recorded before any wait, so tearDown destroys the calendar even if a wait fails.
        opened.add(controller);
        MonthViewPagerActivity calendar = controller.get();
        // The adapter stays null until the first clip list arrives.
        AppHost.idleUntil(() -> clips(calendar) != null && clips(calendar).getCount() > 0, 10000);
        // The button's countdown reloads the clips once it sees buying open.
        long settled = System.currentTimeMillis() + 1500;
        // Waits 1500 ms of real time, capped at 5 seconds, so that reload has finished before the
        // test reads or taps the grid.
        AppHost.idleUntil(() -> System.currentTimeMillis() > settled, 5000);
        return calendar;
    }

    private static ReservationConfirmationSelectAdapter clips(MonthViewPagerActivity calendar) {
        // Casts the grid's adapter, which is null before the first load.
        return (ReservationConfirmationSelectAdapter) ((GridView) calendar.findViewById(R.id.gv_time_section_select)).getAdapter();
    }

    /** Taps a clip, as far as the grid lets it, and waits for the check's answer. */
    private static void tapAndWait(MonthViewPagerActivity calendar, int position) throws Exception {
        // performItemClick calls the listener even for a disabled item, so the enabled state is
        // asserted first.
        assertTrue(clips(calendar).isEnabled(position));
        // Cleared so that any toast after the tap marks the check's answer.
        ShadowToast.reset();
        ((GridView) calendar.findViewById(R.id.gv_time_section_select)).performItemClick(null, position, position);
        // Done when the static isSwet flag is false or any toast has shown.
        AppHost.idleUntil(() -> !MonthViewPagerActivity.isSwet || ShadowToast.getLatestToast() != null, 10000);
    }

    private static MonthView monthView(MonthViewPager pager, LocalDate day) {
        // The pager's first child holds the built MonthView pages. The method returns the one for
        // the day's month, or null if it is not built yet.
        ViewGroup viewPager = (ViewGroup) pager.getChildAt(0);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            MonthView v = (MonthView) viewPager.getChildAt(i);
            if (v.getCurrentMonth().equals(new CalendarMonth(day.getYear(), day.getMonthValue()))) {
                return v;
            }
        }
        return null;
    }

    private JsonObject slot(int slotId) {
        // Searches tvSlots in order for the slotId; returns null when none matches.
        for (JsonElement e : server.data().getAsJsonArray("tvSlots")) {
            if (e.getAsJsonObject().get("slotId").getAsInt() == slotId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An unused 15-second airtime coupon for the member, as a purchase would leave it. */
    private void ticket(int userId) {
        JsonObject t = new JsonObject();
        t.addProperty("userId", userId);
        t.addProperty("commodityType", "TV_SHOW");
        t.addProperty("slotVideoDuration", "15");
        t.addProperty("expireTime", System.currentTimeMillis() + 86400000L);
        t.addProperty("status", "unused");
        // Creates myTickets if the server data has none yet.
        if (!server.data().has("myTickets")) {
            server.data().add("myTickets", new com.google.gson.JsonArray());
        }
        server.data().getAsJsonArray("myTickets").add(t);
    }
}
