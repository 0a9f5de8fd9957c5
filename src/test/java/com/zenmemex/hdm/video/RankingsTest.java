package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.AwardRankActivity;
import com.zenmemex.hdm.activity.GradeRankActivity;
import com.zenmemex.hdm.activity.MoreAactivity;
import com.zenmemex.hdm.activity.SeachRanks1Activity;
import com.itheima.wheelpicker.WheelPicker;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The tip and points rankings of the "More" screen, and the tip ranking's date range. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    private StandInServer server;
    private MoreAactivity more;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndAgree();
        AppHost.logIn("66123456", "password1");
        more = Robolectric.buildActivity(MoreAactivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tipRankingOverADateRange() throws Exception {
        more.findViewById(R.id.rl_award_paih).performClick();
        AwardRankActivity rank = (AwardRankActivity) AppHost.next(more);
        // tips received: Cai 120, Ann 30, Ben 5.5
        AppHost.idleUntil(() -> first(rank) != null && "Cai".equals(first(rank)), 10000);
        assertEquals(rank.getString(R.string.my_tips_ranking) + " 2", text(rank, R.id.my_rank_time));

        rank.onRightClick(null);
        SeachRanks1Activity range = (SeachRanks1Activity) AppHost.next(rank);
        range.findViewById(R.id.tv_confirm).performClick();
        toast(range.getString(R.string.select_star_time));
        // from the first day offered to a day in the next month but one: too long
        range.findViewById(R.id.ll_star_time).performClick();
        pick(range, R.id.wp2, 1);
        range.findViewById(R.id.ll_end_time).performClick();
        pick(range, R.id.wp1, 2);
        range.findViewById(R.id.tv_confirm).performClick();
        toast(range.getString(R.string.oney_one_month));
        // to the tenth day of the same month: the ranking of those days has no tips
        pick(range, R.id.wp1, 0);
        pick(range, R.id.wp2, 8);
        range.findViewById(R.id.tv_confirm).performClick();
        assertTrue(range.isFinishing());
        AppHost.idleUntil(() -> rank.findViewById(R.id.ll_no_post).getVisibility() == View.VISIBLE, 10000);
        assertEquals(rank.getString(R.string.my_tips_ranking) + " 100+", text(rank, R.id.my_rank_time));
    }

    @Test
    public void pointsRanking() throws Exception {
        more.findViewById(R.id.rl_jifen).performClick();
        GradeRankActivity rank = (GradeRankActivity) AppHost.next(more);
        AppHost.idleUntil(() -> "Ann".equals(first(rank)), 10000);
        assertEquals(rank.getString(R.string.my_points_ranking) + " 1", text(rank, R.id.my_rank_time));
    }

    /** Waits for the toast; the one before it goes away after its time on screen. */
    private static void toast(String text) throws InterruptedException {
        AppHost.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text.equals(ShadowToast.getTextOfLatestToast());
        }, 5000);
    }

    /** Taps the item of a wheel, as the user picks it. */
    private static void pick(Activity a, int wheel, int position) {
        ((WheelPicker) a.findViewById(wheel)).performItemClick(null, position, position);
    }

    /** The name in the ranking's first row, or null before it shows. */
    private static String first(Activity a) {
        ListView list = a.findViewById(R.id.xlv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                return name.getText().toString();
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }
}
