package com.zenmemex.hdm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenmemex.hdm.http.WebSite;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Starts the stand-in server in-process and points the app's first address at it, as the start
 * command does: the system property "hdm.server" names another version address to use instead.
 */
public final class AppHost {

    private AppHost() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("hdm.server.port", 0));
        WebSite.getVersionInfo = System.getProperty("hdm.server", server.versionUrl());
        return server;
    }

    /** The permissions the start asks for, granted as a user would at the system prompt. */
    public static void grantStartPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs the paused main looper until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}
