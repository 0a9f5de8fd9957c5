/*
 * Tests the screen that picks a red envelope's end time, which holds two fragments: an hours wheel
 * and a date page. open() builds the screen and waits until both fragments are attached, and
 * page() picks one of them by class. No server is needed, because the result goes back only in the
 * activity's result intent.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.fragment.DateOptinFragment;
import com.zenmemex.hdm.fragment.TimeOptinFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class SelectTimeActivityTest {

    /**
     * The end time of a red envelope: some hours from now on the first page, or a date and hour
     * from two hours ahead on the second; each goes back to the red-envelope form.
     */
    @Test
    public void hoursOrADateGoBackAsTheEndTime() throws Exception {
        SelectTimeActivity hours = open();
        Fragment page = page(hours, TimeOptinFragment.class);
        ((WheelPicker) page.getView().findViewById(R.id.wp)).setSelectedItemPosition(21);
        page.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(hours.isFinishing());
        // 1 is not Activity.RESULT_OK, which is -1, so this checks the screen's own result code.
        assertEquals(1, shadowOf(hours).getResultCode());
        assertEquals("3", shadowOf(hours).getResultIntent().getStringExtra("endDate"));
        assertEquals(0, shadowOf(hours).getResultIntent().getIntExtra("type", -1));

        SelectTimeActivity date = open();
        // ll_time switches to the date page. It is confirmed with its default selection, which is
        // two hours ahead.
        date.findViewById(R.id.ll_time).performClick();
        page(date, DateOptinFragment.class).getView().findViewById(R.id.tv_confirm).performClick();
        Intent result = shadowOf(date).getResultIntent();
        assertEquals(1, result.getIntExtra("type", -1));
        // The format keeps only the hour, so minutes are dropped. At 14:37 the default is hour 16,
        // so 16:00 is 1 h 23 min ahead, which falls inside the range of more than 1 h and at most
        // 2 h.
        long end = new SimpleDateFormat("yyyy-M-d H").parse(result.getStringExtra("endDate")).getTime();
        long ahead = end - System.currentTimeMillis();
        assertTrue("ahead " + ahead, ahead > 3600000 && ahead <= 2 * 3600000);
    }

    private static SelectTimeActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTimeActivity.class);
        SelectTimeActivity activity = Robolectric.buildActivity(SelectTimeActivity.class, intent).setup().get();
        // The fragments attach after setup returns, so the test waits for both of them, for up to
        // 5 s.
        AppHost.idleUntil(() -> activity.getSupportFragmentManager().getFragments().size() == 2, 5000);
        return activity;
    }

    private static Fragment page(SelectTimeActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Returns null when no attached fragment is of that class.
        return null;
    }
}
