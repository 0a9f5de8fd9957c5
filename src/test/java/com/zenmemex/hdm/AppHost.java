package com.zenmemex.hdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.dialog.AgreementDialog;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Starts the stand-in server in-process and points the app's first address at it, as the start
 * command does: the system property "hdm.server" names another version address to use instead.
 */
public final class AppHost {

    /** The home screen's start that the start screen handed over: only next(start) takes it. */
    private static Intent handOver;

    private AppHost() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("hdm.server.port", 0));
        WebSite.getVersionInfo = System.getProperty("hdm.server", server.versionUrl());
        if (WebSite.loginSite != null) {
            // An earlier test in this process filled the addresses for another server (its start's
            // version reply, or the test itself); they follow this one, as the version reply would.
            fillAddresses();
        }
        return server;
    }

    /** Fills the app's addresses for the stand-in that the last startServer started, as its version reply would. */
    public static void fillAddresses() {
        String base = WebSite.getVersionInfo.replace("versionservice/getVersionInfo", "");
        new WebSite(base + "server/", base + "svc/", base + "h5/", base + "server2/");
    }

    /**
     * Starts the app from its launcher and taps "agree" on the agreement dialog; returns the
     * start screen's controller once it has handled the version reply: it has started the home
     * screen (left for next(start)), or it shows the reply's dialog.
     */
    public static ActivityController<StartActivity> startAndAgree() throws InterruptedException {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // After an earlier test in this process the addresses are known, so a loading dialog may
        // show first: wait for the agreement's own.
        View[] agree = new View[1];
        idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> (agree[0] = d.findViewById(R.id.tv_agree)) != null), 10000);
        agree[0].performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start.get()).getLastRequestedPermission();
        if (request != null) {
            // The user allows them at the system prompt (the prompt's intent leaves the queue).
            shadowOf(start.get()).getNextStartedActivity();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            start.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        StartActivity screen = start.get();
        idleUntil(() -> screen.isFinishing() || ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && !(d instanceof AgreementDialog) && !(d instanceof LoadDialog)), 10000);
        handOver = shadowOf(screen).peekNextStartedActivity();
        return start;
    }

    /**
     * Starts the app, logs the member in, and leaves aside the home screens the start and the
     * login open: each test opens its own.
     */
    public static void startAndLogIn(String phone, String password) throws Exception {
        StartActivity start = startAndAgree().get();
        idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
        logIn(phone, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Logs in through the app's own login screen (started after the app's start), as a user types
     * phone and password; returns once the login is stored. The home screen that the login
     * starts is left aside: the test opens the screen it needs.
     */
    public static void logIn(String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        Intent before = shadowOf(login).peekNextStartedActivity();
        login.onConfirm(null);
        SharedPreferences user = login.getSharedPreferences("user", 0);
        // Another member may be logged in already: wait for this login's own start.
        idleUntil(() -> user.getBoolean("isLogin", false) && phone.equals(user.getString("userPhone", null))
                && shadowOf(login).peekNextStartedActivity() != before, 10000);
        shadowOf(login).getNextStartedActivity();
    }

    /** Waits for the activity to start the next screen and starts it as Android would. */
    public static Activity next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == handOver && !(from instanceof StartActivity)) {
                next[0] = null;
            }
            return next[0] != null;
        }, 10000);
        Class<? extends Activity> c = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, next[0]).setup().get();
    }

    /**
     * Runs the paused main looper until the condition holds. A condition that can't be evaluated
     * yet (e.g. a view that comes with a reply is not there) doesn't hold.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException failed = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                failed = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms", failed);
            }
            Thread.sleep(20);
        }
    }

    /** The tab of MainActivity's tab bar that shows the title. */
    public static View tab(Activity main, String title) {
        return (View) text(main.findViewById(R.id.common_tab_layout), title).getParent();
    }

    /** The TextView under v that shows the text, or null. */
    public static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = text(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
