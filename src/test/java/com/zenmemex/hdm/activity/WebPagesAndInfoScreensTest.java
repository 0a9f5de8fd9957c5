/*
 * Tests the web-page screens SingleH5Activity and WebActivity, the start-up ad, the More menu,
 * another member's profile, and information screens opened straight from the manifest. setUp
 * starts the StandInServer and runs the start-and-agree flow only while WebSite.loginSite is null.
 * Messages from a page go through fromPage, which calls the WebView's postMessage interface from a
 * separate thread, idles the UI and rethrows any failure. WebSite fields are static, and shared
 * preferences persist between steps, so one test saves three WebSite fields and restores them in a
 * finally block.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.start.activity.AdActivity;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesAndInfoScreensTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Because WebSite fields are static, once an earlier run has set loginSite the start flow
        // is skipped.
        if (WebSite.loginSite == null) {
            AppHost.next(AppHost.startAndAgree().get());
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The about page from the Me tab loads from the stand-in, and the page's bridge messages,
     * which arrive on the WebView's own thread, do what the code says.
     */
    @Test
    public void singleH5LoadsAStandInPageAndAnswersItsBridge() throws Exception {
        AppHost.logIn("66123456", "password1");
        Intent about = new Intent(app, SingleH5Activity.class).putExtra("webAddress", WebSite.aboutH5).putExtra("title", "");
        SingleH5Activity page = Robolectric.buildActivity(SingleH5Activity.class, about).setup().get();
        WebView web = page.findViewById(R.id.goldPayWebView);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Expects the URL to carry a locale and a version query appended to aboutH5.
        assertEquals(WebSite.aboutH5 + "?local=en_US&version=3.3.1", loaded);
        // Opens a real HTTP connection to that URL and expects 200, so the page must be served,
        // not just passed to the WebView.
        HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, c.getResponseCode());

        // postMessage is the interface name the page calls; this object receives every message
        // sent to the about page.
        Object bridge = shadowOf(web).getJavascriptInterface("postMessage");
        // A getUserInfo message is answered by loading a javascript: URL that calls
        // userInfoCallBack with the logged-in member's name and phone.
        fromPage(bridge, "{\"type\":\"getUserInfo\"}");
        String callback = shadowOf(web).getLastLoadedUrl();
        assertTrue(callback.startsWith("javascript:userInfoCallBack("));
        assertTrue(callback.contains("\"name\":\"Ann\"") && callback.contains("\"phone\":\"66123456\""));

        // content is itself a JSON string whose level1 of HDKMore must start MoreAactivity; that
        // start is read from the application's queue.
        fromPage(bridge, "{\"type\":\"openPage\",\"content\":\"{\\\"level1\\\":\\\"HDKMore\\\"}\"}");
        assertEquals(MoreAactivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second page is needed here: the register form's header has a rightImage that backFn
        // toggles.
        Intent register = new Intent(app, SingleH5Activity.class).putExtra("webAddress", WebSite.register)
                .putExtra("title", app.getString(R.string.register_user_text));
        SingleH5Activity form = Robolectric.buildActivity(SingleH5Activity.class, register).setup().get();
        Object formBridge = shadowOf((WebView) form.findViewById(R.id.goldPayWebView)).getJavascriptInterface("postMessage");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rightImage).getVisibility());
        // backFn with No hides rightImage, and Yes shows it again.
        fromPage(formBridge, "{\"type\":\"backFn\",\"content\":\"No\"}");
        assertEquals(View.GONE, form.findViewById(R.id.rightImage).getVisibility());
        fromPage(formBridge, "{\"type\":\"backFn\",\"content\":\"Yes\"}");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rightImage).getVisibility());

        // retSuccess on the about page finishes it, clears isLogin in the user preferences and
        // starts LoginActivity.
        fromPage(bridge, "{\"type\":\"retSuccess\"}");
        assertTrue(page.isFinishing());
        assertFalse(app.getSharedPreferences("user", 0).getBoolean("isLogin", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before the version reply, the agreement's privacy page still closes from its header. */
    @Test
    public void privacyPageFromTheAgreementClosesBeforeTheVersionReply() throws Exception {
        // The three addresses are saved and set to null to recreate the state before the version
        // reply; the finally block restores them for later tests.
        String news = WebSite.news_details;
        String notice = WebSite.notice_details;
        String red = WebSite.redPacket_dtl;
        WebSite.news_details = WebSite.notice_details = WebSite.redPacket_dtl = null;
        try {
            // Clearing the agreement preferences makes StartActivity show its agreement dialog
            // again.
            app.getSharedPreferences("agreement", 0).edit().clear().commit();
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_server_context);
            ((Spannable) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
            // The first clickable span in the dialog text must open SingleH5Activity on
            // privacyAgreement.
            SingleH5Activity privacy = (SingleH5Activity) AppHost.next(start);
            assertEquals(WebSite.privacyAgreement, privacy.getIntent().getStringExtra("webAddress"));
            // leftText in the header must finish the page even though the start flow has gone no
            // further.
            privacy.findViewById(R.id.leftText).performClick();
            assertTrue(privacy.isFinishing());
        } finally {
            WebSite.news_details = news;
            WebSite.notice_details = notice;
            WebSite.redPacket_dtl = red;
        }
    }

    /** The start-up ad shows, and tapping it opens its page, whose back, and no other key, leads home. */
    @Test
    public void startUpAdOpensItsPage() throws Exception {
        String page = server.base() + "h5/notice_page.html";
        // time and url are passed as strings; tapping iv_ad must finish the ad and open that URL.
        Intent ad = new Intent(app, AdActivity.class).putExtra("time", "3").putExtra("url", page);
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, ad).setup();
        AdActivity screen = controller.get();
        // adStart is a static flag that is expected true while the ad screen is alive; destroying
        // it through the controller must clear it.
        assertTrue(AdActivity.adStart);
        screen.findViewById(R.id.iv_ad).performClick();
        assertTrue(screen.isFinishing());
        SingleH5Activity opened = (SingleH5Activity) AppHost.next(screen);
        controller.pause().stop().destroy();
        assertFalse(AdActivity.adStart);
        assertEquals("ad", opened.getIntent().getStringExtra("type"));
        // Unlike the about page, the ad page gets only the locale query and no version.
        assertEquals(page + "?local=en_US", shadowOf((WebView) opened.findViewById(R.id.goldPayWebView)).getLastLoadedUrl());
        // Volume up must start nothing; only the header's left action moves on.
        opened.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(opened).getNextStartedActivity());
        // For an ad page, the left action leads to MainActivity instead of just closing.
        opened.onLeftClick(null);
        assertTrue(AppHost.next(opened) instanceof MainActivity);

        // WebActivity loads the URL exactly as given, with no query added; its leftImage finishes
        // it and starts MainActivity.
        Intent web = new Intent(app, WebActivity.class).putExtra("url", page);
        WebActivity plain = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(page, shadowOf((WebView) plain.findViewById(R.id.goldPayWebView)).getLastLoadedUrl());
        plain.findViewById(R.id.leftImage).performClick();
        assertTrue(plain.isFinishing());
        assertTrue(AppHost.next(plain) instanceof MainActivity);
    }

    /** The More menu's entries open their pages and rankings. */
    @Test
    public void moreMenuOpensItsEntries() throws Exception {
        // With type "24", the header must read the more1 string.
        MoreAactivity more = Robolectric.buildActivity(MoreAactivity.class, new Intent(app, MoreAactivity.class).putExtra("type", "24")).setup().get();
        assertEquals(more.getString(R.string.more1), ((TextView) more.findViewById(R.id.title)).getText().toString());
        more.findViewById(R.id.rl_live).performClick();
        Intent live = shadowOf(more).getNextStartedActivity();
        // rl_live opens the video agreement with activity=false appended, and rl_open_award opens
        // prizeTypeList unchanged.
        assertEquals(WebSite.videoAgreement + "?activity=false", live.getStringExtra("webAddress"));
        more.findViewById(R.id.rl_open_award).performClick();
        assertEquals(WebSite.prizeTypeList, shadowOf(more).getNextStartedActivity().getStringExtra("webAddress"));
        more.findViewById(R.id.rl_jifen).performClick();
        assertEquals(GradeRankActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.rl_award_paih).performClick();
        assertEquals(AwardRankActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Another member's profile shows their name and video posts; pulling up adds the next page,
     * and a refresh after it starts again from the first page.
     */
    @Test
    public void anotherMembersProfilePagesThroughTheirVideoPosts() throws Exception {
        // Adds twelve video posts by member 1002, a millisecond apart. The first page should show
        // ten of them, and a pull-up should add the remaining two.
        for (int i = 0; i < 12; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("postId", 100 + i);
            post.addProperty("floorHostId", 1002);
            post.addProperty("postTitle", "Clip " + i);
            post.addProperty("postContent", "");
            post.addProperty("postTheme", "V");
            post.addProperty("postType", 1);
            JsonArray imgs = new JsonArray();
            imgs.add("img/clip" + i + ".png");
            post.add("imgs", imgs);
            post.addProperty("postingTime", 1765800000000L + i);
            server.data().getAsJsonArray("posts").add(post);
        }
        AppHost.logIn("66123456", "password1");
        Intent profile = new Intent(app, UserPensonActivity.class).putExtra("hostId", "1002");
        UserPensonActivity screen = Robolectric.buildActivity(UserPensonActivity.class, profile).setup().get();
        PullToRefreshGridView grid = screen.findViewById(R.id.gv_video);
        AppHost.idleUntil(() -> grid.getRefreshableView().getAdapter() != null && grid.getRefreshableView().getAdapter().getCount() == 10, 10000);
        assertEquals("Ben", ((TextView) screen.findViewById(R.id.tv_video_name)).getText().toString());
        // The count reads 12 while only ten posts are loaded, so it comes from a total rather than
        // from the list.
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_video_num)).getText().toString());

        // The pull-up listener is read from PullToRefreshBase's private mOnRefreshListener2 field,
        // so onPullUpToRefresh can be called directly instead of acting out the gesture.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(grid)).onPullUpToRefresh(grid);
        AppHost.idleUntil(() -> grid.getRefreshableView().getAdapter().getCount() == 12, 10000);
        // A VideoEvent posted on the default EventBus must reload from the first page, which
        // brings the count back to ten.
        EventBus.getDefault().post(new VideoEvent(1));
        AppHost.idleUntil(() -> grid.getRefreshableView().getAdapter().getCount() == 10, 10000);
    }

    /** The information screens that nothing in the app starts open from the manifest with their content. */
    @Test
    public void informationScreensOpenWithTheirContent() throws Exception {
        // The two links on AboutUsActivtiy must open the service agreement and the privacy
        // agreement; each is checked by the title of the screen it starts.
        AboutUsActivtiy about = Robolectric.buildActivity(AboutUsActivtiy.class).setup().get();
        assertEquals(about.getString(R.string.about_us), title(about));
        about.findViewById(R.id.tv_sever_book).performClick();
        assertEquals(about.getString(R.string.login_agreement_title), title(AppHost.next(about)));
        about.findViewById(R.id.tv_yins_book).performClick();
        assertEquals(about.getString(R.string.user_private_agre), title(AppHost.next(about)));
        assertEquals(about.getString(R.string.user_private_agre1_title), title(Robolectric.buildActivity(PrivacyAgreement1Activity.class).setup().get()));
        assertTrue(shows(Robolectric.buildActivity(PrivateRulesActivity.class).setup().get(), "Privacy rules"));
        assertTrue(shows(Robolectric.buildActivity(MenberEulesActivtiy.class).setup().get(), "Member club rules"));
        assertTrue(shows(Robolectric.buildActivity(RegisterGatherActivity.class).setup().get(), "Register"));
        // Main1Activity only has to avoid finishing during setup.
        assertFalse(Robolectric.buildActivity(Main1Activity.class).setup().get().isFinishing());

        AppHost.logIn("66123456", "password1");
        shadowOf(app).clearNextStartedActivities();
        // Even right after a login, opening EntryActivity leaves isLogin false in the user
        // preferences.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertFalse(app.getSharedPreferences("user", 0).getBoolean("isLogin", false));
        entry.onLogin(null);
        assertTrue(AppHost.next(entry) instanceof LoginActivity);
        // onRegister must open a web page on the register address.
        entry.onRegister(null);
        Intent register = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebSite.register, register.getStringExtra("webAddress"));
        // Back must finish EntryActivity and start nothing.
        entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    /** Sends a message to the bridge as the page does, from another thread, and lets the UI run. */
    private static void fromPage(Object bridge, String json) throws Exception {
        // Looked up by reflection because the bridge is handed back as a plain Object.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The call runs on a separate thread, as the WebView calls the bridge; exceptions are
        // caught there because a throw on that thread would not fail the test.
        Thread t = new Thread(() -> {
            try {
                post.invoke(bridge, json);
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        t.start();
        // join returns only after postMessage has returned, so any work it posted to the main
        // thread is already queued before the idle.
        t.join();
        // The condition is always true, so this only lets the pending main-thread work run.
        AppHost.idleUntil(() -> true, 1000);
        if (failure.get() != null) {
            throw new AssertionError("the bridge failed", failure.get());
        }
    }

    private static boolean shows(Activity screen, String text) {
        // Searches the whole window for the text; a non-null AppHost.text result counts as shown.
        return AppHost.text(screen.getWindow().getDecorView(), text) != null;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }
}
