package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.http.WebSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import stubserver.StandInServer;

/** Payment results: every pay app and bank answers unpaid, and the screens say so. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.startAndLogIn("66123456", "password1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The cashier's intent: the pay code, the order and the channel. */
    private static ActivityController<PayResultActivity> payResult(String payType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("content", "goldpay:O1:98").putExtra("orderId", "O1").putExtra("payType", payType);
        return Robolectric.buildActivity(PayResultActivity.class, intent).setup();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** With the gold wallet app absent the page asks to install it; back on the page, the order is unpaid. */
    @Test
    public void goldPayOrderIsUnpaid() throws Exception {
        ActivityController<PayResultActivity> pay = payResult("JinGold");
        PayResultActivity page = pay.get();
        assertEquals(page.getString(R.string.install_goldpay), message(ShadowAlertDialog.getLatestAlertDialog()));
        pay.pause().resume();
        AppHost.idleUntil(() -> page.getString(R.string.exchange_failure).equals(message(ShadowAlertDialog.getLatestAlertDialog())), 20000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idleUntil(page::isFinishing, 20000);
    }

    /** An Alipay payment goes through the bank's SDK and its result is asked for on return. */
    @Test
    public void alipayResultIsShown() throws Exception {
        ActivityController<PayResultActivity> pay = payResult("ALIPAY");
        PayResultActivity page = pay.get();
        pay.pause().resume();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && page.getString(R.string.pay_faileded).equals(message(ShadowAlertDialog.getLatestAlertDialog())), 20000);
    }

    /**
     * The H5 page's "support" asks for the gold wallet app, which is absent; the app's return
     * screen hands its result back to the page on resume. The bank's return screen just closes.
     */
    @Test
    public void h5PaymentResultGoesBackToThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldActivityActivity.class)
                .putExtra("url", WebSite.videoDtl + "?tvshow=true");
        ActivityController<GoldActivityActivity> h5 = Robolectric.buildActivity(GoldActivityActivity.class, intent).setup();
        WebView web = h5.get().findViewById(R.id.activity_wv);
        GoldActivityActivity.JsInterAction js = (GoldActivityActivity.JsInterAction) shadowOf(web).getJavascriptInterface("postMessage");
        js.postMessage("{\"type\":\"support\",\"content\":\"goldpay:T9:10\"}");
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        assertEquals(h5.get().getString(R.string.install_goldpay), message(ShadowAlertDialog.getLatestAlertDialog()));

        h5.pause();
        Robolectric.buildActivity(GoldPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoldPayActivity.class)
                .putExtra("data_return", "cancel")).setup();
        h5.resume();
        AppHost.idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("\"returnResult\":\"cancel\""), 20000);

        BocResultActivity boc = Robolectric.buildActivity(BocResultActivity.class).setup().get();
        assertTrue(boc.isFinishing());
    }

    /** A link to another site leaves the page's WebView, and with it the JS bridge, for the browser. */
    @Test
    public void h5LinkToAnotherSiteOpensOutside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldActivityActivity.class)
                .putExtra("url", WebSite.videoDtl + "?tvshow=true");
        GoldActivityActivity h5 = Robolectric.buildActivity(GoldActivityActivity.class, intent).setup().get();
        WebView web = h5.findViewById(R.id.activity_wv);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.invalid/page");
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("elsewhere"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(h5).getNextStartedActivity().getAction());
    }
}
