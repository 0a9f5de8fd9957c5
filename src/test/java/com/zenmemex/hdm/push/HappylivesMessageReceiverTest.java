/*
 * Sends push-service broadcasts to the app's message receiver and checks which activity, dialog or
 * stored value each push leads to. push builds the broadcast from the action prefix plus the event
 * kind, a fixed title and the JSON extras, then idles the main looper so the receiver has done its
 * work before the test looks; opened wraps a NOTIFICATION_OPENED push and returns the class of the
 * started activity. setUp starts a StandInServer, runs the app through its agreement screen if
 * WebSite.loginSite is unset, and clears started activities. top fakes the device's running task
 * list.
 */
package com.zenmemex.hdm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CheckVersionActivity;
import com.zenmemex.hdm.activity.ContactCustomServiceActivity;
import com.zenmemex.hdm.activity.GoldActivityActivity;
import com.zenmemex.hdm.activity.LivePushActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MessMainDetailsActivity;
import com.zenmemex.hdm.activity.MyCardVoucherMainActivity;
import com.zenmemex.hdm.activity.MyJinKuActivity;
import com.zenmemex.hdm.activity.MyPointInfoActivity;
import com.zenmemex.hdm.activity.MyTimeVideoActivity;
import com.zenmemex.hdm.activity.OffLineActivity;
import com.zenmemex.hdm.activity.OrderGenActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.dialog.RedDialog;
import com.zenmemex.hdm.dialog.UpdateDialog;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.StandInServer;

/** Pushes arrive as the push service's broadcasts, and the receiver opens their screens. */
@RunWith(RobolectricTestRunner.class)
public class HappylivesMessageReceiverTest {

    /**
     * push appends NOTIFICATION or NOTIFICATION_OPENED to this prefix.
     */
    private static final String ACTION = "com.alibaba.sdk.android.push.action.";

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        if (WebSite.loginSite == null) {
            AppHost.next(AppHost.startAndAgree().get());
        }
        app = RuntimeEnvironment.getApplication();
        // Startup launches are cleared so that getNextStartedActivity returns only what the pushes
        // start.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A forced offline clears the login and its notice leads to the login screen; a blocked
     * account's notice leads to customer service.
     */
    @Test
    public void offlineAndBlockedPushesOpenTheirNotices() throws Exception {
        AppHost.logIn("66123456", "password1");
        // The login can start activities too; clearing again leaves only the offline notice to be
        // found.
        shadowOf(app).clearNextStartedActivities();
        // The time value comes back as the notice's time extra, and the notice's content text must
        // contain it.
        push("NOTIFICATION", "{\"type\":\"offline\",\"time\":\"1765929600000\"}");
        Intent offline = shadowOf(app).getNextStartedActivity();
        assertEquals(OffLineActivity.class.getName(), offline.getComponent().getClassName());
        OffLineActivity notice = Robolectric.buildActivity(OffLineActivity.class, offline).setup().get();
        // The offline push by itself must have cleared the stored isLogin flag.
        assertFalse(app.getSharedPreferences("user", 0).getBoolean("isLogin", false));
        assertTrue(((TextView) notice.findViewById(R.id.content)).getText().toString().contains(offline.getStringExtra("time")));
        // onGoEntry is called with a null view: for the offline notice it must open LoginActivity,
        // and for the blocked one ContactCustomServiceActivity.
        notice.onGoEntry(null);
        assertTrue(AppHost.next(notice) instanceof LoginActivity);

        push("NOTIFICATION", "{\"type\":\"user_blocked\"}");
        Intent blocked = shadowOf(app).getNextStartedActivity();
        OffLineActivity frozen = Robolectric.buildActivity(OffLineActivity.class, blocked).setup().get();
        assertEquals(frozen.getString(R.string.account_frozen), ((TextView) frozen.findViewById(R.id.tv_title)).getText().toString());
        frozen.onGoEntry(null);
        assertTrue(AppHost.next(frozen) instanceof ContactCustomServiceActivity);
    }

