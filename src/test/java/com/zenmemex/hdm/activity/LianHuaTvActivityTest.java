package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.LianHuaTvDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LianHuaTvActivityTest {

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
     * A guest opens Lotus TV from the home tab: the week's guide comes from the server, today's
     * programme plays; the guest's budget counts down only while the screen is open, and a later
     * visit the same day spends what was left.
     */
    @Test
    public void guestWatchesTodaysProgrammeWithinTheBudget() throws Exception {
        // This has to be set before the app starts, so the screen reads it from the server. The
        // range checked below expects about 40 s left after 20 s of viewing, which fits a budget
        // of about 60 s.
        server.data().getAsJsonObject("lotusTv").addProperty("playTime", 1);
        MainActivity main = (MainActivity) AppHost.next(AppHost.startAndAgree().get());
        // Waiting for a programme title from the server data ensures the home screen has loaded
        // before the live button is checked.
        AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), "Street food night") != null, 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_live).getVisibility());
        main.findViewById(R.id.iv_live).performClick();
        // Robolectric only records the started intent. The test builds the screen from that intent
        // itself, so the same intent can open the second visit too.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<LianHuaTvActivity> first = Robolectric.buildActivity(LianHuaTvActivity.class, intent).setup();
        LianHuaTvActivity tv = first.get();
        // The video container becoming visible is the sign that the guide has arrived and today's
        // programme is playing.
        AppHost.idleUntil(() -> tv.findViewById(R.id.pl_video_rl).getVisibility() == View.VISIBLE, 10000);
        assertEquals(tv.getString(R.string.play_xz), ((TextView) tv.findViewById(R.id.tv_title)).getText().toString());
        // Zero-padded day of the month, for example day 5 gives "05". It must match the middle
        // slot of the week strip.
        String today = String.format("%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertEquals(today, ((TextView) tv.findViewById(R.id.tv_week_two_date)).getText().toString());

        SharedPreferences user = tv.getSharedPreferences("user", 0);
        // Twenty seconds of clock time pass while the screen is open; this is the only time the
        // budget should be spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        tv.findViewById(R.id.cancel_video_iv).performClick();
        assertTrue(tv.isFinishing());
        // The remaining time is read only after the full pause, stop and destroy sequence, because
        // the stored value is checked after the screen is gone.
        first.pause().stop().destroy();
        long left = user.getLong("playT", 0);
        // The one-second tolerance allows for partial ticks, for example 60 − 20 = 40 seconds
        // left.
        assertTrue("seconds left " + left, left >= 38 && left <= 41);
        // A further 60 s with no screen open must not end the budget, which shows the countdown
        // stops with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(user.getBoolean("isEnd", false));

        LianHuaTvActivity again = Robolectric.buildActivity(LianHuaTvActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> again.findViewById(R.id.pl_video_rl).getVisibility() == View.VISIBLE, 10000);
        // With 40 s left, 38 s pass without the dialog, and 3 s more take the clock past the
        // budget. The end dialog then appears, isEnd is set and the background cover shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left - 2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof LianHuaTvDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LianHuaTvDialog);
        assertTrue(user.getBoolean("isEnd", false));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_bg).getVisibility());
    }
}
