/*
 * Tests giving one voucher order to another member, against a stub server, with Ann logged in
 * before each test. The order's details screen leads to the give screen: an unknown member code is
 * refused, and a phone number reaches the confirmation screen. Ann is then logged out and Ben
 * logged in, and his voucher list must show the gift. sold() counts vouchers in the stub data by
 * order and status.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.EatBean;
import com.zenmemex.hdm.fragment.EatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TransferCouponActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Ann gives her one-voucher order from its details screen: an unknown member code is refused,
     * Ben's phone number finds him; the voucher leaves Ann's vouchers and shows in Ben's as her
     * gift.
     */
    @Test
    public void voucherGivenToAnotherMember() throws Exception {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MyEatDetailsActivity.class).putExtra("orderId", "O1002");
        MyEatDetailsActivity details = Robolectric.buildActivity(MyEatDetailsActivity.class, order).setup().get();
        // The order number is filled only after the details load, and the give button needs them.
        AppHost.idleUntil(() -> ((TextView) details.findViewById(R.id.tv_order)).getText().length() > 0, 10000);
        details.findViewById(R.id.tv_zr).performClick();
        TransferCouponActivity give = (TransferCouponActivity) AppHost.next(details);

        ((EditText) give.findViewById(R.id.password)).setText("M9999");
        // onConfirm is called directly with a null view. The test waits for the toast the server's
        // refusal causes.
        give.onConfirm(null);
        AppHost.idleUntil(() -> "The member does not exist.".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // ll_phone switches the input from member code to phone number.
        give.findViewById(R.id.ll_phone).performClick();
        ((EditText) give.findViewById(R.id.phone)).setText("66123457");
        give.onConfirm(null);
        TransferDetailsActivity confirm = (TransferDetailsActivity) AppHost.next(give);
        assertEquals("Ben", confirm.getIntent().getStringExtra("aimName"));
        // The confirmation screen receives the receiver's name and the voucher's code as extras.
        assertEquals("100100100103", confirm.getIntent().getStringExtra("voucherCode"));
        confirm.findViewById(R.id.tv_comfirm).performClick();
        AppHost.idleUntil(() -> confirm.findViewById(R.id.ll_sccess).getVisibility() == View.VISIBLE, 10000);

        // After the gift, no voucher of order O1002 is still sold, so it has left Ann's vouchers.
        assertEquals(0, sold("O1002"));

        // Ann logs out and Ben logs in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        AppHost.logIn("66123457", "password2");
        MyCardVoucherMainActivity ben = Robolectric.buildActivity(MyCardVoucherMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCardVoucherMainActivity.class)).setup().get();
        // The tab label counts Ben's coupons, so "Coupons(1)" confirms that the gift arrived.
        AppHost.idleUntil(() -> "Coupons(1)".equals(((TextView) ben.findViewById(R.id.tv_used)).getText().toString()), 10000);
        // The checks run only inside an attached EatFragment.
        for (Fragment f : ben.getSupportFragmentManager().getFragments()) {
            if (f instanceof EatFragment) {
                ListView orders = (ListView) f.getView().findViewById(R.id.xlv);
                AppHost.idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0, 10000);
                // The gift is expected at position 1 of the list's adapter.
                EatBean gift = (EatBean) orders.getAdapter().getItem(1);
                assertEquals("Ann", gift.getGiverName());
                // The gift belongs to a new order that holds exactly one sold voucher.
                assertEquals(1, sold(gift.getPayOrderId()));
            }
        }
    }

    /**
     * Counts the stub data's vouchers that have both this payOrderId and status "sold".
     */
    private int sold(String orderId) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            n += orderId.equals(v.get("payOrderId").getAsString()) && "sold".equals(v.get("status").getAsString()) ? 1 : 0;
        }
        return n;
    }
}
