/*
 * Opens six screens under Robolectric, one from each area, and checks that each one inflates its
 * own layout. The key views must exist, and the title and label texts must match the strings each
 * screen sets. The open helper builds every screen from an explicit Intent and runs it through
 * setup, while text fails with the screen's name when a view is absent. No server is started, so
 * the test only checks what each screen shows before any reply.
 */
package com.zenmemex.hdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyCardVoucherMainActivity;
import com.zenmemex.hdm.activity.MyJinKuActivity;
import com.zenmemex.hdm.activity.SearchActivity;
import com.zenmemex.hdm.activity.TvMainActivity;
import com.zenmemex.hdm.activity.VideoTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One screen of each area opens on its own layout, with the header the screen sets. No server:
 * the requests the screens send on opening fail unseen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {

    /**
     * setup drives the screen through create, start, post-create, resume and visible, so its views
     * are laid out before any lookup.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view fails with the screen's simple name and the numeric id, instead of a
        // NullPointerException on getText.
        assertNotNull(activity.getClass().getSimpleName() + " lacks view " + id, view);
        return view.getText().toString();
    }

    @Test
    public void oneScreenOfEachAreaOpens() {
        Activity login = open(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.phone));
        assertNotNull(login.findViewById(R.id.password));
        assertEquals("+853", text(login, R.id.countryCode));

        Activity search = open(SearchActivity.class);
        assertNotNull(search.findViewById(R.id.et_search));
        assertNotNull(search.findViewById(R.id.lv_search_content1));

        Activity video = open(VideoTitleActivity.class);
        // The shared id "title" is the header view, filled by each screen with its own string
        // resource.
        assertEquals(video.getString(R.string.post_object), text(video, R.id.title));
        assertNotNull(video.findViewById(R.id.bt_video_title));

        Activity tv = open(TvMainActivity.class);
        assertEquals(tv.getString(R.string.private_tv), text(tv, R.id.title));
        assertNotNull(tv.findViewById(R.id.tv_my_reser_time));

        Activity coupons = open(MyCardVoucherMainActivity.class);
        assertEquals(coupons.getString(R.string.my_coupon), text(coupons, R.id.title));
        // The expected label is the string with an empty "()" appended, which is the text as the
        // screen sets it when there is no count between the parentheses.
        assertEquals(coupons.getString(R.string.np_video_coupon) + "()", text(coupons, R.id.tv_used_no));

        Activity money = open(MyJinKuActivity.class);
        assertEquals(money.getString(R.string.my_wallet), text(money, R.id.title));
        // This label must end with exactly one space after the string.
        assertEquals(money.getString(R.string.withdraw_f) + " ", text(money, R.id.tv_imgge_to));
    }
}
