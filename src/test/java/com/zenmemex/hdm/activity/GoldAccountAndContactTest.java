/*
 * Robolectric tests of binding, viewing, hiding and unbinding the Goldeck account from the wallet,
 * of the no-account case, and of the customer-service form offered when there is no default invite
 * code. Each test works against a StandInServer. Results are checked both on screen and in
 * server.data(): the sms codes the server stored, Ann's goldeck record and the contactRequests it
 * received. The logIn helper clears the application's queue of started activities, so that
 * AppHost.next and getNextStartedActivity see only screens the test itself opens. The helpers ann,
 * sms, type and text read the server data or the views.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GoldAccountAndContactTest {

    /**
     * Holds the data each test edits or inspects; stopped after each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // WebSite.loginSite is static, so when it is already set the startup and agree step is
        // skipped.
        if (WebSite.loginSite == null) {
            AppHost.next(AppHost.startAndAgree().get());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * From the wallet: bind the Goldeck account of the user's phone with the SMS code it receives,
     * view it and hide it, then unbind it; the wallet shows each change.
     */
    @Test
    public void bindViewToggleAndUnbindTheGoldAccount() throws Exception {
        logIn("66123456", "password1");
        MyWalletActivtiy wallet = Robolectric.buildActivity(MyWalletActivtiy.class).setup().get();
        // The wallet starts as unbound, and the same ll_gold_bank_account row then opens the
        // binding screen.
        AppHost.idleUntil(() -> wallet.getString(R.string.unbound).equals(text(wallet, R.id.tv_status)), 10000);
        wallet.findViewById(R.id.ll_gold_bank_account).performClick();
        AccountBindingActivtiy bind = (AccountBindingActivtiy) AppHost.next(wallet);
        assertEquals(bind.getString(R.string.bind_account), text(bind, R.id.title));
        // The binding screen is prefilled with the logged-in phone and its +853 area code.
        assertEquals("+853", text(bind, R.id.countryCode));
        assertEquals("66123456", text(bind, R.id.phone));
        bind.findViewById(R.id.tv_get_veif_code).performClick();
        // The code button turns disabled once a code is sent, and by then the server has stored
        // the code that sms reads.
        AppHost.idleUntil(() -> !bind.findViewById(R.id.tv_get_veif_code).isEnabled(), 10000);
        ((EditText) bind.findViewById(R.id.et_veif_code)).setText(sms("66123456"));
        bind.findViewById(R.id.bt_bingding_account).performClick();
        AppHost.idleUntil(bind::isFinishing, 10000);
        assertEquals(bind.getString(R.string.successfully_bound), ShadowToast.getTextOfLatestToast());
        AppHost.idleUntil(() -> wallet.getString(R.string.change_account).equals(text(wallet, R.id.tv_status)), 10000);
        // Once bound, the wallet shows the area code and phone joined by one space.
        assertEquals("+853 66123456", text(wallet, R.id.tv_phone));

        AccountChangeActivtiy view = Robolectric.buildActivity(AccountChangeActivtiy.class).setup().get();
        AppHost.idleUntil(() -> "Ann Chan".equals(text(view, R.id.tv_account1)), 10000);
        assertEquals("+853 66123456", text(view, R.id.tv_account));
        view.findViewById(R.id.iv_open).performClick();
        // iv_open flips Ann's stored goldeck.show from true to false, so the wait checks the
        // server rather than a view.
        AppHost.idleUntil(() -> !ann().getAsJsonObject("goldeck").get("show").getAsBoolean(), 10000);
        view.findViewById(R.id.bt_confirm).performClick();
        // bt_confirm on the view screen starts the binding screen again, to change the account.
        assertEquals(AccountBindingActivtiy.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        wallet.findViewById(R.id.ll_gold_bank_account).performClick();
        // When an account is bound, the same wallet row opens the cancellation screen instead of
        // the binding screen.
        AccountCancellationActivtiy unbind = (AccountCancellationActivtiy) AppHost.next(wallet);
        assertEquals("+853 66123456", text(unbind, R.id.tv_account));
        unbind.findViewById(R.id.bt_confirm).performClick();
        AppHost.idleUntil(unbind::isFinishing, 10000);
        // Unbinding removes the whole goldeck object from Ann's record, and the wallet goes back
        // to unbound.
        assertFalse(ann().has("goldeck"));
        AppHost.idleUntil(() -> wallet.getString(R.string.unbound).equals(text(wallet, R.id.tv_status)), 10000);
    }

    /** A phone with no Goldeck account is offered the Goldeck app instead of a code. */
    @Test
    public void aPhoneWithoutGoldeckAccountIsOfferedTheApp() throws Exception {
        // The second account opens the binding screen directly, whose title is then
        // change_gold_account.
        logIn("66123457", "password2");
        AccountBindingActivtiy bind = Robolectric.buildActivity(AccountBindingActivtiy.class).setup().get();
        assertEquals(bind.getString(R.string.change_gold_account), text(bind, R.id.title));
        ((EditText) bind.findViewById(R.id.phone)).setText("66123457");
        bind.findViewById(R.id.tv_get_veif_code).performClick();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        // For a phone with no Goldeck account, an alert appears instead of a code: the button
        // stays enabled and no sms array is ever created.
        assertTrue(bind.findViewById(R.id.tv_get_veif_code).isEnabled());
        assertFalse(server.data().has("sms"));
    }

    /**
     * With no default invite code the registration offers customer service, whose form checks
     * its fields and sends the request.
     */
    @Test
    public void contactCustomerServiceAboutAnInviteCode() throws Exception {
        // An empty defaultInviteCode makes to_get_code offer customer service in an alert, whose
        // positive button opens the contact form.
        server.data().addProperty("defaultInviteCode", "");
        SelectRegisterActivity select = Robolectric.buildActivity(SelectRegisterActivity.class).setup().get();
        select.findViewById(R.id.to_get_code).performClick();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactCustomServiceActivity contact = (ContactCustomServiceActivity) AppHost.next(select);
        assertEquals(contact.getString(R.string.invitation_code), text(contact, R.id.tv_your_type));

        type(contact, R.id.et_your_name, "Cai");
        type(contact, R.id.et_your_email, "cai@mail");
        // Checks run email before content: "cai@mail" fails the email format; a valid email with
        // empty content fails next; the third call sends.
        contact.onConfirm(null);
        assertEquals(contact.getString(R.string.email_type_error_text), ShadowToast.getTextOfLatestToast());
        type(contact, R.id.et_your_email, "cai@mail.example");
        contact.onConfirm(null);
        assertEquals(contact.getString(R.string.back_not_empty_text), ShadowToast.getTextOfLatestToast());
        type(contact, R.id.et_your_content, "May I have an invite code?");
        contact.onConfirm(null);
        AppHost.idleUntil(contact::isFinishing, 10000);
        // A sent request closes the form with result code 3 and appends it to contactRequests with
        // the email and the invitation_code category.
        assertEquals(3, shadowOf(contact).getResultCode());
        JsonObject sent = server.data().getAsJsonArray("contactRequests").get(0).getAsJsonObject();
        assertEquals("cai@mail.example", sent.get("email").getAsString());
        assertEquals(contact.getString(R.string.invitation_code), sent.get("category").getAsString());
    }

    /**
     * Clearing the queue after logging in drops the screens the login started, so a test's next
     * lookup finds its own screen.
     */
    private static void logIn(String phone, String password) throws Exception {
        AppHost.logIn(phone, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Ann is the first entry of the users array.
     */
    private JsonObject ann() {
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Each matching sms entry overwrites code, so the last code sent to the phone wins; the result
     * is null if none matches.
     */
    private String sms(String phone) {
        String code = null;
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("sms")) {
            if (e.getAsJsonObject().get("userPhone").getAsString().equals(phone)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's current text as a String for equality checks.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
