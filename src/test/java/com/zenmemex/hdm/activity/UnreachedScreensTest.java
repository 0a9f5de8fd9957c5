/*
 * Drives screens that no in-app flow opens. LivePushActivity is launched with the extras a push
 * would carry, and three host-only activities are started with a bare intent. The push helper
 * builds a new LivePushActivity on each call, so the first test can try both dialog buttons, each
 * on its own instance. The dialog is read through ShadowDialog as the latest one shown.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.LiveDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The area's screens that only a host or the push receiver starts. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    /** A live push shows the live dialog, which opens the room or just closes. */
    @Test
    public void livePushOpensTheRoomOrCloses() throws Exception {
        LivePushActivity push = push();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LiveDialog);
        assertEquals("Lotus TV studio is live", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // ll_open_red must start LiveBugActivity with the liveId extra passed through unchanged
        // ("1"), and must also finish the push screen.
        dialog.findViewById(R.id.ll_open_red).performClick();
        Intent room = shadowOf(push).getNextStartedActivity();
        assertEquals(LiveBugActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1", room.getStringExtra("liveId"));
        assertTrue(push.isFinishing());

        // A second push screen is needed because the first is already finishing; closing its
        // dialog with iv_close finishes it and starts nothing.
        LivePushActivity again = push();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    /** The screens no caller starts open as their host would start them. */
    @Test
    public void hostOnlyScreensOpen() {
        // Each screen only has to get through setup without finishing; none of its content is
        // checked.
        for (Class<? extends Activity> c : new Class[]{WantTvActivity.class, UploadThemeActivtiy.class, VideoAliCameraActivity.class}) {
            Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
            assertFalse(c.getSimpleName(), a.isFinishing());
        }
    }

    private static LivePushActivity push() {
        // NEW_TASK matches a start from a context outside an activity; title feeds the dialog's
        // tv_title and liveId goes to the room intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePushActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title", "Lotus TV studio is live").putExtra("liveId", "1");
        return Robolectric.buildActivity(LivePushActivity.class, intent).setup().get();
    }
}
