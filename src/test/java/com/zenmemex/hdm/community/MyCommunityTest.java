package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyCollectionActivity;
import com.zenmemex.hdm.activity.MyCommunityActivity;
import com.zenmemex.hdm.activity.MyPostActivity;
import com.zenmemex.hdm.activity.MyReplyActivity;
import com.zenmemex.hdm.activity.PostDetailsActivity;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.fragment.ImgPagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.StandInServer;

/** A tall screen, so that a page of ten posts shows all its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MyCommunityTest {

    /**
     * Post texts the tests expect in the server's seeded data; they are looked up as shown text,
     * so the seed and these strings must agree.
     */
    private static final String BEN_POST = "Where can I watch the fireworks this weekend?";
    private static final String ANN_POST = "My favourite egg tarts are on Rua do Cunha.";

    /**
     * Started in setUp and stopped in tearDown, so each test runs against its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything else, and each test in this class begins logged
        // in.
        server = AppHost.startServer();
        AppHost.fillAddresses();
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * "My community" from the Me tab: my video and picture posts, the posts I replied to and the
     * posts I collected, each row opening its post.
     */
    @Test
    public void myPostsRepliesAndCollection() throws Exception {
        // A reply by userId 1001 to post 1, so that post 1 appears under the user's replies; the
        // test expects it to show BEN_POST and to open postId 1.
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", 9);
        reply.addProperty("postId", 1);
        reply.addProperty("replyPersonId", 1001);
        reply.addProperty("answerContent", "The tower is best");
        reply.addProperty("replyTime", System.currentTimeMillis());
        server.data().getAsJsonArray("replies").add(reply);
        // Collects post 1 for the same user, the one entry the collection list is expected to
        // hold.
        JsonObject collected = new JsonObject();
        collected.addProperty("postId", 1);
        collected.addProperty("userId", 1001);
        collected.addProperty("time", System.currentTimeMillis());
        server.data().getAsJsonArray("postCollections").add(collected);

        MyCommunityActivity community = Robolectric.buildActivity(MyCommunityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommunityActivity.class)).setup().get();
        // Each entry row starts its own screen; AppHost.next gives the screen that click started,
        // so all three sections are checked from the one community screen.
        community.findViewById(R.id.ll_my_posts).performClick();
        MyPostActivity posts = (MyPostActivity) AppHost.next(community);
        ViewGroup pages = posts.findViewById(R.id.vp_my_post);
        // The pager first shows its default page; waiting for that page's post before switching
        // tabs lets the first load finish.
        AppHost.idleUntil(() -> AppHost.text(pages, "Night market walk") != null, 10000);
        // ll_common switches to the page held by ImgPagerFragment, where ANN_POST is expected.
        posts.findViewById(R.id.ll_common).performClick();
        AppHost.idleUntil(() -> AppHost.text(pages, ANN_POST) != null, 10000);
        ListView mine = list(posts, ImgPagerFragment.class);
        // Item position 1 here is expected to open PostDetils1Activity for postId 2, while a row
        // under replies opens PostDetailsActivity.
        mine.performItemClick(null, 1, 1);
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(PostDetils1Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("postId", 0));

        community.findViewById(R.id.ll_my_replay).performClick();
        MyReplyActivity replies = (MyReplyActivity) AppHost.next(community);
        ListView replied = replies.findViewById(R.id.lv_my_post);
        AppHost.idleUntil(() -> AppHost.text(replied, BEN_POST) != null, 10000);
        replied.performItemClick(null, 1, 1);
        open = shadowOf(replies).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("postId", 0));

        community.findViewById(R.id.ll_my_collect).performClick();
        MyCollectionActivity collection = (MyCollectionActivity) AppHost.next(community);
        AppHost.idleUntil(() -> AppHost.text(collection.findViewById(R.id.lv_my_post), BEN_POST) != null, 10000);
        // getWrappedAdapter leaves out the list's header and footer views, so the count is data
        // rows only: the single collected post.
        assertEquals(1, ((HeaderViewListAdapter) ((ListView) collection.findViewById(R.id.lv_my_post)).getAdapter()).getWrappedAdapter().getCount());

        // Each collected post has a cancel button that takes it out of the collection.
        ListView saved = collection.findViewById(R.id.lv_my_post);
        // The row is built straight from the adapter with getView rather than taken from the
        // screen; clicking its cancel view opens a confirmation whose positive button sends the
        // cancel.
        View cancel = ((HeaderViewListAdapter) saved.getAdapter()).getWrappedAdapter().getView(0, null, saved).findViewById(R.id.tv_community_detele);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the list is empty the no-post panel shows, and the server's collection table must
        // be empty as well.
        AppHost.idleUntil(() -> collection.findViewById(R.id.ll_no_post).getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, server.data().getAsJsonArray("postCollections").size());
    }

    /** After loading a second page and coming back to the screen, no post is listed twice. */
    @Test
    public void comingBackAfterLoadMoreRepeatsNoPost() throws Exception {
        // Twelve extra posts by userId 1001, without images and posted one millisecond apart,
        // enough that a page of ten leaves more to load.
        for (int i = 0; i < 12; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("postId", 100 + i);
            p.addProperty("floorHostId", 1001);
            p.addProperty("postTitle", "");
            p.addProperty("postContent", "Post number " + i);
            p.addProperty("postTheme", "0");
            p.addProperty("postThemeId", 0);
            p.addProperty("postType", 0);
            p.add("imgs", new com.google.gson.JsonArray());
            p.addProperty("postingTime", 1765000000000L + i);
            p.addProperty("pageViews", 0);
            server.data().getAsJsonArray("posts").add(p);
        }
        // Kept as a controller so the lifecycle can be driven again after loading.
        ActivityController<MyPostActivity> controller = Robolectric.buildActivity(MyPostActivity.class).setup();
        MyPostActivity posts = controller.get();
        posts.findViewById(R.id.ll_common).performClick();
        // list returns null until the fragment has a view and an adapter, so this wait covers
        // creation as well as the first page of ten rows.
        AppHost.idleUntil(() -> list(posts, ImgPagerFragment.class) != null && rows(list(posts, ImgPagerFragment.class)) == 10, 10000);
        ImgPagerFragment page = fragment(posts, ImgPagerFragment.class);
        // Load-more is called on the fragment directly instead of by scrolling. idleFor moves the
        // main looper's clock a second forward so delayed tasks run, and the wait expects 13 rows:
        // ten from the first page and three from the second.
        page.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.idleUntil(() -> rows(list(posts, ImgPagerFragment.class)) == 13, 10000);

        // Leaving and coming back runs onPause through onResume, where a screen may reload its
        // list; settle then lets any reload's answer arrive before the rows are counted.
        controller.pause().stop().restart().start().resume();
        settle(2000);
        ListView list = list(posts, ImgPagerFragment.class);
        // Distinct postIds of the data rows; a post listed twice would make the set smaller than
        // the row count.
        Set<Integer> ids = new HashSet<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            ids.add(((CommunityBean) adapter.getWrappedAdapter().getItem(i)).getPostId());
        }
        assertEquals(ids.size(), rows(list));
    }

    /** Offline, the collection shows the network panel; the retry, once online, brings the list back. */
    @Test
    public void collectionRetryAfterNoNetwork() throws Exception {
        // The active network info is kept so the same object can be put back after the offline
        // part.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the collection screen is expected to show ll_not_net instead of a
        // list.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        AppHost.idleUntil(() -> collection.findViewById(R.id.ll_not_net).getVisibility() == View.VISIBLE, 10000);

        // tv_net_refer is the retry. No collection is seeded in this test, so success means the
        // empty panel with the not_saved_posts text and the offline panel gone.
        shadowOf(cm).setActiveNetworkInfo(online);
        collection.findViewById(R.id.tv_net_refer).performClick();
        AppHost.idleUntil(() -> collection.findViewById(R.id.ll_no_post).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, collection.findViewById(R.id.ll_not_net).getVisibility());
        assertEquals(collection.getString(R.string.not_saved_posts),
                ((android.widget.TextView) collection.findViewById(R.id.tv_no_info)).getText().toString());
    }

    /** Runs the main looper for a while, so that the replies to what was sent arrive. */
    private static void settle(long ms) throws InterruptedException {
        // Waits by wall clock rather than by a condition: each pass runs what is queued on the
        // main looper, then sleeps 20 ms, so 2000 ms gives about 100 passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The cast assumes list() has already returned this list, meaning its adapter is the wrapping
     * HeaderViewListAdapter.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included, or
     * null when none is attached yet.
     */
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The post list of the page, once its adapter is set. */
    private static ListView list(FragmentActivity a, Class<? extends Fragment> type) {
        // Each null return means not ready yet, so idleUntil conditions can poll this. ListView
        // wraps its adapter in HeaderViewListAdapter when header or footer views are present, so
        // the instanceof check stands for the adapter having been set.
        Fragment f = fragment(a, type);
        if (f == null || f.getView() == null) {
            return null;
        }
        ListView list = f.getView().findViewById(R.id.lv_my_post);
        assertNotNull(list);
        return list.getAdapter() instanceof HeaderViewListAdapter ? list : null;
    }
}
