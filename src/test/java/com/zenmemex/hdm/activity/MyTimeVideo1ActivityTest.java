/*
 * Opens a member's page as if from a live slot, passing the member code, name, an empty head image
 * and the entry point in the intent. Server data is first set up through three calls to
 * UploadVideoListActivityTest.own. The test checks the header's name and member number, then polls
 * the slots list inside the page's MyVideo1Fragment, found by the slots helper, until it holds two
 * entries.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.fragment.MyVideo1Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyTimeVideo1ActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A host's page from a live slot: the member's header and the TV slots with their clips. */
    @Test
    public void memberPageShowsTheTvSlots() throws Exception {
        UploadVideoListActivityTest.own(server, 303, 0, "PASS");
        UploadVideoListActivityTest.own(server, 304, 0, "PASS");
        UploadVideoListActivityTest.own(server, 301, 0, "PENDING");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTimeVideo1Activity.class)
                .putExtra("memberCode", "M1001").putExtra("name", "Ann").putExtra("headImg", "").putExtra("mainInto", "live");
        MyTimeVideo1Activity page = Robolectric.buildActivity(MyTimeVideo1Activity.class, intent).setup().get();
        assertEquals("Ann", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        // The member number line is a resource label followed by the code, so the expected text is
        // built from the same resource.
        assertEquals(page.getString(R.string.user_num1) + "M1001", ((TextView) page.findViewById(R.id.tv_user_id)).getText().toString());
        // slots is called again on each poll, because the fragment's view may not exist yet; the
        // null checks keep the wait going.
        AppHost.idleUntil(() -> slots(page) != null && slots(page).getAdapter() != null && slots(page).getAdapter().getItemCount() == 2, 10000);
    }

    private static RecyclerView slots(MyTimeVideo1Activity page) {
        // Returns the list of the first MyVideo1Fragment that has a created view, or null if none
        // has one yet.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyVideo1Fragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }
}
