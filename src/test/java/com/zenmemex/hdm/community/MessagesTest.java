package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MessMainDetailsActivity;
import com.zenmemex.hdm.activity.MessageRemindActivity;
import com.zenmemex.hdm.activity.PostDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The reminder that must show is for this post, which has id 2.
     */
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
     * Ben's reply to Ann's post shows as a reminder; opening it marks it seen and the list
     * empties; a new reply shows after a pull to refresh.
     */
    @Test
    public void replyRemindersOpenThePostAndRefresh() throws Exception {
        MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        ListView list = remind.findViewById(R.id.lv_my_post);
        AppHost.idleUntil(() -> AppHost.text(list, ANN_POST) != null, 10000);

        View row = AppHost.text(list, ANN_POST);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The first visible position is added to the child index, so the position matches the
        // adapter even when the list is scrolled.
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        Intent open = shadowOf(remind).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("postId", 0));
        // The notice id travels with the post id so that the details screen can mark this reminder
        // seen.
        assertEquals(1, open.getIntExtra("noticeId", 0));
        // Building the details screen is what marks the reminder seen, after which the reminder
        // list shows its empty view.
        Robolectric.buildActivity(PostDetailsActivity.class, open).setup();
        AppHost.idleUntil(() -> remind.findViewById(R.id.ll_no_post).getVisibility() == View.VISIBLE, 10000);

        // An unread notice for user 1001 on post 2, so Ann's post must come back after the
        // refresh.
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", 2);
        notice.addProperty("userId", 1001);
        notice.addProperty("postId", 2);
        notice.addProperty("time", System.currentTimeMillis());
        notice.addProperty("read", false);
        server.data().getAsJsonArray("notices").add(notice);
        remind.onRefresh();
        // Moves the main looper clock ahead by a second so that delayed work posted by the refresh
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.idleUntil(() -> AppHost.text(list, ANN_POST) != null, 10000);
    }

    /**
     * The activities tab's messages page lists the message types with their unread counts; a type
     * opens its messages, and "clear all" reads them all.
     */
    @Test
    public void messageCentreListsTypesOpensOneAndClearsAll() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.tab(main, "Activities").performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_message) != null, 10000);
        main.findViewById(R.id.ll_message).performClick();
        ListView types = main.findViewById(R.id.lv_mess_main);
        AppHost.idleUntil(() -> AppHost.text(types, "Notices") != null && AppHost.text(types, "Activities") != null, 10000);
        View notices = row(types, "Notices");
        // The notices type starts with one unread message, shown as "1" next to its latest text.
        assertEquals("1", ((TextView) notices.findViewById(R.id.tv_mess_num)).getText().toString());
        assertNotNull(AppHost.text(notices, "Welcome to the club."));
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_clear_all).getVisibility() == View.VISIBLE, 10000);

        types.performItemClick(notices, types.indexOfChild(notices), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessMainDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The tapped type is passed on as the string "1".
        assertEquals("1", open.getStringExtra("type"));
        MessMainDetailsActivity details = Robolectric.buildActivity(MessMainDetailsActivity.class, open).setup().get();
        AppHost.idleUntil(() -> AppHost.text(details.findViewById(R.id.lv_mess_main_details), "Welcome to the club.") != null, 10000);
        assertEquals("Notices", ((TextView) details.findViewById(R.id.title)).getText().toString());
        // Opening the type reads its message, so the list's unread count is hidden.
        AppHost.idleUntil(() -> row(types, "Notices").findViewById(R.id.tv_mess_num).getVisibility() == View.GONE, 10000);

        // Marks the message unread again on the server; reopening the page reloads it, so "clear
        // all" shows once more.
        server.data().getAsJsonArray("messages").get(0).getAsJsonObject().addProperty("read", false);
        main.findViewById(R.id.ll_message).performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_clear_all).getVisibility() == View.VISIBLE, 10000);
        main.findViewById(R.id.ll_clear_all).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_clear_all).getVisibility() == View.GONE, 10000);
        // The read flag must be set in the server's data, not only hidden on screen.
        assertTrue(server.data().getAsJsonArray("messages").get(0).getAsJsonObject().get("read").getAsBoolean());
        AppHost.idleUntil(() -> row(types, "Notices").findViewById(R.id.tv_mess_num).getVisibility() == View.GONE, 10000);
    }

    /** The row of the list that shows the text. */
    private static View row(ViewGroup list, String text) {
        // The text must be present: a missing text gives a null view, and the loop then throws.
        View v = AppHost.text(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }
}
