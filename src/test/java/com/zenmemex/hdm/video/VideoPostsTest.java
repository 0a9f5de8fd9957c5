package com.zenmemex.hdm.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MessageRemindActivity;
import com.zenmemex.hdm.activity.MyPostActivity;
import com.zenmemex.hdm.activity.VideoDetailList2Activity;
import com.zenmemex.hdm.widget.ListPlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/**
 * Video posts of the forum: my video posts with their inline player (VideoPager1Fragment in
 * MyPostActivity) and a reply notice on one opening its full-screen player
 * (VideoDetailList2Activity).
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the post's screen shows its content above the replies and likes pages
@Config(qualifiers = "w411dp-h1600dp")
public class VideoPostsTest {

    private StandInServer server;

    /** A reply notice to Ann on her video post. */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Notice 9, for user 1001 on post 3, is unread and stamped with the current time; it is
        // added before startAndAgree and logIn.
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeId", 9);
        notice.addProperty("userId", 1001);
        notice.addProperty("postId", 3);
        notice.addProperty("time", System.currentTimeMillis());
        notice.addProperty("read", false);
        server.data().getAsJsonArray("notices").add(notice);
        AppHost.startAndAgree();
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myVideoPostPlaysInItsRow() throws Exception {
        MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        AppHost.idleUntil(() -> AppHost.text(root, "Night market walk") != null, 10000);
        ListView posts = mine.findViewById(R.id.lv_my_post);
        // getChildAt counts only the rows on screen, and the play button tapped is the one in the
        // second of them.
        posts.getChildAt(1).findViewById(R.id.iv_play).performClick();
        AppHost.idleUntil(() -> ListPlay.get(mine).getAliyunVodPlayerView().isPlaying(), 10000);
    }

    @Test
    public void aVideoNoticeOpensThePost() throws Exception {
        MessageRemindActivity notices = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
        View root = notices.getWindow().getDecorView();
        AppHost.idleUntil(() -> AppHost.text(root, "Night market walk") != null, 10000);
        ListView list = notices.findViewById(R.id.lv_my_post);
        // Clicks the third row on screen at position 2; the player it opens must get postId 3, the
        // notice's post, where getIntExtra returns 0 if the extra is missing.
        list.performItemClick(list.getChildAt(2), 2, 2);
        VideoDetailList2Activity player = (VideoDetailList2Activity) AppHost.next(notices);
        AppHost.idleUntil(() -> AppHost.text(player.getWindow().getDecorView(), "Night market walk") != null, 20000);
        assertEquals(3, player.getIntent().getIntExtra("postId", 0));
    }
}
