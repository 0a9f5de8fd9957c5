package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.BigPicActivity;
import com.zenmemex.hdm.activity.PhotoViewActivity;
import com.zenmemex.hdm.activity.PostDetils1Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.fillAddresses();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A post's second picture opens full screen on that picture; swiping shows the other with its
     * counter, and a tap closes the viewer.
     */
    @Test
    public void postPicturesFullScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetils1Activity.class)
                .putExtra("postId", 1).putExtra("theme", "1");
        PostDetils1Activity post = Robolectric.buildActivity(PostDetils1Activity.class, intent).setup().get();
        GridView pictures = post.findViewById(R.id.gv_post_details_img);
        // The grid's adapter is set once the post's answer arrives; two children means both
        // pictures are laid out, so the click at index 1 has a view.
        AppHost.idleUntil(() -> pictures.getAdapter() != null && pictures.getChildCount() == 2, 10000);
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        Intent open = shadowOf(post).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
        // The url list carries both pictures, not only the clicked one, and the viewer is expected
        // to open on the clicked index.
        assertEquals(2, open.getStringArrayListExtra("url").size());

        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, open).setup().get();
        TextView count = viewer.findViewById(R.id.tv_image_count);
        // The counter is one-based: pager item 1 of two reads 2/2, item 0 reads 1/2, and it is
        // expected to change as soon as setCurrentItem returns.
        assertEquals("2/2", count.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.view_pager_photo);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals("1/2", count.getText().toString());
        // Both pages' images are loaded from the server before the tap, so the tap lands on a page
        // that has its picture.
        AppHost.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null, 10000);
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The big picture screen shows the chosen picture's overlay; a tap closes it. */
    @Test
    public void bigPictureShowsAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPicActivity.class)
                .putExtra("img", server.base() + "img/post1_1.png").putExtra("position", "1");
        BigPicActivity big = Robolectric.buildActivity(BigPicActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, big.findViewById(R.id.ll_big_icon1).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.ll_big_icon).getVisibility());
        big.findViewById(R.id.ll_big_icon1).performClick();
        assertTrue(big.isFinishing());
    }
}
