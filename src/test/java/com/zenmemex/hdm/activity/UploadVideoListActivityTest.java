/*
 * Tests the list of a member's reserved slots across its three tabs, using StandInServer data that
 * the test extends before logging in. The own helper is also used by the other tests here. It
 * marks one clip as the member's, with a given review state, and finds it by the clip ID rule
 * slotId*100+index+1. rows unwraps the list's adapter from the HeaderViewListAdapter around it,
 * and row binds a new row view through that adapter, so the checks see what the adapter would
 * draw.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.UploadVideoListAdapter;
import com.zenmemex.hdm.bean.ListMySlotBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoListActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The member's reserved slots by tab: a second page of slots to upload, then the slot on air
     * (whose stream plays and which can be shared), then the slot that has been played, and a slot
     * to upload opens its clips.
     */
    @Test
    public void reservedSlotsByTabWithTheLiveStreamAndSharing() throws Exception {
        // Owned clips on slots 301, 303 and 304; later steps expect 303 under the live tab and 304
        // under the played tab.
        own(server, 301, 0, "PASS");
        own(server, 303, 0, "PASS");
        own(server, 304, 0, "PASS");
        JsonArray slots = server.data().getAsJsonArray("tvSlots");
        JsonObject model = slots.get(0).getAsJsonObject();
        // Makes ten copies of the first slot, with IDs 400 to 409 and days 5 to 14. Each copy gets
        // one clip (40001 for slot 400) and an owned pending video. With 301, that makes eleven
        // upload rows, more than the first page of ten.
        for (int i = 0; i < 10; i++) {
            JsonObject slot = model.deepCopy();
            slot.addProperty("slotId", 400 + i);
            slot.addProperty("day", 5 + i);
            slots.add(slot);
            JsonObject clip = new JsonObject();
            clip.addProperty("clipId", (400 + i) * 100 + 1);
            clip.addProperty("slotId", 400 + i);
            clip.addProperty("index", 0);
            clip.addProperty("clipType", "common");
            clip.add("likedBy", new JsonArray());
            clip.addProperty("amountOfTip", 0);
            server.data().getAsJsonArray("tvClips").add(clip);
            own(server, 400 + i, 0, "PENDING");
        }
        AppHost.logIn("66123456", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoListActivity.class);
        UploadVideoListActivity list = Robolectric.buildActivity(UploadVideoListActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> rows(list) != null && rows(list).getCount() == 10, 10000);
        // A load-more that fails asks for the same page again next time.
        StandInServer.Handler mySlots = server.handler("tv/listMySlot");
        boolean[] failed = {false};
        // The first call after this throws; every later call is passed to the saved handler
        // unchanged.
        server.route("tv/listMySlot", c -> {
            if (!failed[0]) {
                failed[0] = true;
                throw new IllegalStateException("server down");
            }
            return mySlots.handle(c);
        });
        list.onLoadMore();
        // Advances the main looper by 1.1 s. The wait that follows also lets a further second of
        // wall time pass, so the failed reply has been handled before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long settled = System.currentTimeMillis() + 1000;
        AppHost.idleUntil(() -> failed[0] && System.currentTimeMillis() > settled, 10000);
        // Reaching 11 rows shows that the one remaining slot arrived on the retry.
        list.onLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppHost.idleUntil(() -> rows(list).getCount() == 11, 10000);

        // ll_video_live switches to the on-air tab, where only slot 303 is expected.
        list.findViewById(R.id.ll_video_live).performClick();
        AppHost.idleUntil(() -> rows(list).getCount() == 1, 10000);
        View live = row(list, 0);
        // Tapping ll_check on an on-air row must make pl_video_rl visible, so the stream shows
        // inside this screen.
        live.findViewById(R.id.ll_check).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.pl_video_rl).getVisibility());
        // Drains the queued starts so that the next intent read is the one the share tap starts.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // Screens the login opened.
        }
        live.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The invite link must carry slotId 303 and the member's userId 1001, followed by a local
        // parameter.
        assertTrue(share.getStringExtra("inviteCode1").contains("?slotId=303&userId=1001&local="));

        list.findViewById(R.id.ll_live_end).performClick();
        // ll_live_end shows the played slots; only 304 should remain, and its row hides ll_check.
        AppHost.idleUntil(() -> rows(list).getCount() == 1 && "304".equals(((ListMySlotBean) rows(list).getItem(0)).getSlotId()), 10000);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_check).getVisibility());

        list.findViewById(R.id.ll_video_upload).performClick();
        AppHost.idleUntil(() -> rows(list).getCount() == 10, 10000);
        // Back on the upload tab, the first of the ten rows is slot 301. Its ll_check opens
        // UploadDetailsActivtiy with slotId passed as a string.
        row(list, 0).findViewById(R.id.ll_check).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(UploadDetailsActivtiy.class.getName(), details.getComponent().getClassName());
        assertEquals("301", details.getStringExtra("slotId"));
    }

    /** Gives the member a slot's clip, with a video in the given review state. */
    static void own(StandInServer server, int slotId, int index, String review) {
        for (JsonElement e : server.data().getAsJsonArray("tvClips")) {
            JsonObject clip = e.getAsJsonObject();
            // Changes only the clip whose ID matches; if no clip matches, nothing changes. For
            // example, slot 301 with index 1 matches clip 30102.
            if (clip.get("clipId").getAsInt() == slotId * 100 + index + 1) {
                clip.addProperty("ownerId", 1001);
                clip.addProperty("videoId", 501);
                clip.addProperty("reviewStatus", review);
                // Only a NO_PASS clip gets a remark; every other state gets an empty one.
                clip.addProperty("reviewRemark", "NO_PASS".equals(review) ? "Too dark" : "");
            }
        }
    }

    private static UploadVideoListAdapter rows(UploadVideoListActivity list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) list.findViewById(R.id.lv_my_post)).getAdapter();
        // Returns null until the screen has set an adapter, so wait conditions can check for it
        // before reading a count.
        return a == null ? null : (UploadVideoListAdapter) a.getWrappedAdapter();
    }

    private static View row(UploadVideoListActivity list, int position) {
        return rows(list).getView(position, null, (ListView) list.findViewById(R.id.lv_my_post));
    }
}
