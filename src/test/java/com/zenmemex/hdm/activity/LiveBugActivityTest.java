package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CommentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveBugActivityTest {

    private StandInServer server;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        // The room's polls and banner timer run until the screen is destroyed.
        for (ActivityController<?> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
        server.stop();
    }

    /**
     * A member in a live room: the stream plays, the programme and the comments show; an empty
     * comment is refused, a sent one appears; the member shows as a new viewer, a red envelope
     * sent in the room gets its banner, and the shopping link opens the shop app.
     */
    @Test
    public void memberWatchesCommentsAndSeesTheBanners() throws Exception {
        red("R8", System.currentTimeMillis() - 60000);
        AppHost.logIn("66123456", "password1");
        LiveBugActivity live = open();
        assertEquals("Lotus TV studio", ((TextView) live.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.pl_video_view).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_jiem_list).getVisibility());
        waitFor(() -> ((TextView) live.findViewById(R.id.tv_week_two_date)).getText().length() == 2);
        waitFor(() -> comments(live).contains("Hello from Taipa"));

        EditText input = live.findViewById(R.id.et_comment);
        live.findViewById(R.id.tv_send).performClick();
        assertEquals(live.getString(R.string.send_info_say), ShadowToast.getTextOfLatestToast());
        input.setText("Nice show");
        live.findViewById(R.id.tv_send).performClick();
        waitFor(() -> input.getText().length() == 0);
        waitFor(() -> comments(live).contains("Ann: Nice show"));

        waitFor(() -> "Ann".contentEquals(((TextView) live.findViewById(R.id.tv_title)).getText()));
        red("R9", System.currentTimeMillis());
        waitFor(() -> live.findViewById(R.id.ll_send_info).getVisibility() == View.VISIBLE
                && "Ben".contentEquals(((TextView) live.findViewById(R.id.tv_name_send)).getText()));

        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.mem.MacaoLife";
        shadowOf(live.getPackageManager()).installPackage(shop);
        live.findViewById(R.id.iv_send).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals("macaolife://app/web?url=https://shop.example/lotus&title=Lotus shop", intent.getDataString());
    }

    /** When the server fails, the comment poll waits its 3 s before trying again. */
    @Test
    public void failedPollWaitsBeforeItsRetry() throws Exception {
        LiveBugActivity live = open();
        waitFor(() -> comments(live).contains("Hello from Taipa"));
        AtomicInteger polls = new AtomicInteger();
        server.route("live/getLatestComments", c -> {
            polls.incrementAndGet();
            throw new IllegalStateException("server down");
        });
        waitFor(() -> polls.get() > 0);
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, polls.get());
    }

    private static LiveBugActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveBugActivity.class).putExtra("liveId", "1");
        // The comment list keeps asking for frames while it glides to its last row; frames come
        // as the clock moves (waitFor), instead of each frame moving the clock on.
        ShadowChoreographer.setPaused(true);
        ActivityController<LiveBugActivity> controller = Robolectric.buildActivity(LiveBugActivity.class, intent).setup();
        OPENED.add(controller);
        LiveBugActivity live = controller.get();
        waitFor(() -> ((TextView) live.findViewById(R.id.tv_name)).getText().length() > 0);
        return live;
    }

    /** Lets the main looper's clock run in small steps until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The comment rows as "name: comment". */
    private static String comments(LiveBugActivity live) {
        ListView list = live.findViewById(R.id.lv_comment);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CommentBean c = (CommentBean) list.getAdapter().getItem(i);
            b.append(c.getUserName()).append(": ").append(c.getComment()).append('\n');
        }
        return b.toString();
    }

    /** A red envelope Ben sent in room 1 at the given time. */
    private void red(String id, long time) {
        JsonObject red = new JsonObject();
        red.addProperty("redEnvelopeId", id);
        red.addProperty("userId", 1002);
        red.addProperty("liveId", "1");
        red.addProperty("createTime", time);
        red.addProperty("redEnvelopeComment", "Good luck");
        red.addProperty("redEnvelopeType", "0");
        red.addProperty("num", 3);
        red.addProperty("amount", "30");
        red.add("gotBy", new com.google.gson.JsonArray());
        server.data().getAsJsonArray("redEnvelopes").add(red);
    }
}
