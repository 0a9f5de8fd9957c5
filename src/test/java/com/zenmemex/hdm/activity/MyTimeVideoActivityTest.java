/*
 * Checks the member's bought TV slots screen. After server data is set up and the member logs in,
 * it waits for the two pages held by NoPlayerFragment and PlayeredFragment to fill and dismisses
 * the guide overlay. It then binds nested rows by hand to reach a clip's replace button. The
 * replacement runs through the preview and title screens and is checked in the server data; the
 * rows, inner and find helpers read a page's data rows, bind a nested list's row and search the
 * server JSON.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.fragment.NoPlayerFragment;
import com.zenmemex.hdm.fragment.PlayeredFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyTimeVideoActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
        // Recording permissions are granted up front, since replacing a clip records a new video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * My TV videos after a purchase: every bought slot by day with its clips, and the ones still to
     * play on the other page; a clip awaiting review gets a new recording in its place.
     */
    @Test
    public void boughtSlotsAndReplacingAClipsVideo() throws Exception {
        UploadVideoListActivityTest.own(server, 301, 0, "PENDING");
        UploadVideoListActivityTest.own(server, 304, 0, "PASS");
        UploadVideoListActivityTest.own(server, 302, 2, "NO_PASS");
        AppHost.logIn("66123456", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTimeVideoActivity.class).putExtra("tvStutas", "my");
        MyTimeVideoActivity mine = Robolectric.buildActivity(MyTimeVideoActivity.class, intent).setup().get();
        // Each page is looked up again on every poll, because its fragment view exists only once
        // attached; one page shows three day rows and the other shows two.
        AppHost.idleUntil(() -> rows(mine, NoPlayerFragment.class) != null && rows(mine, NoPlayerFragment.class).getCount() == 3, 10000);
        AppHost.idleUntil(() -> rows(mine, PlayeredFragment.class) != null && rows(mine, PlayeredFragment.class).getCount() == 2, 10000);
        // The guide overlay shows on this screen, and its button hides it.
        AppHost.idleUntil(() -> mine.findViewById(R.id.ydy).getVisibility() == View.VISIBLE, 5000);
        mine.findViewById(R.id.iv_kown).performClick();
        assertEquals(View.GONE, mine.findViewById(R.id.ydy).getVisibility());

        ListAdapter days = rows(mine, NoPlayerFragment.class);
        // Days in play order: last week's 15 s slot, then the 15 s and the 30 s slots to come.
        View clip = inner(inner(days.getView(1, null, new android.widget.FrameLayout(mine)), R.id.lv, 0), R.id.gv, 0);
        inner(inner(days.getView(2, null, new android.widget.FrameLayout(mine)), R.id.lv, 0), R.id.gv, 0);
        // Drains the screens started so far, so the next started screen is the one the replace
        // button opens.
        while (shadowOf(mine).getNextStartedActivity() != null) {
            // Screens the login opened.
        }
        clip.findViewById(R.id.tv_replace).performClick();
        VideoTitleActivity preview = (VideoTitleActivity) AppHost.next(mine);
        // The preview gets "my" as ifMine, matching the tvStutas value the screen was opened with.
        assertEquals("my", preview.getIntent().getStringExtra("ifMine"));
        preview.findViewById(R.id.bt_video_title).performClick();
        VideoTitle2Activity titling = (VideoTitle2Activity) AppHost.next(preview);
        ((EditText) titling.findViewById(R.id.et_them)).setText("Second take");
        titling.findViewById(R.id.bt_video_title).performClick();
        // The success text is read from resources, so the check does not depend on the locale.
        AppHost.idleUntil(() -> mine.getString(R.string.replace_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        JsonObject replaced = find("tvClips", "clipId", "30101");
        // Clip 30101 must now point at a video other than 501; the new video's record is then
        // looked up by that id.
        assertNotEquals(501, replaced.get("videoId").getAsInt());
        JsonObject video = find("tvVideos", "videoId", replaced.get("videoId").getAsString());
        assertEquals("Second take", video.get("videoTitle").getAsString());
        // The new video is 15 s long, the length of the slot the replaced clip belongs to.
        assertEquals(15, video.get("videoDuration").getAsInt());
    }

    /** The rows of a page's list (without its header and footer). */
    private static ListAdapter rows(MyTimeVideoActivity mine, Class<? extends Fragment> page) {
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                // Unchecked cast: the view with id lv_my_time is taken to be an AdapterView of
                // ListAdapter.
                ListAdapter a = ((AdapterView<ListAdapter>) f.getView().findViewById(R.id.lv_my_time)).getAdapter();
                // Unwraps the header and footer adapter, so counts and positions cover data rows
                // only; a plain adapter is returned as it is.
                return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            }
        }
        return null;
    }

    /** The row at position of the list inside a row, as that list binds it. */
    private static View inner(View row, int listId, int position) {
        // With no convert view passed, the adapter inflates a fresh row on every call, using the
        // nested list as parent.
        AdapterView<?> list = row.findViewById(listId);
        Adapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(list)) {
            // Entries without the key are skipped, and values are compared as strings, so numeric
            // ids are passed as strings; the result is null if none matches.
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
