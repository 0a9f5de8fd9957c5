/*
 * Checks MainActivity's Me tab and the unread badge against a fresh StandInServer, both logged out
 * and logged in. Helpers read views by id: badge picks the badge out of the content root's direct
 * children, opened clicks a view and returns the class name of the activity it started, and text
 * reads a TextView's text. start runs the app through its agreement screen only while
 * WebSite.loginSite is still null.
 */
package com.zenmemex.hdm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.ChooseLanguageActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MyWalletActivtiy;
import com.zenmemex.hdm.activity.OpenMembershipActivity;
import com.zenmemex.hdm.activity.SafeSettingActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.UserSettingActivity;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.http.WebSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logged out, the "Me" tab's entries lead to the login screen; language and about do not. */
    @Test
    public void loggedOutEntriesOpenTheLoginScreen() throws Exception {
        MainActivity main = (MainActivity) AppHost.next(AppHost.startAndAgree().get());
        AppHost.tab(main, "Me").performClick();
        // The tab's content appears after the tap, so the test waits for one of its rows before
        // clicking anything.
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_security_set) != null, 5000);
        // Logged out, the unread badge stays GONE.
        assertEquals(View.GONE, badge(main).getVisibility());
        // Each of these entries is clicked in turn, and every click must start LoginActivity.
        for (int id : new int[]{R.id.ll_person_center, R.id.ll_security_set, R.id.ll_my_posts, R.id.ll_my_red, R.id.ll_jf}) {
            assertEquals(LoginActivity.class.getName(), opened(main, id));
        }
        assertEquals(ChooseLanguageActivity.class.getName(), opened(main, R.id.language_layout));
        assertEquals(SingleH5Activity.class.getName(), opened(main, R.id.ll_about_us));
    }

    /**
     * Logged in, the activities tab's badge shows the stand-in's unread count, and the "Me" tab
     * shows the user's name, member code, invite code and counters as the stand-in holds them; its
     * entries open their screens and the invite code copies.
     */
    @Test
    public void loggedInMeTabShowsTheUserAndTheBadgeTheUnreadCount() throws Exception {
        start();
        // The first user's point is set to 1234 before login, so the Me tab must show it grouped
        // as "1,234".
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("point", 1234);
        AppHost.logIn("66123456", "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = badge(main);
        // The badge turns VISIBLE once the unread count arrives; the next assertion expects a
        // count of "1".
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 10000);
        assertEquals("1", badge.getText().toString());

        AppHost.tab(main, "Me").performClick();
        // Waits for the invite code, then reads the other fields without waiting again.
        AppHost.idleUntil(() -> "ANN1001".equals(text(main, R.id.tv_invite_code)), 10000);
        assertEquals("Ann", text(main, R.id.tv_user_penple).trim());
        assertEquals("M1001", text(main, R.id.tv_user_name));
        assertEquals("1,234", text(main, R.id.tv_point_num));
        // The expected video count is worked out from the server's activityVideos entries for user
        // 1001, so the check holds whatever that data contains.
        int videos = 0;
        for (com.google.gson.JsonElement v : server.data().getAsJsonArray("activityVideos")) {
            videos += v.getAsJsonObject().get("userId").getAsInt() == 1001 ? 1 : 0;
        }
        assertEquals(String.valueOf(videos), text(main, R.id.tv_num));
        assertEquals(View.GONE, main.findViewById(R.id.v).getVisibility());

        // The copy button must put the invite code on the clipboard as the first item of the
        // primary clip.
        main.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ANN1001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(UserSettingActivity.class.getName(), opened(main, R.id.ll_person_center));
        assertEquals(SafeSettingActivity.class.getName(), opened(main, R.id.ll_security_set));
        assertEquals(MyWalletActivtiy.class.getName(), opened(main, R.id.ll_my_posts));
        assertEquals(OpenMembershipActivity.class.getName(), opened(main, R.id.ll_member_com));
        main.findViewById(R.id.ll_want_tv).performClick();
        // ll_want_tv shows a BugMerberDialog; it does not start an activity.
        assertEquals(BugMerberDialog.class, ShadowDialog.getLatestDialog().getClass());

        // Reading the messages (clear all on the activities tab's message page) lowers the badge.
        AppHost.tab(main, "Activities").performClick();
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_message) != null, 5000);
        main.findViewById(R.id.ll_message).performClick();
        View clearAll = main.findViewById(R.id.ll_clear_all);
        // The clear-all row becomes visible once the messages load; the test confirms with the
        // positive button and then waits for the badge to go GONE.
        AppHost.idleUntil(() -> clearAll.getVisibility() == View.VISIBLE, 10000);
        clearAll.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> badge.getVisibility() == View.GONE, 10000);
    }

    /** The unread badge over the tab bar (message rows on the tabs have views of the same id). */
    private static TextView badge(MainActivity main) {
        // Only the direct children of the content view's first child are searched. findViewById
        // would return the first tv_mess_num anywhere in the tree, which can be a message row; if
        // no child matches, the method returns null.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.tv_mess_num) {
                return (TextView) root.getChildAt(i);
            }
        }
        return null;
    }

    private static void start() throws Exception {
        if (WebSite.loginSite == null) {
            AppHost.next(AppHost.startAndAgree().get());
        }
    }

    /**
     * Each call takes the next started activity from the shadow, so one is used up per call; a
     * click that starts nothing leaves next null, and getComponent then throws.
     */
    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
