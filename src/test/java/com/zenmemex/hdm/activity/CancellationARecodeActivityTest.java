/*
 * Robolectric tests of CancellationARecodeActivity against a StandInServer whose JSON data each
 * test edits before logging in, so the screen loads the edited records. In the default mode,
 * vouchers used today and earlier this month are expected in a summary list (one row per currency)
 * and a detail list (one row per voucher), and a row click opens
 * CancellationARecodeDetailsActivity. A start and end picked on the wheels then widen the range.
 * With the "ys" type and a commodity id, the same screen shows that commodity's sales instead.
 * Every edit goes through find, which returns the server's own objects.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CancellationBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CancellationARecodeActivityTest {

    /**
     * Each test changes records through server.data(), so those changes must come before logIn and
     * before the activity is built, which is when the screen asks for them.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The first screen the app starts is handed to AppHost.next before any test logs in.
        AppHost.next(AppHost.startAndAgree().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A store's staff member sees today's write-offs by currency and one by one, opens a
     * currency's records, and picks a range on the wheels, which start at today.
     */
    @Test
    public void staffSeeTodaysWriteOffsAndPickARange() throws Exception {
        // find returns the server's own object, so addProperty here changes what the server hands
        // back, not a copy.
        JsonObject ben = find("users", "userId", "1002");
        ben.addProperty("staff", true);
        ben.addProperty("companyName", "Lotus Tea House");
        // V1 and V2 are marked used right now, so both fall inside the screen's default range of
        // today.
        for (String id : new String[]{"V1", "V2"}) {
            JsonObject voucher = find("vouchers", "voucherId", id);
            voucher.addProperty("status", "used");
            voucher.addProperty("usedTime", System.currentTimeMillis());
            voucher.addProperty("usedBy", 1002);
        }
        // first is day 1 of the current month at hour 0; minutes and seconds stay as in now, and
        // the extra 1000 ms keeps V3 just after that start.
        Calendar now = Calendar.getInstance();
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        JsonObject older = find("vouchers", "voucherId", "V3");
        older.addProperty("usedTime", first.getTimeInMillis() + 1000);
        older.addProperty("usedBy", 1002);
        // On the 1st of the month V3 is also used today, so the detail list holds 3 rows; on any
        // other day it holds 2 (V1 and V2).
        int today = now.get(Calendar.DAY_OF_MONTH) == 1 ? 3 : 2;
        AppHost.logIn("66123457", "password2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancellationARecodeActivity.class);
        CancellationARecodeActivity records = Robolectric.buildActivity(CancellationARecodeActivity.class, intent).setup().get();
        ListView summary = records.findViewById(R.id.lv_bz);
        ListView details = records.findViewById(R.id.lv_details);
        AppHost.idleUntil(() -> summary.getAdapter() != null && details.getAdapter() != null
                && details.getAdapter().getCount() == today, 10000);
        // Summary row 0 must count both of today's vouchers as 2 vouchers in 1 order, priced 200
        // in total.
        CancellationBean hkp = (CancellationBean) summary.getAdapter().getItem(0);
        assertEquals("2", hkp.getVoucherCount());
        assertEquals("1", hkp.getOrderCount());
        assertEquals("200", hkp.getPriceSum());

        // getNextStartedActivity removes one queued start per call, so this empties the queue; the
        // next started activity is then the one the row click opens.
        while (shadowOf(records).getNextStartedActivity() != null) {
            // Screens the login opened.
        }
        summary.performItemClick(null, 0, 0);
        CancellationARecodeDetailsActivity byCurrency = (CancellationARecodeDetailsActivity) AppHost.next(records);
        ListView rows = byCurrency.findViewById(R.id.lv_details);
        // The currency's detail screen is expected to list only the two vouchers used today.
        AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);

        records.findViewById(R.id.iv_seven).performClick();
        records.findViewById(R.id.ll_star_time).performClick();
        ((WheelPicker) records.findViewById(R.id.wp2)).performItemClick(null, 0, 0);
        String day1 = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-1";
        assertEquals(day1, ((TextView) records.findViewById(R.id.tv_star_time)).getText().toString());
        // Confirming with a start but no end is refused with the select_end_time toast, and no
        // range is applied.
        records.findViewById(R.id.tv_finish1).performClick();
        assertEquals(records.getString(R.string.select_end_time), ShadowToast.getTextOfLatestToast());

        records.findViewById(R.id.ll_end_time).performClick();
        WheelPicker days = records.findViewById(R.id.wp2);
        // The last item of the day wheel is the month's last day, so the range covers all of the
        // month.
        days.performItemClick(null, days.getAdapter().getCount() - 1, 0);
        records.findViewById(R.id.tv_finish1).performClick();
        // tv_time is expected as start, the localized "to" word, then whatever end text the wheel
        // wrote.
        String range = day1 + " " + records.getString(R.string.to) + " " + ((TextView) records.findViewById(R.id.tv_end_time)).getText();
        assertEquals(range, ((TextView) records.findViewById(R.id.tv_time)).getText().toString());
        // With the month in range, V3 joins the details (3 rows) and the summary grows to 2 rows,
        // so V3 is counted under another currency row.
        AppHost.idleUntil(() -> details.getAdapter().getCount() == 3 && summary.getAdapter().getCount() == 2, 10000);
    }

    /** A commodity's sales records: today's orders of it, summed by currency and one by one. */
    @Test
    public void staffSeeACommoditysSales() throws Exception {
        JsonObject ben = find("users", "userId", "1002");
        ben.addProperty("staff", true);
        ben.addProperty("companyName", "Lotus Tea House");
        // Stamping order O1001 with now puts it in today's range; C1 is the commodity whose sales
        // the screen is opened for.
        find("mallOrders", "payOrderId", "O1001").addProperty("createTime", System.currentTimeMillis());
        AppHost.logIn("66123457", "password2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancellationARecodeActivity.class)
                .putExtra("type", "ys").putExtra("commodityId", "C1");
        CancellationARecodeActivity sales = Robolectric.buildActivity(CancellationARecodeActivity.class, intent).setup().get();
        assertEquals(sales.getString(R.string.record_sale), ((TextView) sales.findViewById(R.id.title)).getText().toString());
        ListView summary = sales.findViewById(R.id.lv_bz);
        ListView details = sales.findViewById(R.id.lv_details);
        AppHost.idleUntil(() -> summary.getAdapter() != null && details.getAdapter() != null
                && details.getAdapter().getCount() == 1, 10000);
        // The commodity's one order carries 2 vouchers and sums to 200.
        CancellationBean hkp = (CancellationBean) summary.getAdapter().getItem(0);
        assertEquals("1", hkp.getOrderCount());
        assertEquals("2", hkp.getVoucherCount());
        assertEquals("200", hkp.getPriceSum());
    }

    /**
     * find does a linear scan of the named array and returns the first element whose key matches
     * as a string, or null when none does; every element it passes must have that key.
     */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
