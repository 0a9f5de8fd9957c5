package com.zenmemex.hdm.video;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyPostActivity;
import com.zenmemex.hdm.activity.PostDetils1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StandInServer;

/** A post's replies and likes pages (VideoComment1Fragment, VideoZan1Fragment in PostDetils1Activity). */
@RunWith(RobolectricTestRunner.class)
// a tall screen: the post's screen shows its content above the replies and likes pages
@Config(qualifiers = "w411dp-h1600dp")
public class PostPagesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndAgree();
        AppHost.logIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Ann opens her post from her posts: Ben's reply and Cai's like show. */
    @Test
    public void aPostsRepliesAndLikes() throws Exception {
        JsonObject like = new JsonObject();
        like.addProperty("postId", 2);
        like.addProperty("userId", 1003);
        like.addProperty("time", System.currentTimeMillis());
        server.data().getAsJsonArray("postLikes").add(like);
        MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        View root = mine.getWindow().getDecorView();
        String content = "My favourite egg tarts are on Rua do Cunha.";
        AppHost.idleUntil(() -> AppHost.text(root, content) != null, 10000);
        View row = AppHost.text(root, content);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView posts = (ListView) row.getParent();
        posts.performItemClick(row, posts.getPositionForView(row), 0);
        PostDetils1Activity post = (PostDetils1Activity) AppHost.next(mine);
        View details = post.getWindow().getDecorView();
        AppHost.idleUntil(() -> AppHost.text(details, "Thanks, I will try them.") != null, 10000);
        post.findViewById(R.id.ll_zan).performClick();
        AppHost.idleUntil(() -> AppHost.text(details, "Cai") != null, 10000);
    }
}
