package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** The live list (Video6Fragment, the community tab's "T" page) opening a live room. */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the community tab's header leaves the page room for the list
@Config(qualifiers = "w411dp-h1600dp")
public class LiveListTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLiveListOpensARoom() throws Exception {
        AppHost.startAndAgree();
        AppHost.logIn("66123457", "password2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens that the start and the login opened
        }
        View root = main.getWindow().getDecorView();
        GridView categories = main.findViewById(R.id.gv_them);
        AppHost.idleUntil(() -> categories.getChildCount() > 0, 10000);
        // the third category, "-1": the live list
        categories.performItemClick(null, 2, 2);
        AppHost.idleUntil(() -> AppHost.text(root, "Harbour kitchen") != null, 10000);
        View row = AppHost.text(root, "Harbour kitchen");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        LiveBugActivity room = (LiveBugActivity) AppHost.next(main);
        assertEquals("2", room.getIntent().getStringExtra("liveId"));
        assertNotNull(AppHost.text(root, "Lotus TV studio"));
    }
}
