/*
 * Covers the member's video library screen. setUp starts the server and gets past the agreement
 * screen; the test seeds server data, logs in, deletes from the grid and then records. Each
 * deletion goes through the delete helper, which waits for the row's view holder, clears old
 * toasts and confirms the dialog. Recording needs the camera and storage permissions granted and
 * the queue of started screens emptied, so that the next started screen read is the title screen.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyTimeIntervalActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // This only gets past the agreement; the login happens inside the test, after its data is
        // seeded.
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The member's video library from "Me": a video is deleted after the confirmation, one booked
     * on TV is refused; recording asks for the length and hands the recording on to its title.
     */
    @Test
    public void libraryListsDeletesAndRecords() throws Exception {
        // Seeding comes before the login and before the screen opens, so the library's first load
        // already reflects it.
        UploadVideoListActivityTest.own(server, 301, 0, "PASS");
        AppHost.logIn("66123456", "password1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTimeIntervalActivity.class).putExtra("type", "1");
        MyTimeIntervalActivity library = Robolectric.buildActivity(MyTimeIntervalActivity.class, intent).setup().get();
        RecyclerView grid = library.findViewById(R.id.rv);
        // The three videos load asynchronously.
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 3, 10000);

        // Position 1 is deleted first; the server accepts it, leaving two.
        delete(grid, 1);
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 2, 10000);
        // The video now at position 0 is booked on TV, so deleting it is refused with a toast and
        // the count stays at two.
        delete(grid, 0);
        // Waits for any toast, because delete reset them, so the first toast after the click is
        // the answer.
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("this video is booked on TV", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Drains the queue of started screens, so the next read is the screen started by the
        // length choice.
        while (shadowOf(library).getNextStartedActivity() != null) {
            // Screens the login opened.
        }
        library.findViewById(R.id.ll_take).performClick();
        ListView lengths = library.findViewById(R.id.lv);
        // The length picker appears after the tap and offers two lengths.
        AppHost.idleUntil(() -> library.findViewById(R.id.rl_select_time).getVisibility() == View.VISIBLE, 10000);
        assertEquals(2, lengths.getAdapter().getCount());
        // Picks the second length; the assertions below show that "30" is saved in the timeVideo
        // preferences and the title screen is started with an output path.
        lengths.performItemClick(null, 1, 1);
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(VideoTitleActivity.class.getName(), next.getComponent().getClassName());
        // The recording's output file must already exist when the title screen starts.
        assertTrue(new File(next.getStringExtra("output_path")).isFile());
        assertEquals("30", library.getSharedPreferences("timeVideo", 0).getString("timeLong", ""));
    }

    /** Taps a video's delete button and confirms. */
    private static void delete(RecyclerView grid, int position) throws Exception {
        // Rows bind only after layout, so this waits up to 5 s for a view holder at that position.
        AppHost.idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null, 5000);
        // Clears earlier toasts, so a caller can tell this deletion's answer from older ones.
        ShadowToast.reset();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_detel).performClick();
        // The delete icon opens an alert, and its positive button sends the deletion.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
