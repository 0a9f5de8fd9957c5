/*
 * Tests filling a locked TV clip with a recorded video and exchanging a coupon for it, run against
 * a stub server. locked() seeds a coupon for member 1001, logs in and opens the calendar, selects
 * the first clip, and builds the upload screen from the intent the calendar fires. record() then
 * goes through the preview and titling screens until the clip holds an upload. Every controller
 * goes into opened, so tearDown can destroy each screen's countdowns. The checks read the stub
 * server's data directly, through find() and coupons().
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.ReservationConfirmationSelectAdapter;
import com.zenmemex.hdm.bean.SelectVideoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    private StandInServer server;
    /**
     * Set by locked(). The second test waits for this screen to finish.
     */
    private MonthViewPagerActivity calendar;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
        // Granted up front, so recording and picking a video need no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The calendar's countdown and the lock countdown run until their screens are destroyed.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * A locked clip can't be exchanged empty; its recording, titled and uploaded, fills it, and
     * the exchange takes a coupon and gives the member the clip with that video.
     */
    @Test
    public void recordedClipIsExchangedForACoupon() throws Exception {
        SelectVideoActivity select = locked();
        int coupons = coupons();
        select.findViewById(R.id.tv_commit).performClick();
        // With no video in the clip, the commit is refused with a toast and nothing is sent.
        assertEquals(select.getString(R.string.select_video_iq), ShadowToast.getTextOfLatestToast());
        record(select, "Harbour lights");
        select.findViewById(R.id.tv_commit).performClick();
        // A filled clip opens the confirmation panel instead, and tv_immage_huan on that panel
        // starts the exchange.
        assertEquals(View.VISIBLE, select.findViewById(R.id.ll_comm_true).getVisibility());
        select.findViewById(R.id.tv_immage_huan).performClick();
        AppHost.idleUntil(() -> select.findViewById(R.id.ll_sccess).getVisibility() == View.VISIBLE, 10000);

        // Clip 30101 is the one locked() selected. Its videoId links it to the uploaded video's
        // record.
        JsonObject clip = find("tvClips", "clipId", "30101");
        JsonObject video = find("tvVideos", "videoId", clip.get("videoId").getAsString());
        assertEquals(1001, clip.get("ownerId").getAsInt());
        assertEquals("Harbour lights", video.get("videoTitle").getAsString());
        // Exactly one coupon is used.
        assertEquals(coupons - 1, coupons());
        select.findViewById(R.id.tv_my_time).performClick();
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // only once.
        Intent mine = shadowOf(select).getNextStartedActivity();
        assertEquals(MyTimeVideoActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("my", mine.getStringExtra("tvStutas"));
    }

    /** The slot's sale ended while the clip was being filled: the calendar is brought up to date. */
    @Test
    public void slotEndedMeanwhileRefreshesTheCalendar() throws Exception {
        SelectVideoActivity select = locked();
        record(select, "Harbour lights");
        // Raises the slot's buyCloseMinutes after the recording, so the server treats the slot's
        // sale as closed when the exchange arrives.
        find("tvSlots", "slotId", "301").addProperty("buyCloseMinutes", 10000);
        select.findViewById(R.id.tv_commit).performClick();
        select.findViewById(R.id.tv_immage_huan).performClick();
        AppHost.idleUntil(select::isFinishing, 10000);
        assertTrue(ShadowToast.showedToast(select.getString(R.string.end_slot)));
        // The calendar asks again: the slot is no longer on sale, and it closes saying so.
        AppHost.idleUntil(calendar::isFinishing, 10000);
        assertEquals(select.getString(R.string.accept_reservation), ShadowToast.getTextOfLatestToast());
    }

    /** Ann, with a coupon, locks the first clip of the first day's slot; returns its upload screen. */
    private SelectVideoActivity locked() throws Exception {
        // The coupon matches what coupons() counts: member 1001, TV_SHOW, unused. It expires a day
        // from now, less 1 ms, and covers 15 seconds of airtime.
        JsonObject t = new JsonObject();
        t.addProperty("ticketCode", "D1");
        t.addProperty("userId", 1001);
        t.addProperty("commodityType", "TV_SHOW");
        t.addProperty("slotVideoDuration", "15");
        t.addProperty("expireTime", System.currentTimeMillis() - 1 + 86400000L);
        t.addProperty("status", "unused");
        // Creates the list when the stub data has none, so adding the coupon cannot fail.
        if (!server.data().has("myTickets")) {
            server.data().add("myTickets", new com.google.gson.JsonArray());
        }
        server.data().getAsJsonArray("myTickets").add(t);
        AppHost.logIn("66123456", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthViewPagerActivity.class);
        ActivityController<MonthViewPagerActivity> month = Robolectric.buildActivity(MonthViewPagerActivity.class, intent).setup();
        opened.add(month);
        calendar = month.get();
        // clips() is null until the grid has an adapter, hence the null check. Six clips means the
        // first day's slot has loaded.
        AppHost.idleUntil(() -> clips() != null && clips().getCount() == 6, 10000);
        // Idles the looper for 1.5 s of wall-clock time before the tap, giving the calendar's
        // pending work time to run.
        long settled = System.currentTimeMillis() + 1500;
        AppHost.idleUntil(() -> System.currentTimeMillis() > settled, 5000);
        ((GridView) calendar.findViewById(R.id.gv_time_section_select)).performItemClick(null, 0, 0);
        AppHost.idleUntil(() -> clips().getItem(0).isSelect(), 10000);
        // Empties the queue of started screens, so the next intent read is the one the time-select
        // button fires.
        while (shadowOf(calendar).getNextStartedActivity() != null) {
            // Screens the login opened.
        }
        calendar.findViewById(R.id.bt_time_select).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        AppHost.idleUntil(() -> (next[0] = shadowOf(calendar).getNextStartedActivity()) != null, 10000);
        // Robolectric does not start screens on its own, so the captured intent is built into the
        // upload screen here.
        ActivityController<SelectVideoActivity> select = Robolectric.buildActivity(SelectVideoActivity.class, next[0]).setup();
        opened.add(select);
        return select.get();
    }

    /** Records the grid's first clip, titles it and waits for its upload to fill the clip. */
    private static void record(SelectVideoActivity select, String title) throws Exception {
        GridView grid = select.findViewById(R.id.gv_video);
        grid.performItemClick(null, 0, 0);
        // Clicking the first grid item starts the preview screen, and AppHost.next yields the
        // screen started from select.
        VideoTitleActivity preview = (VideoTitleActivity) AppHost.next(select);
        preview.findViewById(R.id.bt_video_title).performClick();
        VideoTitle2Activity titling = (VideoTitle2Activity) AppHost.next(preview);
        ((EditText) titling.findViewById(R.id.et_them)).setText(title);
        titling.findViewById(R.id.bt_video_title).performClick();
        // The grid item gets its video bean only when the upload completes. By then the titling
        // screen must have finished itself.
        AppHost.idleUntil(() -> ((SelectVideoBean) grid.getAdapter().getItem(0)).getMyVideo1Bean() != null, 10000);
        assertTrue(titling.isFinishing());
    }

    /** Ann's unused 15-second airtime coupons. */
    private int coupons() {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("myTickets")) {
            JsonObject t = e.getAsJsonObject();
            // Adds 1 for each of member 1001's unused TV_SHOW tickets and 0 for every other
            // ticket.
            n += t.get("userId").getAsInt() == 1001 && "TV_SHOW".equals(t.get("commodityType").getAsString())
                    && "unused".equals(t.get("status").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private ReservationConfirmationSelectAdapter clips() {
        return (ReservationConfirmationSelectAdapter) ((GridView) calendar.findViewById(R.id.gv_time_section_select)).getAdapter();
    }

    /**
     * Returns the first object in the named list whose key, read as a string, equals the value.
     * Objects without the key are skipped, and null is returned when nothing matches.
     */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
