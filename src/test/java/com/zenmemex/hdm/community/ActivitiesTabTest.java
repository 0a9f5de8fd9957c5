package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.GoldActivityActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.http.WebSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first, and the login comes last, so each test begins with a member
        // session on the server's data.
        server = AppHost.startServer();
        AppHost.fillAddresses();
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so the next test's setUp can start a new
        // server.
        server.stop();
    }

    /**
     * The activities tab: the banner opens its page, a bulletin opens its details, and the news
     * page loads the news address for the logged-in user.
     */
    @Test
    public void bannerBulletinsAndNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.tab(main, "Activities").performClick();
        // The bulletin text is the sign that the tab's data has arrived; the banner is only looked
        // up after this wait.
        AppHost.idleUntil(() -> main.findViewById(R.id.lv_ad) != null
                && AppHost.text(main.findViewById(R.id.lv_ad), "Members' coupon week") != null, 10000);

        // The pager is reached by type through the banner view's children, because only the banner
        // container has an id here.
        ViewPager banner = find(main.findViewById(R.id.banner), ViewPager.class);
        AppHost.idleUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0, 10000);
        // The first page is selected so that the first child clicked next is the first banner.
        banner.setCurrentItem(0);
        banner.getChildAt(0).performClick();
        // getNextStartedActivity removes the Intent it returns, so the later call sees only the
        // Intent started by the bulletin tap.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GoldActivityActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.base() + "h5/notice_page.html", open.getStringExtra("url"));

        ListView bulletins = main.findViewById(R.id.lv_ad);
        View row = AppHost.text(bulletins, "Members' coupon week");
        // Climbs from the matching text view up to the list's direct child, because
        // performItemClick takes the row view itself.
        while (row.getParent() != bulletins) {
            row = (View) row.getParent();
        }
        // The child index is passed as the adapter position, which matches only while the list
        // shows its rows from the first one.
        bulletins.performItemClick(row, bulletins.indexOfChild(row), 0);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleH5Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(WebSite.notice_details + "?id=2", open.getStringExtra("webAddress"));

        main.findViewById(R.id.ll_news).performClick();
        // The token stored by the login is read from the "user" preferences; it is empty if none
        // was saved.
        String token = main.getSharedPreferences("user", 0).getString("sessionToken", "");
        WebView news = find(main.findViewById(R.id.fl_activity1), WebView.class);
        AppHost.idleUntil(() -> shadowOf(news).getLastLoadedUrl() != null, 10000);
        String url = shadowOf(news).getLastLoadedUrl();
        // Checks the address and the session token without fixing the value of the local parameter
        // between them.
        assertTrue(url, url.startsWith(WebSite.newsPage + "?local="));
        assertTrue(url, url.endsWith("&sessionToken=" + token));
    }

    /**
     * Searches depth first, testing the view itself before its children, and returns the first
     * match in that order, or null when nothing in the subtree has the type.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
