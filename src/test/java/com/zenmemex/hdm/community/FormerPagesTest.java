package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.activity.RankingActivity;
import com.zenmemex.hdm.bean.BlockPostEvent;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.fragment.HomeFragment;
import com.zenmemex.hdm.fragment.RealSimpleFragment;
import com.zenmemex.hdm.fragment.RecordFragment;
import com.zenmemex.hdm.http.WebSite;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.google.gson.JsonObject;

import stubserver.StandInServer;

/** A tall screen, so that the lists show all their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class FormerPagesTest {

    /**
     * Ben's post disappears once the logged-in member, user 1001 in the server's data, blocks user
     * 1002, while Ann's post stays.
     */
    private static final String BEN_POST = "Where can I watch the fireworks this weekend?";
    private static final String ANN_POST = "My favourite egg tarts are on Rua do Cunha.";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.fillAddresses();
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The community post list page, the former home page and the ticket record list, each shown in
     * the main screen: their rows come from the server, the post list leaves out an author once he
     * is blocked, and a transfer reloads the record list from its first page.
     */
    @Test
    public void postListHomeAndTicketRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The theme "R" given here is the same theme carried by the block event below.
        View posts = show(main, RealSimpleFragment.getInstance("R"));
        AppHost.idleUntil(() -> AppHost.text(posts, BEN_POST) != null && AppHost.text(posts, ANN_POST) != null, 10000);
        ListView list = posts.findViewById(R.id.lv_community);
        // No row view is needed for this call; position 1 opens the post with id 1.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostDetils1Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("postId", 0));
        JsonObject block = new JsonObject();
        block.addProperty("userId", 1001);
        block.addProperty("blockedUserId", 1002);
        // The block is written straight into the server's data, and the event that follows makes
        // the page reload and drop Ben's post.
        server.data().getAsJsonArray("blocks").add(block);
        EventBus.getDefault().post(new BlockPostEvent(1, "R"));
        AppHost.idleUntil(() -> AppHost.text(posts, BEN_POST) == null, 10000);
        assertNotNull(AppHost.text(posts, ANN_POST));

        View home = show(main, new HomeFragment());
        java.util.List<JsonObject> videos = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement v : server.data().getAsJsonArray("activityVideos")) {
            videos.add(v.getAsJsonObject());
        }
        // Sorted by upload time, newest first, so the first title must show in tv_title and the
        // second in tv_title1.
        videos.sort((a, b) -> Long.compare(b.get("uploadTime").getAsLong(), a.get("uploadTime").getAsLong()));
        String newest = videos.get(0).get("videoTitle").getAsString();
        AppHost.idleUntil(() -> newest.equals(((TextView) home.findViewById(R.id.tv_title)).getText().toString()), 10000);
        assertEquals(videos.get(1).get("videoTitle").getAsString(), ((TextView) home.findViewById(R.id.tv_title1)).getText().toString());
        assertEquals(main.getString(R.string.previous_videos), ((TextView) home.findViewById(R.id.tv_desc)).getText().toString());
        AppHost.idleUntil(() -> home.findViewById(R.id.tv_num).getVisibility() == View.VISIBLE
                && !((TextView) home.findViewById(R.id.tv_num)).getText().toString().isEmpty(), 10000);
        // Counts user 1001's tickets with status "unused"; with two such tickets, tv_num must read
        // "2".
        int unused = 0;
        for (com.google.gson.JsonElement t : server.data().getAsJsonArray("myTickets")) {
            JsonObject ticket = t.getAsJsonObject();
            unused += ticket.get("userId").getAsInt() == 1001 && ticket.get("status").getAsString().equals("unused") ? 1 : 0;
        }
        assertEquals(String.valueOf(unused), ((TextView) home.findViewById(R.id.tv_num)).getText().toString());

        View records = show(main, new RecordFragment());
        ListView rows = records.findViewById(R.id.xlv);
        // Once loaded, the list's adapter is wrapped for its header and footer, so rows are
        // counted on the wrapped adapter; the server starts with one record.
        AppHost.idleUntil(() -> rows.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1, 10000);
        AppHost.idleUntil(() -> rows.findViewById(R.id.tv_num) != null, 10000);
        // The count view must start with "/ 2", which comes from the server's one record.
        assertTrue(((TextView) rows.findViewById(R.id.tv_num)).getText().toString().startsWith("/ 2"));

        // With eleven records: a pull, a second page, then a transfer's event shows the first page
        // again, not the second page twice.
        JsonObject record = server.data().getAsJsonArray("ticketRecords").get(0).getAsJsonObject();
        // Ten copies bring the server to eleven records, which the checks below expect to arrive
        // as a first load of ten and a second of one.
        for (int i = 0; i < 10; i++) {
            server.data().getAsJsonArray("ticketRecords").add(record.deepCopy());
        }
        // The cast fails the test unless the fragment found in the content container is the record
        // page added last.
        RecordFragment recordPage = (RecordFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        recordPage.onRefresh();
        // Moves the main looper clock ahead by a second so that work posted with a delay by the
        // refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.idleUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 10, 10000);
        recordPage.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.idleUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 11, 10000);
        // The transfer event must reload from the first page, so the count falls back from eleven
        // to ten rather than growing.
        EventBus.getDefault().post(new SendCouponBean());
        AppHost.idleUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 10, 10000);
    }

    /** On a phone's screen, scrolling the former home page a little fades its title in. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void homeTitleFadesInOnScroll() throws Exception {
        View home = show(Robolectric.buildActivity(MainActivity.class).setup().get(), new HomeFragment());
        home.findViewById(R.id.sc).scrollTo(0, 100);
        float alpha = home.findViewById(R.id.title_home).getAlpha();
        // A 100 pixel scroll must leave the title partly faded, neither hidden nor fully shown.
        assertTrue(alpha > 0 && alpha < 1);
    }

    /** The ranking screen loads the likes ranking, and its second tab the tips ranking. */
    @Test
    public void rankingsLoadTheirPages() throws Exception {
        // Built with an explicit Intent that carries no extras.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class)).setup().get();
        WebView page = ranking.findViewById(R.id.goldPayWebView);
        String token = ranking.getSharedPreferences("user", 0).getString("sessionToken", "");
        AppHost.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(WebSite.praiseRank + "?local="));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("sessionToken=" + token));
        ranking.findViewById(R.id.ll_my_post).performClick();
        // The second tab swaps the web view's address to the tips ranking.
        AppHost.idleUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith(WebSite.rewardRank), 10000);
    }

    /** Shows the page in the main screen, over its tabs, and returns its view once created. */
    private static View show(MainActivity main, Fragment page) throws InterruptedException {
        // commitNow adds the page before returning; its view may still come later, so it is
        // awaited.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHost.idleUntil(() -> page.getView() != null, 10000);
        return page.getView();
    }
}
