/*
 * Robolectric tests that build screens and dialogs directly instead of navigating to them: the old
 * gold box activity, the low-balance recharge form, the PayPal and pay password dialogs, and the
 * QR decode screen. The gold box posts a MyJinKuBean over EventBus, which a Box subscriber catches
 * and the recharge form is then given, so in that test the gold box must be opened and loaded
 * first. The dialogs report each tap into a list whose order is checked. The decode test writes a
 * generated QR image to a temporary file and hands its path to the screen. Each test runs against
 * a fresh StandInServer and a logged-in session.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MyJinKuBean;
import com.zenmemex.hdm.dialog.PayPalDialog;
import com.zenmemex.hdm.dialog.SetPayPSWDialog;
import com.zenmemex.hdm.fragment.GetFragment;
import com.zenmemex.hdm.tools.EncodingUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StandInServer;

/** The money screens and dialogs that nothing in the app starts: the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensOpenedByTheHostTest {

    /**
     * JUnit creates this folder before each test and deletes it, with the QR image inside,
     * afterwards.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private StandInServer server;

    /** The gold box settings, as the gold box pages post them. */
    public static class Box {
        /**
         * Null until a MyJinKuBean is posted; each later post replaces it.
         */
        public MyJinKuBean bean;

        /**
         * Under EventBus's default thread mode, this handler runs on the thread that posts.
         */
        @Subscribe
        public void on(MyJinKuBean b) {
            bean = b;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The old gold box shows Ann's balance, and its first record page again after a visit to the
     * last; the low-balance recharge form, given the settings the gold box loaded, shows the
     * balance and the recharge options.
     */
    @Test
    public void oldGoldBoxAndLowBalanceRecharge() throws Exception {
        // Gives the first user a gold box balance of 200, expected in tv_num and in the recharge
        // form's balance line.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("goldbox", 200);
        // One welcome grant of 200 for userId 1001: the single record the first record page is
        // expected to list.
        JsonObject grant = new JsonObject();
        grant.addProperty("userId", 1001);
        grant.addProperty("type", 0);
        grant.addProperty("amount", 200);
        grant.addProperty("remark", "Welcome gift");
        grant.addProperty("createTime", 1765800000000L);
        server.data().getAsJsonArray("goldboxRecords").add(grant);
        // Registered before the gold box is built, so a post made while it loads is not missed.
        Box box = new Box();
        EventBus.getDefault().register(box);
        // The wait below needs three things at once: the balance shown, the bean caught, and no
        // loading dialog still showing.
        MyJinKu1Activity old = Robolectric.buildActivity(MyJinKu1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyJinKu1Activity.class)).setup().get();
        // Its record pages have loaded once no loading dialog shows.
        AppHost.idleUntil(() -> "200".equals(((TextView) old.findViewById(R.id.tv_num)).getText().toString()) && box.bean != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 20000);
        // The first record page, rebuilt after a visit to the last one, lists its one record again.
        ViewPager pages = old.findViewById(R.id.vp_my_gold);
        // Without smooth scrolling the page changes at once, with no scroll animation to idle
        // through.
        pages.setCurrentItem(2, false);
        pages.setCurrentItem(0, false);
        // get() throws if no GetFragment is attached, which fails the test here.
        Fragment got = old.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GetFragment).findFirst().get();
        // Ready once the fragment has a view again, its list wraps its rows with header views, and
        // the wrapped adapter holds exactly the one grant.
        AppHost.idleUntil(() -> got.getView() != null && ((ListView) got.getView().findViewById(R.id.xlv)).getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) ((ListView) got.getView().findViewById(R.id.xlv)).getAdapter()).getWrappedAdapter().getCount() == 1, 20000);

        // Hands the bean captured from the gold box over under "jkcz", so the form gets the same
        // settings the gold box loaded.
        InsufficientBalanceActivity low = Robolectric.buildActivity(InsufficientBalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InsufficientBalanceActivity.class).putExtra("jkcz", box.bean)).setup().get();
        // A balance of 200 with nothing expiring.
        assertEquals("Balance: 200, expiring soon: 0", ((TextView) low.findViewById(R.id.tv_balance_details)).getText().toString());
        // The grid offers three recharge options.
        assertEquals(3, ((GridView) low.findViewById(R.id.gv_num)).getAdapter().getCount());
    }

    /** The PayPal notice and the pay password prompt show their text and hand the tap on. */
    @Test
    public void payPalAndPayPasswordDialogs() throws Exception {
        // A bare Activity is enough to host the dialogs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Records each callback in call order, so one assertion checks both which callbacks fired
        // and in what order.
        List<String> taps = new ArrayList<>();
        // The empty JSONObject and map are what the callbacks receive back.
        PayPalDialog payPal = new PayPalDialog(host, new JSONObject(), new HashMap<>(), new PayPalDialog.CommonInterFace() {
            @Override
            public void cancel(JSONObject jsonObject, java.util.Map<Object, Object> map) {
                taps.add("cancel");
            }

            @Override
            public void leftClick(JSONObject jsonObject, java.util.Map<Object, Object> map) {
                taps.add("left");
            }
        });
        payPal.show();
        // Set after show(), because a Dialog's onCreate runs during its first show().
        payPal.setTextLayout("Pay with PayPal");
        assertEquals("Pay with PayPal", ((TextView) payPal.findViewById(R.id.bottomText)).getText().toString());
        // Expected to call leftClick, adding "left", and to close the dialog.
        payPal.findViewById(R.id.leftButton).performClick();

        // The lambda records the value the confirm tap passes; the test expects true.
        SetPayPSWDialog password = new SetPayPSWDialog(host, goldPay -> taps.add("set " + goldPay), true);
        password.show();
        password.setShowContent("Pay password", "Set a pay password first.", "Set");
        assertEquals("Set a pay password first.", ((TextView) password.findViewById(R.id.content)).getText().toString());
        password.findViewById(R.id.confirm).performClick();
        // Exactly two taps, in this order; a cancel callback would add "cancel" and fail the
        // assertion.
        assertEquals("[left, set true]", taps.toString());
        assertFalse(payPal.isShowing() || password.isShowing());
    }

    /** A member code in a given image is decoded and leads to a ticket transfer to that member. */
    @Test
    public void decodeAMemberCodeFromAnImage() throws Exception {
        // Draws the payload as a 300 by 300 QR bitmap with no extra hints.
        Bitmap code = EncodingUtils.createQRCode("M1002hdk", 300, 300, null);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[300 * 300];
        // Copies the bitmap's ARGB pixels, with a stride of 300, into an RGB image that ImageIO
        // can write; the alpha byte is dropped.
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        image.setRGB(0, 0, 300, 300, pixels, 0, 300);
        File file = files.newFile();
        // Written as a PNG to a fresh file in the temporary folder.
        ImageIO.write(image, "png", file);

        DimensionalCode1Activity decode = Robolectric.buildActivity(DimensionalCode1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), DimensionalCode1Activity.class)
                        .putExtra("imageUri", "file://" + file.getPath()).putExtra("type", "TV_SHOW")).setup().get();
        assertEquals("Scan", ((TextView) decode.findViewById(R.id.rightText)).getText().toString());
        // Calls the right-text handler directly with a null view, as a tap on it would.
        decode.onRightTextClick(null);
        TransferDetailsActivity details = (TransferDetailsActivity) AppHost.next(decode);
        // The transfer screen is expected to receive the recipient's name under "aimName".
        assertEquals("Ben", details.getIntent().getStringExtra("aimName"));
    }
}
