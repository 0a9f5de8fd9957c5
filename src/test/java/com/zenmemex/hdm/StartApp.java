/*
 * Runs the app end to end to show what it displays. It starts the StandInServer, launches the app
 * and agrees through AppHost, and runs the main looper for a while. It follows at most one further
 * started screen, then prints the visible text views of that screen and of any dialog showing on
 * top. Under NATIVE graphics it also saves a PNG of the screen. The server is stopped in finally,
 * whatever fails. main runs the same test outside a test runner and turns its result into the exit
 * code.
 */
package com.zenmemex.hdm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StandInServer;

/**
 * The start command (see README): starts the stand-in server, starts the app from its launcher
 * under Robolectric, taps "agree" on the agreement dialog, runs the main looper until the app
 * settles, prints the screen reached and, in NATIVE graphics, writes a PNG of it to the file named
 * by -Dhdm.shot (default target/start.png). Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppHost.startServer();
        try {
            Activity shown = AppHost.startAndAgree().get();
            settle();
            // peek leaves the intent queued and only checks whether the screen moved on. At most
            // one hop is followed, so a chain of launches is reported at its second screen.
            Intent next = shadowOf(shown).peekNextStartedActivity();
            if (next != null) {
                shown = AppHost.next(shown);
                settle();
            }
            View root = shown.getWindow().getDecorView();
            // The latest dialog can already be dismissed, which is why it is printed only while
            // isShowing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== screen: " + shown.getClass().getName());
            print(root, "");
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog on top: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "");
            }
            // Only in NATIVE mode does Canvas draw real pixels, so other modes skip the PNG.
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                String file = System.getProperty("hdm.shot", "target/start.png");
                // The bitmap takes the decor view's laid-out width and height, so the PNG covers
                // the whole window.
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                try (OutputStream out = new FileOutputStream(file)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== screenshot: " + file);
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for -Dhdm.seconds (default 5). */
    private static void settle() throws InterruptedException {
        // Wall-clock loop: with the default 5, the looper is idled about every 50 ms for 5000 ms,
        // roughly 100 passes. This lets replies posted from other threads reach the main thread.
        long end = System.currentTimeMillis() + Long.getLong("hdm.seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE hides its whole subtree: no child of a GONE or INVISIBLE
        // group is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, because views without an id have a non-positive id.
        String id = v.getId() > 0 ? idName(v) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Each text view with non-empty text prints one line: class name, optional #entry and
            // the quoted text. The indent is passed on unchanged, so the output stays flat.
            System.out.println(indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View v) {
        try {
            // getResourceEntryName throws a NotFoundException, which is a RuntimeException, for
            // ids that have no resource entry; such views then print without a name.
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void main(String[] args) {
        // The exit code is 0 only when the run succeeded, otherwise 1.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }
}