    /** A live show prompts with its title and id, but not over a live room. */
    @Test
    public void livePushPromptsUnlessALiveRoomIsOpen() throws Exception {
        // With no task of the app running, the push is dropped.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        push("NOTIFICATION", "{\"type\":\"live\",\"liveId\":\"L6\"}");
        assertNull(shadowOf(app).getNextStartedActivity());

        top(MainActivity.class.getName());
        push("NOTIFICATION", "{\"type\":\"live\",\"liveId\":\"L7\"}");
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("L7", live.getStringExtra("liveId"));
        // The title extra is the broadcast's title, which push always sets to "Live now".
        assertEquals("Live now", live.getStringExtra("title"));

        // With this activity on top, the same live push must start nothing.
        top("com.zenmemex.hdm.activity.LiveBugActivity");
        push("NOTIFICATION", "{\"type\":\"live\",\"liveId\":\"L8\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A red envelope pushed while the home screen is up shows its dialog there. */
    @Test
    public void redEnvelopePushShowsTheDialogOnTheHomeScreen() throws Exception {
        // The home screen must both exist and be the top task for the red envelope dialog to be
        // checked.
        Robolectric.buildActivity(MainActivity.class).setup();
        top(MainActivity.class.getName());
        push("NOTIFICATION", "{\"type\":\"newRedEnvelope\"}");
        // The push's idle may also show loading dialogs of the home's replies.
        Dialog red = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RedDialog).findFirst().orElse(null);
        assertTrue(red != null && red.isShowing());
    }

    /** Opened notifications lead to their screens; logged out, those that need a login log in. */
    @Test
    public void openedNotificationsLeadToTheirScreens() throws Exception {
        // Logged out, a clip push, which needs a login, opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), opened("{\"type\":\"clip\"}"));
        AppHost.logIn("66123456", "password1");
        // Cleared so the login's own launches do not answer the next opened call.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(MyTimeVideoActivity.class.getName(), opened("{\"type\":\"clip\"}"));
        assertEquals(MyPointInfoActivity.class.getName(), opened("{\"type\":\"point\"}"));
        assertEquals(MyJinKuActivity.class.getName(), opened("{\"type\":\"goldbox\"}"));
        assertEquals(OrderGenActivity.class.getName(), opened("{\"type\":\"manager\"}"));
        assertEquals(MyCardVoucherMainActivity.class.getName(), opened("{\"type\":\"ticket\"}"));
        // The push's message field becomes the type extra of MessMainDetailsActivity.
        push("NOTIFICATION_OPENED", "{\"type\":\"message\",\"message\":\"3\"}");
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(MessMainDetailsActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("3", message.getStringExtra("type"));
        push("NOTIFICATION_OPENED", "{\"type\":\"voucher\"}");
        // Only the isOther flag of the screen the voucher push opens is checked, not the screen's
        // class.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isOther", false));

        // A bought clip asks the stand-in for the days still on sale: none leads to the clip page.
        server.data().add("tvSlots", new com.google.gson.JsonArray());
        push("NOTIFICATION_OPENED", "{\"type\":\"buy_clip\"}");
        Intent[] clip = new Intent[1];
        // The one-element array carries the intent out of the lambda, because a lambda can only
        // capture effectively final locals.
        AppHost.idleUntil(() -> (clip[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(GoldActivityActivity.class.getName(), clip[0].getComponent().getClassName());
        // The clip page is opened with the video detail page's address plus the tvshow=true query.
        assertEquals(WebSite.videoDtl + "?tvshow=true", clip[0].getStringExtra("url"));

        // StartActivity.start set to true stands for the app being up; the bulletin's seqId 42
        // must end up in the H5 page's id query.
        StartActivity.start = true;
        push("NOTIFICATION_OPENED", "{\"type\":\"bulletin\",\"seqId\":\"42\"}");
        Intent bulletin = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleH5Activity.class.getName(), bulletin.getComponent().getClassName());
        assertEquals(WebSite.activitySite + "details.html?id=42", bulletin.getStringExtra("webAddress"));
    }

    /**
     * A version push opened while the app runs checks the version again, and a newer version
     * shows the update dialog; opened while the app is not up, the check waits for the home screen.
     */
    @Test
    public void versionPushChecksTheVersion() throws Exception {
        // update mode with versionNum 3.4.0 is what this test expects to count as a newer version,
        // so the update dialog must show.
        server.data().getAsJsonObject("version").addProperty("mode", "update");
        server.data().getAsJsonObject("version").addProperty("versionNum", "3.4.0");
        StartActivity.start = true;
        push("NOTIFICATION_OPENED", "{\"type\":\"versionUpdate\"}");
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckVersionActivity.class.getName(), check.getComponent().getClassName());
        Robolectric.buildActivity(CheckVersionActivity.class, check).setup();
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000);

        // A check that fails doesn't leave its blank screen in the way.
        server.route("versionservice/getVersionInfo", c -> {
            throw new IllegalStateException("server down");
        });
        CheckVersionActivity failed = Robolectric.buildActivity(CheckVersionActivity.class, check).setup().get();
        AppHost.idleUntil(failed::isFinishing, 10000);

        // With start false, the push starts no check; instead it must store "mainShow" under
        // vesionInfo in the userPush preferences.
        StartActivity.start = false;
        push("NOTIFICATION_OPENED", "{\"type\":\"versionUpdate\"}");
        assertEquals("mainShow", app.getSharedPreferences("userPush", 0).getString("vesionInfo", ""));
    }

    private String opened(String extras) {
        push("NOTIFICATION_OPENED", extras);
        // Uses up one started activity; it throws if the push started none.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The push service's broadcast of a notification with its title and extras. */
    private void push(String action, String extras) {
        // setPackage limits the broadcast to this app's receivers; every push carries the same
        // title and an empty summary.
        app.sendBroadcast(new Intent(ACTION + action).setPackage(app.getPackageName())
                .putExtra("title", "Live now").putExtra("summary", "").putExtra("extraMap", extras));
        // Idling runs the receiver, and whatever it posts to the main looper, before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's top task shows the activity. */
    private void top(String activity) {
        // Only topActivity is set on the fake task, and the single-task list replaces whatever
        // tasks were set before.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
