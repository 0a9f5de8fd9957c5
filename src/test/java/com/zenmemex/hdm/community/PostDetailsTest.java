package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyCollectionActivity;
import com.zenmemex.hdm.activity.PostDetailsActivity;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.activity.ReportActivtiy;
import com.zenmemex.hdm.dialog.BugMerberDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/** A tall screen, so that the lists below a post show their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PostDetailsTest {

    private static final String BEN_POST = "Where can I watch the fireworks this weekend?";
    private static final String ANN_POST = "My favourite egg tarts are on Rua do Cunha.";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Unlike the other community tests, no one is logged in here; each test calls logInAnn
        // when it needs a user.
        server = AppHost.startServer();
        AppHost.fillAddresses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A member on Ben's post (opened as from "my collection"): unlike and like again, collect it so
     * that it shows in the collection and uncollect it, refuse an empty reply, reply, and delete the
     * reply.
     */
    @Test
    public void likeCollectReplyAndDeleteTheReply() throws Exception {
        // Logged in as a member, so replies are sent rather than refused with the membership
        // dialog.
        logInAnn(true);
        // 2300 views, this visit not counted
        server.data().getAsJsonArray("posts").get(0).getAsJsonObject().addProperty("pageViews", 2300);
        // The increment route now answers with only a retCode and leaves the table alone, so the
        // shown count stays at the seeded 2300, which the screen is expected to abbreviate to
        // 2.3k.
        server.route("forums/pageViewIncrement", c -> {
            JsonObject ok = new JsonObject();
            ok.addProperty("retCode", "00000");
            return ok;
        });
        // Theme "1" and type "No" are the extras the screen gets when opened from the collection
        // list.
        PostDetailsActivity details = open(PostDetailsActivity.class, 1, "1", "No");
        AppHost.idleUntil(() -> BEN_POST.equals(text(details, R.id.tv_post_details_content)), 10000);
        assertEquals("1", text(details, R.id.tv_post_details_attention));
        assertEquals("2.3k", text(details, R.id.tv_post_details_browse));

        // Post 1 starts liked, so the icon begins filled. The first click unlikes and the like
        // table for post 1 drops to zero; the second click likes it again and it is back to one.
        assertEquals(R.drawable.icon_like_after, icon(details, R.id.iv_attention));
        details.findViewById(R.id.iv_attention).performClick();
        AppHost.idleUntil(() -> icon(details, R.id.iv_attention) == R.drawable.icon_like, 10000);
        assertEquals(0, count("postLikes", 1));
        details.findViewById(R.id.iv_attention).performClick();
        AppHost.idleUntil(() -> icon(details, R.id.iv_attention) == R.drawable.icon_like_after, 10000);
        assertEquals(1, count("postLikes", 1));

        details.findViewById(R.id.iv_collect).performClick();
        AppHost.idleUntil(() -> icon(details, R.id.iv_collect) == R.drawable.icon_collection_after, 10000);
        assertEquals(1, count("postCollections", 1));
        // A collection screen is built while the detail screen stays open, to check the new
        // collection is served there too.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        AppHost.idleUntil(() -> AppHost.text(collection.findViewById(R.id.lv_my_post), BEN_POST) != null, 10000);
        details.findViewById(R.id.iv_collect).performClick();
        AppHost.idleUntil(() -> icon(details, R.id.iv_collect) == R.drawable.icon_collection, 10000);
        assertEquals(0, count("postCollections", 1));

        // With the reply box empty no request is made; only the enter_a_response toast shows.
        details.findViewById(R.id.tv_post_details_reply).performClick();
        assertEquals(details.getString(R.string.enter_a_response), ShadowToast.getTextOfLatestToast());

        ((EditText) details.findViewById(R.id.et_post_details_reply)).setText("See you at the tower");
        // The sent reply is expected to appear in the comment list under the post and as one row
        // in the replies table.
        details.findViewById(R.id.tv_post_details_reply).performClick();
        ViewGroup list = details.findViewById(R.id.lv_post_details_comment);
        AppHost.idleUntil(() -> AppHost.text(list, "See you at the tower") != null, 10000);
        assertEquals(1, count("replies", 1));

        // row climbs from the reply's text to its list row, whose own delete view is clicked;
        // confirming the dialog removes the reply from both list and table.
        row(list, "See you at the tower").findViewById(R.id.tv_replies_detele).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> AppHost.text(list, "See you at the tower") == null, 10000);
        assertEquals(0, count("replies", 1));
    }

    /**
     * The delete button shows only on one's own post; deleting it closes the screen and the post
     * is gone. A user who is not a member gets the membership dialog instead of a reply.
     */
    @Test
    public void onlyOwnPostsAreDeletedAndOnlyMembersReply() throws Exception {
        // Logged in but not a member, so the reply below must be refused.
        logInAnn(false);
        PostDetailsActivity other = open(PostDetailsActivity.class, 1, "1", "No");
        ViewGroup otherList = other.findViewById(R.id.lv_post_details_comment);
        // The post itself is shown inside the comment list, so its delete view is looked up there;
        // on another author's post it stays hidden.
        AppHost.idleUntil(() -> AppHost.text(otherList, BEN_POST) != null, 10000);
        assertEquals(View.GONE, otherList.findViewById(R.id.tv_post_details_detele).getVisibility());
        ((EditText) other.findViewById(R.id.et_post_details_reply)).setText("Me too");
        // A non-member gets the BugMerberDialog at once and no reply reaches the server, so the
        // count is still zero right after the click.
        other.findViewById(R.id.tv_post_details_reply).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BugMerberDialog);
        assertEquals(0, count("replies", 1));

        // Post 2 is expected to belong to the logged-in user, so its delete view shows.
        PostDetailsActivity own = open(PostDetailsActivity.class, 2, "2", "No");
        ViewGroup ownList = own.findViewById(R.id.lv_post_details_comment);
        AppHost.idleUntil(() -> AppHost.text(ownList, ANN_POST) != null, 10000);
        View delete = ownList.findViewById(R.id.tv_post_details_detele);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Confirming the delete closes the screen, and post(2) then finds nothing in the posts
        // table.
        delete.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(own::isFinishing, 10000);
        assertNull(post(2));
    }

    /** Report Ben's post (a reason is needed), then block him from the same panel. */
    @Test
    public void reportAndBlockTheAuthor() throws Exception {
        logInAnn(false);
        // With null theme and type, open puts only postId in the intent.
        PostDetailsActivity details = open(PostDetailsActivity.class, 1, null, null);
        AppHost.idleUntil(() -> BEN_POST.equals(text(details, R.id.tv_post_details_content)), 10000);
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_complaint).getVisibility());
        details.findViewById(R.id.iv_complaint).performClick();
        // tv_report is in the panel that iv_complaint opens, so the panel click must come first.
        details.findViewById(R.id.tv_report).performClick();
        ReportActivtiy report = (ReportActivtiy) AppHost.next(details);
        // Confirming without a reason only shows the reason_for_report toast and leaves the screen
        // open.
        report.findViewById(R.id.bt_confirm).performClick();
        assertEquals(report.getString(R.string.reason_for_report), ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.radioButton_ad)).setChecked(true);
        report.findViewById(R.id.bt_confirm).performClick();
        AppHost.idleUntil(report::isFinishing, 10000);
        assertEquals(report.getString(R.string.your_report_success), ShadowToast.getTextOfLatestToast());
        JsonObject reported = server.data().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(1, reported.get("postId").getAsInt());
        assertEquals(0, reported.get("reportType").getAsInt());

        // The same complaint panel offers blocking; confirming closes the detail screen and stores
        // the author's userId, 1002, as blocked.
        details.findViewById(R.id.iv_complaint).performClick();
        details.findViewById(R.id.tv_block_message).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(details::isFinishing, 10000);
        assertEquals(details.getString(R.string.block_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1002, server.data().getAsJsonArray("blocks").get(0).getAsJsonObject().get("blockedUserId").getAsInt());
    }

    /**
     * The second detail screen: its comments and likes pages, unlike, a reply that shows in the
     * comments with the count raised, and deleting one's own post.
     */
    @Test
    public void secondDetailScreenCommentsAndLikes() throws Exception {
        logInAnn(true);
        // openDrawn delays the post's answer until the screen is set up, so the pager's pages
        // exist when it lands.
        PostDetils1Activity details = openDrawn(PostDetils1Activity.class, 1, "1");
        AppHost.idleUntil(() -> BEN_POST.equals(text(details, R.id.tv_content)), 10000);
        String like = details.getString(R.string.like);
        String comments = details.getString(R.string.comments);
        // The like label and the count are joined with one space, e.g. like + " 1" before the
        // unlike and like + " 0" after.
        assertEquals(like + " 1", text(details, R.id.tv_zan));
        ViewGroup pager = details.findViewById(R.id.viewPage);
        // Waits until the pager's pages have loaded and show the expected name.
        AppHost.idleUntil(() -> AppHost.text(pager, "Ann") != null, 10000);

        // tv_post_zan toggles the like; from liked it cancels, shows the zan_cancel toast and
        // empties the like table for post 1.
        details.findViewById(R.id.tv_post_zan).performClick();
        AppHost.idleUntil(() -> (like + " 0").equals(text(details, R.id.tv_zan)), 10000);
        assertEquals(details.getString(R.string.zan_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("postLikes", 1));

        ((EditText) outside(pager, R.id.et_post_details_reply)).setText("The tower is best");
        // outside is used because the pager's pages hold views with the same reply ids; the
        // screen's own box is the one outside the pager.
        outside(pager, R.id.tv_post_details_reply).performClick();
        // The comments label goes from none to comments + " 1" once the reply is stored, and the
        // reply text then shows in a page of the pager.
        AppHost.idleUntil(() -> (comments + " 1").equals(text(details, R.id.tv_comment)), 10000);
        AppHost.idleUntil(() -> AppHost.text(pager, "The tower is best") != null, 10000);

        // rightImage, the delete, is hidden on another author's post and shown on the user's own
        // post 2.
        assertEquals(View.GONE, details.findViewById(R.id.rightImage).getVisibility());
        PostDetils1Activity own = open(PostDetils1Activity.class, 2, "2", null);
        AppHost.idleUntil(() -> ANN_POST.equals(text(own, R.id.tv_content)), 10000);
        assertEquals(View.VISIBLE, own.findViewById(R.id.rightImage).getVisibility());
        own.findViewById(R.id.rightImage).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(own::isFinishing, 10000);
        assertEquals(own.getString(R.string.delete_succeeded), ShadowToast.getTextOfLatestToast());
        assertNull(post(2));
    }

    /** Replying while logged out opens the login; after logging in, the same screen replies. */
    @Test
    public void replyAfterLoggingInFromTheScreen() throws Exception {
        // No one is logged in yet.
        PostDetils1Activity details = openDrawn(PostDetils1Activity.class, 1, "1");
        ViewGroup pager = details.findViewById(R.id.viewPage);
        // Replying while logged out starts LoginActivity instead of sending.
        outside(pager, R.id.tv_post_details_reply).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // Logging in through AppHost, not through the login screen, is enough: the same detail
        // screen then sends the reply, so the login state is read at click time.
        logInAnn(true);
        ((EditText) outside(pager, R.id.et_post_details_reply)).setText("The tower is best");
        outside(pager, R.id.tv_post_details_reply).performClick();
        AppHost.idleUntil(() -> AppHost.text(pager, "The tower is best") != null, 10000);
    }

    /** A guest's post on the second detail screen shows its title, and no page views. */
    @Test
    public void guestPostShowsItsTitle() throws Exception {
        // post() returns the live table entry, so it is copied before editing; the copy keeps post
        // 1's author under the new postId 7.
        JsonObject guest = post(1).deepCopy();
        guest.addProperty("postId", 7);
        guest.addProperty("postTitle", "Lost umbrella");
        guest.addProperty("postContent", "Left on the ferry to Taipa");
        guest.addProperty("postTheme", "T");
        server.data().getAsJsonArray("posts").add(guest);
        // This screen is given typeS, not the type extra open puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetils1Activity.class)
                .putExtra("postId", 7).putExtra("theme", "T").putExtra("typeS", "1");
        PostDetils1Activity details = Robolectric.buildActivity(PostDetils1Activity.class, intent).setup().get();
        // The author name copied from post 1 showing means the answer has arrived.
        AppHost.idleUntil(() -> "Ben".equals(text(details, R.id.tv_replies_name)), 10000);
        assertEquals("Lost umbrella", text(details, R.id.tv_content));
        // tv_content shows the title rather than the content, and the page view count is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.tv_see_num).getVisibility());
    }

    /**
     * Sets vipStatus on the user entry with userId 1001 before AppHost.logIn, so the flag is
     * already in the server data when logging in.
     */
    private void logInAnn(boolean vip) throws Exception {
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userId").getAsInt() == 1001) {
                u.getAsJsonObject().addProperty("vipStatus", vip);
            }
        }
        AppHost.logIn("66123456", "password1");
    }

    /**
     * Opens the second detail screen, its post's reply held back until the screen is drawn (its
     * pages exist then), as over a real network.
     */
    private <T extends Activity> T openDrawn(Class<T> screen, int postId, String theme) throws Exception {
        // The current getPost handler is kept so the replacement can hand each request on to it.
        StandInServer.Handler detail = server.handler("forums/getPost");
        CountDownLatch drawn = new CountDownLatch(1);
        // The replacement waits on the latch, at most 10 seconds, then answers through the saved
        // handler. The route stays replaced for the rest of the test, but once the latch is at
        // zero await returns at once, so later requests are not delayed.
        server.route("forums/getPost", c -> {
            try {
                drawn.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and answers anyway.
                Thread.currentThread().interrupt();
            }
            return detail.handle(c);
        });
        // setup() has created, started and resumed the screen by the time it returns; only then is
        // the held answer released.
        T activity = open(screen, postId, theme, null);
        drawn.countDown();
        return activity;
    }

    /** Opens a detail screen with the extras its callers put: postId, theme and type. */
    private static <T extends Activity> T open(Class<T> screen, int postId, String theme, String type) {
        // theme and type are put only when given, so a null leaves the extra out altogether.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("postId", postId);
        if (theme != null) {
            intent.putExtra("theme", theme);
        }
        if (type != null) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int icon(Activity a, int id) {
        // Compares by the resource id the shown drawable was created from, which Robolectric's
        // shadow records; callers compare it with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen's own view of that id, not the one of the same id in a page of the pager. */
    private static View outside(ViewGroup pager, int id) {
        // Searches the whole window from its root, leaving out the pager's subtree, and returns
        // the first match in depth-first order; with no match, found.get(0) throws.
        ViewGroup root = (ViewGroup) pager.getRootView();
        ArrayList<View> found = new ArrayList<>();
        collect(root, id, pager, found);
        return found.get(0);
    }

    /**
     * Pre-order walk that adds every view with the id; skip is compared by identity, so its whole
     * subtree is left out.
     */
    private static void collect(View v, int id, View skip, ArrayList<View> found) {
        if (v == skip) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, skip, found);
            }
        }
    }

    /** The row of the list that shows the text. */
    private static View row(ViewGroup list, String text) {
        // The text must be shown inside list; each step goes up one parent until the view is a
        // direct child of list, its row.
        View v = AppHost.text(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Counts the entries of table whose postId matches; every entry of the table needs a postId
     * field.
     */
    private int count(String table, int postId) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            n += e.getAsJsonObject().get("postId").getAsInt() == postId ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the table's own object, not a copy, so edits to it change the server data; null when
     * no post has that id.
     */
    private JsonObject post(int postId) {
        for (JsonElement e : server.data().getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("postId").getAsInt() == postId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
