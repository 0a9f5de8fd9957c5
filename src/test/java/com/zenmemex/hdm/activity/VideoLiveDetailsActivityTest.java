/*
 * Tests the on-air screen for slot 303 with tipOpen set, against seeded StandInServer data. The
 * test first waits for both the host grid with its two cards and the stream view. Then it likes
 * the first host and checks the server record and the redrawn count, and last it opens the reward
 * dialog. The host helper draws a grid card by creating and binding a holder itself, outside the
 * RecyclerView's layout pass.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.RewardDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveDetailsActivityTest {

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

    /** A slot on air: the stream plays with its hosts; a member likes a host and opens the reward. */
    @Test
    public void memberLikesAndRewardsAHostOnAir() throws Exception {
        // Clips 30301 and 30302 become the member's, which gives the two host cards the wait
        // expects.
        UploadVideoListActivityTest.own(server, 303, 0, "PASS");
        UploadVideoListActivityTest.own(server, 303, 1, "PASS");
        AppHost.logIn("66123456", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveDetailsActivity.class)
                .putExtra("slotId", "303").putExtra("tipOpen", true);
        VideoLiveDetailsActivity live = Robolectric.buildActivity(VideoLiveDetailsActivity.class, intent).setup().get();
        RecyclerView hosts = live.findViewById(R.id.rv);
        // Both conditions are needed: the hosts come from one load and the stream view from
        // another, and either may finish first.
        AppHost.idleUntil(() -> hosts.getAdapter().getItemCount() == 2
                && live.findViewById(R.id.pl_video_rl).getVisibility() == View.VISIBLE, 10000);
        assertTrue(hosts.isShown());

        host(hosts, 0).findViewById(R.id.iv_zan).performClick();
        JsonArray likedBy = null;
        // Picks the liked-by array of clip 30301 (slot 303, index 0), the clip behind the first
        // card.
        for (JsonElement e : server.data().getAsJsonArray("tvClips")) {
            likedBy = e.getAsJsonObject().get("clipId").getAsInt() == 30301 ? e.getAsJsonObject().getAsJsonArray("likedBy") : likedBy;
        }
        // The card is bound again on each check, so the wait sees the like count the adapter
        // reports now.
        AppHost.idleUntil(() -> "1".equals(((TextView) host(hosts, 0).findViewById(R.id.tv_play_num)).getText().toString()), 10000);
        assertEquals(1, likedBy.size());

        // ll_award must open a RewardDialog that contains gv_remard.
        live.findViewById(R.id.ll_award).performClick();
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof RewardDialog);
        assertNotNull(reward.findViewById(R.id.gv_remard));
    }

    /** The host's card as the grid binds it. */
    private static View host(RecyclerView hosts, int position) {
        RecyclerView.Adapter adapter = hosts.getAdapter();
        // Creating and binding a holder directly means the view returned reflects the adapter's
        // current data, whatever is laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(hosts, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
