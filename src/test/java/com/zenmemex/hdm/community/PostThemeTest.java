/*
 * Drives the post-writing flow under Robolectric against a StandInServer that is started fresh for
 * each test and stopped in tearDown. Before logging in, setUp marks user 1001 with vipStatus true
 * in the server's live data; the first test later finds 1001 as the new post's floorHostId, so
 * that is the logged-in account. The tests go from the theme screen to the edit screen, the topic
 * picker and the video recorder, and check both the views and the JSON the server stored. settle
 * pumps the main looper in real time, and findList finds the first ListView in a view tree.
 */
package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyPostActivity;
import com.zenmemex.hdm.activity.PostEditActivity;
import com.zenmemex.hdm.activity.PostThemeActivity;
import com.zenmemex.hdm.activity.SelectTopicActivity;
import com.zenmemex.hdm.activity.VideoTitleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PostThemeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.fillAddresses();
        // The loop edits the server's data in place and runs before logIn, so the login already
        // sees user 1001 with vipStatus true.
        for (JsonElement u : server.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userId").getAsInt() == 1001) {
                u.getAsJsonObject().addProperty("vipStatus", true);
            }
        }
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A member picks the "help" category, a topic, types a text (a too short one is refused) and
     * adds a picture from the picker; the post is sent with them and shows in "my posts".
     */
    @Test
    public void memberWritesAPostWithTopicAndPicture() throws Exception {
        PostThemeActivity theme = Robolectric.buildActivity(PostThemeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostThemeActivity.class)).setup().get();
        GridView member = theme.findViewById(R.id.gv_member_area);
        // Position 1 of the member grid is the item whose tap must carry theme "1" to
        // PostEditActivity, as the next assertion checks.
        member.performItemClick(member.getChildAt(1), 1, 1);
        PostEditActivity edit = (PostEditActivity) AppHost.next(theme);
        assertEquals("1", edit.getIntent().getStringExtra("theme"));

        View tags = edit.findViewById(R.id.tcl_title);
        // The topic chips load asynchronously, so the test waits for the chip with this exact
        // text, spaces and hashes included, before typing.
        AppHost.idleUntil(() -> AppHost.text(tags, " #Weekend plans# ") != null, 10000);
        EditText content = edit.findViewById(R.id.et_post_content);
        // Three characters are too short: the send button must refuse them with the
        // post_content_num toast and not post anything.
        content.setText("Tea");
        edit.findViewById(R.id.rightText).performClick();
        assertEquals(edit.getString(R.string.post_content_num), ShadowToast.getTextOfLatestToast());

        content.setText("Fireworks from the Guia hill");
        // Tapping the chip appends its spaced text directly after the typed content, as the
        // assertion on the whole field shows.
        AppHost.text(tags, " #Weekend plans# ").performClick();
        assertEquals("Fireworks from the Guia hill #Weekend plans# ", content.getText().toString());

        RecyclerView pictures = edit.findViewById(R.id.recycler_post);
        // The first cell of the picture list opens a popup; its album entry starts a picker for a
        // result, which the test answers itself with a file in the cache directory.
        pictures.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File photo = new File(edit.getCacheDir(), "harbour.png");
        // A few bytes are written so that the file the result points at exists and is not empty.
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The adapter already had one cell, the one tapped above; a count of 2 means the picked
        // file was added as a picture.
        AppHost.idleUntil(() -> pictures.getAdapter().getItemCount() == 2, 10000);

        edit.findViewById(R.id.rightText).performClick();
        AppHost.idleUntil(() -> edit.getString(R.string.post_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        JsonObject post = null;
        // Scans every post and keeps the last one whose content starts with the typed text; if
        // there is none, post stays null and the next assertion fails.
        for (JsonElement p : server.data().getAsJsonArray("posts")) {
            if (p.getAsJsonObject().get("postContent").getAsString().startsWith("Fireworks")) {
                post = p.getAsJsonObject();
            }
        }
        assertNotNull(post);
        // Theme "1" from the grid tap is stored twice: as the string postTheme and as the number
        // postThemeId.
        assertEquals("1", post.get("postTheme").getAsString());
        assertEquals(1, post.get("postThemeId").getAsInt());
        assertEquals(1, post.getAsJsonArray("imgs").size());
        assertEquals(1001, post.get("floorHostId").getAsInt());

        MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        // After ll_common is tapped, the test waits until the view pager holds the post's text;
        // the match leaves out the trailing space the content had.
        mine.findViewById(R.id.ll_common).performClick();
        AppHost.idleUntil(() -> AppHost.text(mine.findViewById(R.id.vp_my_post), "Fireworks from the Guia hill #Weekend plans#") != null, 10000);
    }

    /** "More topics" lists the topics; picking one appends it to the text. */
    @Test
    public void moreTopicsPicksOne() throws Exception {
        // Opens the edit screen directly with theme "2", without going through the theme grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostEditActivity.class).putExtra("theme", "2");
        PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class, intent).setup().get();
        edit.findViewById(R.id.tv_more_topic).performClick();
        SelectTopicActivity topics = (SelectTopicActivity) AppHost.next(edit);
        View list = topics.getWindow().getDecorView();
        // The topic list fills in asynchronously, so the test waits for the wanted label before it
        // searches the rows.
        AppHost.idleUntil(() -> AppHost.text(list, "美食") != null, 10000);
        android.widget.ListView lv = findList(list);
        int position = 0;
        // Walks the visible children, which are indexed from the first visible row and not from
        // adapter position 0, until one holds the label.
        while (lv.getChildAt(position) != null && AppHost.text(lv.getChildAt(position), "美食") == null) {
            position++;
        }
        // performItemClick expects an adapter position, so the child index is shifted by the first
        // visible position; with no scrolling the shift is 0.
        lv.performItemClick(lv.getChildAt(position), position + lv.getFirstVisiblePosition(), 0);
        // Picking a topic must both finish the picker and put the label into the edit screen's
        // text.
        assertTrue(topics.isFinishing());
        assertTrue(((EditText) edit.findViewById(R.id.et_post_content)).getText().toString().contains("美食"));
    }

    /** The post menu's "upload" records a short video and opens the screen that names it. */
    @Test
    public void uploadRecordsAVideo() throws Exception {
        // The storage, audio and camera permissions are granted on the application shadow before
        // the theme screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        PostThemeActivity theme = Robolectric.buildActivity(PostThemeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostThemeActivity.class)).setup().get();
        // Pumps the main looper for about a second so the theme screen's replies arrive before the
        // video grid is tapped.
        settle(1000);
        GridView video = theme.findViewById(R.id.gv_video);
        video.performItemClick(video.getChildAt(0), 0, 0);
        Intent next = shadowOf(theme).getNextStartedActivity();
        assertEquals(VideoTitleActivity.class.getName(), next.getComponent().getClassName());
        // The recording must have produced a real file at the output_path handed to
        // VideoTitleActivity.
        assertTrue(new File(next.getStringExtra("output_path")).exists());
    }

    /** Runs the main looper for a while, so that the replies to what was sent arrive. */
    private static void settle(long ms) throws InterruptedException {
        // Wall-clock time is used, not looper time: each pass runs the due main-looper tasks and
        // then sleeps 20 ms, so a 1000 ms call makes about 50 passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first in child index order: returns the view itself if it is a ListView, otherwise the
     * first one found among its descendants, or null if the tree has none.
     */
    private static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
