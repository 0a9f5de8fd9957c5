package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LianHuaTvActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MessageRemindActivity;
import com.zenmemex.hdm.activity.MoreAactivity;
import com.zenmemex.hdm.activity.RedListActivity;
import com.zenmemex.hdm.activity.RunLotteryActivity;
import com.zenmemex.hdm.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // No login here, so the first test runs as a guest; the second test logs in itself.
        AppHost.fillAddresses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The home tab: the category strip from the server turns the pages, the activity videos show,
     * the two popups open their screens, the community menu closes, and each shortcut opens its
     * screen (a guest is sent to log in for the menu's messages and the red envelopes).
     */
    @Test
    public void categoriesPopupsAndShortcuts() throws Exception {
        // P1 jumps to HDKMore and P2 to LotusTV, which is why the popup taps below expect
        // MoreAactivity and LianHuaTvActivity.
        server.data().getAsJsonArray("popups").add(popup("P1", "{\"level1\":\"HDKMore\"}"));
        server.data().getAsJsonArray("popups").add(popup("P2", "{\"level1\":\"LotusTV\"}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView categories = main.findViewById(R.id.gv_them);
        // The server supplies three categories, and each one stands for a page of the pager.
        AppHost.idleUntil(() -> categories.getAdapter() != null && categories.getChildCount() == 3, 10000);
        AppHost.idleUntil(() -> AppHost.text(main.getWindow().getDecorView(), "Street food night") != null, 10000);
        ViewPager pages = main.findViewById(R.id.vp_homepage_tab_content);
        assertEquals(0, pages.getCurrentItem());
        // A category's position selects the pager page with the same index: tapping 1, 2, then 0
        // moves the pager to 1, 2, then 0.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        assertEquals(1, pages.getCurrentItem());
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        assertEquals(2, pages.getCurrentItem());
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        assertEquals(0, pages.getCurrentItem());
        // Before any wait: a live show's countdown tick turns to its page.
        assertEquals("24", assertOpens(main, R.id.rightImage, RunLotteryActivity.class).getStringExtra("type"));
        // Both the right image and the more button start their screens with the type extra "24".
        assertEquals("24", assertOpens(main, R.id.more, MoreAactivity.class).getStringExtra("type"));

        // The second popup is awaited because it shows after the first; by then the first must
        // also be visible.
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_post_edit2).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_post_edit1).getVisibility());
        assertOpens(main, R.id.iv_post_edit1, MoreAactivity.class);
        assertOpens(main, R.id.iv_post_edit2, LianHuaTvActivity.class);

        View menu = main.findViewById(R.id.rl_community_more);
        // The community menu starts visible; tapping its messages entry as a guest opens the login
        // screen and hides the menu.
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertOpens(main, R.id.ll_social_msg, LoginActivity.class);
        assertEquals(View.GONE, menu.getVisibility());
        main.findViewById(R.id.ll_seach).performClick();
        // The search entry in the menu only shows a toast and starts no screen.
        assertEquals("搜索", ShadowToast.getTextOfLatestToast());

        assertOpens(main, R.id.iv_live, LianHuaTvActivity.class);
        // The red envelope button sends a guest to log in, while a member reaches RedListActivity.
        assertOpens(main, R.id.iv_post_edit, LoginActivity.class);
        assertOpens(main, R.id.ll_seach1, SearchActivity.class);
    }

    /** Logged in, the community menu opens the reply reminders and the red envelopes open. */
    @Test
    public void memberMenuOpensItsScreens() throws Exception {
        // Logging in before the main screen is built gives it the member session from its first
        // load.
        AppHost.logIn("66123456", "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(main, R.id.ll_social_msg, MessageRemindActivity.class);
        assertOpens(main, R.id.iv_post_edit, RedListActivity.class);
    }

    /**
     * Builds a popup record in the server's shape, with one icon path for all three languages and
     * the jump stored as a JSON string.
     */
    private static JsonObject popup(String id, String jump) {
        JsonObject p = new JsonObject();
        p.addProperty("popupId", id);
        p.addProperty("popupIconCn", "img/" + id + ".png");
        p.addProperty("popupIconHk", "img/" + id + ".png");
        p.addProperty("popupIconEn", "img/" + id + ".png");
        p.addProperty("popupJump", jump);
        return p;
    }

    /** Taps the view and returns the Intent of the screen it starts, checking the screen. */
    private static Intent assertOpens(Activity main, int id, Class<?> screen) {
        // Looks the view up on the activity, so the id has to be present in the current layout.
        main.findViewById(id).performClick();
        // Fails when the tap started no screen, because the next Intent is then null.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
