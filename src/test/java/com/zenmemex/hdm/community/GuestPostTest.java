package com.zenmemex.hdm.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.PostThemeActivity;
import com.zenmemex.hdm.fragment.RealSimpleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuestPostTest {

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
     * From the "community" link: a new phone is checked by SMS, then the guest post is sent; the
     * same phone next time posts at once, and the guest post list shows both; a member's phone is
     * sent to log in.
     */
    @Test
    public void guestPostsAfterThePhoneCheck() throws Exception {
        PostThemeActivity theme = open();
        // Opened with type "1", the menu shows the phone dialog first.
        assertEquals(View.VISIBLE, theme.findViewById(R.id.rl_select_theme_dialog1).getVisibility());
        ((EditText) theme.findViewById(R.id.et_dailog1_phone)).setText("13800138000");
        theme.findViewById(R.id.bt_dialog1_next).performClick();
        AppHost.idleUntil(() -> theme.findViewById(R.id.rl_select_theme_dialog2).getVisibility() == View.VISIBLE, 10000);

        theme.findViewById(R.id.bt_dialog2_next).performClick();
        // Moving on with no code only shows the empty-code toast.
        assertEquals(theme.getString(R.string.register_verify_empty_string), ShadowToast.getTextOfLatestToast());
        theme.findViewById(R.id.bt_dialog2_send).performClick();
        // The send button turns disabled once the code has been requested, so the SMS entry exists
        // after this wait.
        AppHost.idleUntil(() -> !theme.findViewById(R.id.bt_dialog2_send).isEnabled(), 10000);
        String code = null;
        // Every entry for the number is visited and the last one wins, so the newest code is used.
        for (JsonElement e : server.data().getAsJsonArray("sms")) {
            if (e.getAsJsonObject().get("userPhone").getAsString().equals("13800138000")) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        ((EditText) theme.findViewById(R.id.et_dialog2_identifying_code)).setText(code);
        theme.findViewById(R.id.bt_dialog2_next).performClick();
        // The screen finishes once the post has been sent.
        AppHost.idleUntil(theme::isFinishing, 10000);
        assertEquals(theme.getString(R.string.post_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, guestPosts());

        // The number passed the check the first time, so this time the post goes through with no
        // SMS step.
        PostThemeActivity again = open();
        ((EditText) again.findViewById(R.id.et_dailog1_phone)).setText("13800138000");
        again.findViewById(R.id.bt_dialog1_next).performClick();
        AppHost.idleUntil(again::isFinishing, 10000);
        assertEquals(2, guestPosts());

        // Pulled down, the guest post list shows both, by the phone's last four digits.
        RealSimpleFragment list = RealSimpleFragment.getInstance("T");
        Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, list).commitNow();
        list.onRefresh();
        // Moves the main looper clock ahead by a second so that delayed work posted by the refresh
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = list.getView().findViewById(R.id.lv_community);
        AppHost.idleUntil(() -> AppHost.text(rows, "*******8000") != null, 10000);
        assertEquals(2, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());

        PostThemeActivity member = open();
        // Macau's code with this number matches the member who logs in elsewhere in these tests.
        member.selectCountry("+853", "Macau");
        ((EditText) member.findViewById(R.id.et_dailog1_phone)).setText("66123456");
        member.findViewById(R.id.bt_dialog1_next).performClick();
        AppHost.idleUntil(() -> member.getString(R.string.been_registered).equals(ShadowToast.getTextOfLatestToast()), 10000);
        Intent login = shadowOf(member).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The member's number stays on the menu screen, after the login screen is started.
        assertTrue(!member.isFinishing());
    }

    /**
     * Counts the server's posts with the guest theme "T".
     */
    private int guestPosts() {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("posts")) {
            n += "T".equals(e.getAsJsonObject().get("postTheme").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** The "community" link opens the post menu with the phone check shown. */
    private static PostThemeActivity open() {
        // The type "1" extra makes the screen open on the phone check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostThemeActivity.class).putExtra("type", "1");
        return Robolectric.buildActivity(PostThemeActivity.class, intent).setup().get();
    }
}
