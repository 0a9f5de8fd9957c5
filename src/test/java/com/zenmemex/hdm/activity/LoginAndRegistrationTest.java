package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegistrationTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The start-and-agree flow runs only while WebSite.loginSite is still unset; the tests
        // then build screens directly.
        if (WebSite.loginSite == null) {
            AppHost.next(AppHost.startAndAgree().get());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The login screen refuses an empty phone or password, takes the area code picked from its
     * list, and a login it stores holds at the next start of the app.
     */
    @Test
    public void loginChecksItsFieldsAndHoldsAtTheNextStart() throws Exception {
        // Empty fields are checked before any request: phone first, then password, and each one
        // has its own toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onConfirm(null);
        assertEquals(login.getString(R.string.login_phone_not_empty_string), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "66123456");
        login.onConfirm(null);
        assertEquals(login.getString(R.string.login_psw_not_empty_string), ShadowToast.getTextOfLatestToast());

        ((View) login.findViewById(R.id.countryCode).getParent()).performClick();
        ListView list = login.findViewById(R.id.listView);
        // A row made by the adapter's getView is clicked directly, with no list layout needed. Row
        // 1 gives "+852" and "Hong Kong", and picking a row closes the code panel.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("+852", text(login, R.id.countryCode));
        assertEquals("Hong Kong", text(login, R.id.tv_country_name));
        assertEquals(View.GONE, login.findViewById(R.id.codeLayout).getVisibility());
        // Row 0 switches back to the first entry before Ann's number is used to log in.
        list.getAdapter().getView(0, null, list).performClick();
        type(login, R.id.password, "password1");
        login.onConfirm(null);
        Activity home = AppHost.next(login);
        assertTrue(home instanceof MainActivity);

        // The next start: the agreement was accepted and the permissions allowed at the first.
        login.getSharedPreferences("agreement", 0).edit().putString("agreement", "yes").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) AppHost.next(Robolectric.buildActivity(StartActivity.class).setup().get());
        AppHost.tab(main, "Me").performClick();
        AppHost.idleUntil(() -> "Ann".equals(text(main, R.id.tv_user_penple).trim()), 10000);
    }

    /**
     * The country picker of a red envelope: unticking all refuses to finish; ticking all again
     * hands the ticked list back.
     */
    @Test
    public void countryPickerNeedsOneCountry() throws Exception {
        // Every country starts ticked. The code and name arrays are paired by index, so they must
        // have the same length.
        ArrayList<CountryBean> countries = new ArrayList<>();
        String[] codes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.countrycode);
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.selectCountry);
        for (int i = 0; i < codes.length; i++) {
            CountryBean c = new CountryBean();
            c.setCountryCode(codes[i]);
            c.setCountryName(names[i]);
            c.setSelect(true);
            countries.add(c);
        }
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), SelectCountryActivity.class).putExtra("data", countries);
        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, ask).setup().get();
        // The all-select control toggles: with everything ticked, the first click unticks all and
        // the second ticks all again.
        picker.findViewById(R.id.tv_all_select).performClick();
        // Finishing with nothing ticked gives the select_country toast and leaves the screen open.
        picker.onRightTextClick(null);
        assertEquals(picker.getString(R.string.select_country), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        picker.findViewById(R.id.tv_all_select).performClick();
        picker.onRightTextClick(null);
        assertTrue(picker.isFinishing());
        // The picker reports result code 1, not RESULT_OK, and returns the list through the same
        // "data" extra it received.
        assertEquals(1, shadowOf(picker).getResultCode());
        List<CountryBean> back = (List<CountryBean>) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals(codes.length, back.size());
        assertTrue(back.get(0).isSelect());
    }

    /** A login answered "01020" leads to the invite-code check, which logs the account in. */
    @Test
    public void reverifiedAccountLogsInWithAnInviteCode() throws Exception {
        // Setting Ben's state to "reverify" in the server data makes his login answer with the
        // re-verification dialog that reverify() accepts.
        ben().addProperty("verifyState", "reverify");
        LoginInviteCodeActivity check = reverify();
        // An empty invite code is refused locally with a toast. An unknown code is sent to the
        // server, and its error message appears as the toast.
        check.findViewById(R.id.bt_register_next).performClick();
        assertEquals(check.getString(R.string.invite_code_enter), ShadowToast.getTextOfLatestToast());
        type(check, R.id.et_invite_code, "NOPE");
        check.findViewById(R.id.bt_register_next).performClick();
        AppHost.idleUntil(() -> "no such invite code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(check, R.id.et_invite_code, "ANN1001");
        check.findViewById(R.id.bt_register_next).performClick();
        // A valid invite code logs Ben in, so the stored user id is his, 1002.
        assertTrue(AppHost.next(check) instanceof MainActivity);
        SharedPreferences user = check.getSharedPreferences("user", 0);
        assertTrue(user.getBoolean("isLogin", false));
        assertEquals(1002, user.getInt("userId", 0));
    }

    /** Shareholder pictures sent from the re-verification put the account under review. */
    @Test
    public void reverifyWithPicturesPutsTheAccountUnderReview() throws Exception {
        ben().addProperty("verifyState", "reverify");
        LoginInviteCodeActivity check = reverify();
        // Choosing shareholder pictures switches the check to pictures. Sending with no picture
        // gives the one_image toast.
        check.findViewById(R.id.ll_shareholder).performClick();
        check.findViewById(R.id.bt_register_next).performClick();
        assertEquals(check.getString(R.string.one_image), ShadowToast.getTextOfLatestToast());
        pickPicture(check);
        check.findViewById(R.id.bt_register_next).performClick();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        assertEquals("review", ben().get("verifyState").getAsString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "66123457");
        type(login, R.id.password, "password2");
        login.onConfirm(null);
        AppHost.idleUntil(() -> login.getString(R.string.under_review).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(login.getSharedPreferences("user", 0).getBoolean("isLogin", false));
    }

    /**
     * Register from the login screen with a typed invite code and the SMS code the stand-in sends;
     * a wrong code is refused; the new member is logged in and can log in again.
     */
    @Test
    public void registerWithAnInviteCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register handler is called directly; it leads to the choice between the two ways to
        // register.
        login.onRegister(null);
        SelectRegisterActivity select = (SelectRegisterActivity) AppHost.next(login);
        select.findViewById(R.id.bt_to_register).performClick();
        RegisterActivity register = (RegisterActivity) AppHost.next(select);
        type(register, R.id.et_invite_code, "ANN1001");
        register.findViewById(R.id.bt_register_next).performClick();
        Register2Activity form = (Register2Activity) AppHost.next(register);

        type(form, R.id.et_true_name, "Dan");
        type(form, R.id.et_phone, "66123470");
        // The SMS request must finish before the code is typed; the code button turning disabled
        // is taken as that sign.
        form.findViewById(R.id.tv_get_veif_code).performClick();
        AppHost.idleUntil(() -> !form.findViewById(R.id.tv_get_veif_code).isEnabled(), 10000);
        type(form, R.id.et_new_password, "password3");
        type(form, R.id.et_veif_code, "000000".equals(sms("66123470")) ? "111111" : "000000");
        form.onConfirm(null);
        AppHost.idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(form, R.id.et_veif_code, sms("66123470"));
        form.onConfirm(null);
        assertTrue(AppHost.next(form) instanceof MainActivity);
        SharedPreferences user = form.getSharedPreferences("user", 0);
        assertTrue(user.getBoolean("isLogin", false));
        assertEquals("Dan", user.getString("userName", ""));

        // Clearing the "user" preferences logs out locally, so the next login has to succeed with
        // the new account's password.
        user.edit().clear().commit();
        AppHost.logIn("66123470", "password3");
    }

    /**
     * The default invite code leads straight to the form; shareholder pictures lead to a form
     * whose registration waits for a review.
     */
    @Test
    public void registerWithTheDefaultCodeOrShareholderPictures() throws Exception {
        SelectRegisterActivity select = Robolectric.buildActivity(SelectRegisterActivity.class).setup().get();
        // This path skips the invite-code page, and the form receives the default code ANN1001.
        select.findViewById(R.id.to_get_code).performClick();
        Register2Activity byDefault = (Register2Activity) AppHost.next(select);
        assertEquals("ANN1001", byDefault.getIntent().getStringExtra("inviteCode"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.ll_shareholder).performClick();
        pickPicture(register);
        register.findViewById(R.id.bt_register_next).performClick();
        Register2Activity form = (Register2Activity) AppHost.next(register);
        // After the pictures are sent, the form is given the shareholder id "SH1" instead of an
        // invite code.
        assertEquals("SH1", form.getIntent().getStringExtra("shareholderId"));
        type(form, R.id.et_true_name, "Dee");
        type(form, R.id.et_phone, "66123471");
        form.findViewById(R.id.tv_get_veif_code).performClick();
        AppHost.idleUntil(() -> sms("66123471") != null, 10000);
        type(form, R.id.et_veif_code, sms("66123471"));
        type(form, R.id.et_new_password, "password4");
        form.onConfirm(null);
        // Registering with shareholder pictures ends in a dialog instead of a login, so isLogin
        // stays false.
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        assertFalse(form.getSharedPreferences("user", 0).getBoolean("isLogin", false));
    }

    /** A tourist checks a phone by SMS from the registration page and posts. */
    @Test
    public void touristChecksAPhoneAndPosts() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The tourist dialog opens through the first ClickableSpan in the link's text, not through
        // a view click.
        TextView link = register.findViewById(R.id.tv_post);
        ((Spannable) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(View.VISIBLE, register.findViewById(R.id.rl_select_theme_dialog1).getVisibility());
        type(register, R.id.et_dailog1_phone, "13800138000");
        register.findViewById(R.id.bt_dialog1_next).performClick();
        AppHost.idleUntil(() -> register.findViewById(R.id.rl_select_theme_dialog2).getVisibility() == View.VISIBLE, 10000);
        // Pressing next with no code gives the empty-code toast before any request is sent.
        register.findViewById(R.id.bt_dialog2_next).performClick();
        assertEquals(register.getString(R.string.register_verify_empty_string), ShadowToast.getTextOfLatestToast());
        register.findViewById(R.id.bt_dialog2_send).performClick();
        AppHost.idleUntil(() -> sms("13800138000") != null, 10000);
        type(register, R.id.et_dialog2_identifying_code, sms("13800138000"));
        register.findViewById(R.id.bt_dialog2_next).performClick();
        AppHost.idleUntil(() -> register.getString(R.string.post_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After a successful post the dialog closes. The newest entry in the server's posts
        // carries the checked phone.
        assertEquals(View.GONE, register.findViewById(R.id.rl_select_theme_dialog2).getVisibility());
        JsonArray posts = server.data().getAsJsonArray("posts");
        assertEquals("13800138000", posts.get(posts.size() - 1).getAsJsonObject().get("userPhone").getAsString());
    }

    /** A forgotten password is reset by SMS: the new one logs in, the old one no longer does. */
    @Test
    public void resetAForgottenPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onForget(null);
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) AppHost.next(login);
        type(forgot, R.id.et_phone, "66123456");
        forgot.findViewById(R.id.bt_forget_pass_next).performClick();
        // Next is refused until an SMS code is typed.
        assertEquals(forgot.getString(R.string.enter_veif_code), ShadowToast.getTextOfLatestToast());
        forgot.findViewById(R.id.tv_get_veif_code).performClick();
        AppHost.idleUntil(() -> sms("66123456") != null, 10000);
        type(forgot, R.id.et_veif_code, sms("66123456"));
        forgot.findViewById(R.id.bt_forget_pass_next).performClick();
        ForgotPassword2Activity reset = (ForgotPassword2Activity) AppHost.next(forgot);
        type(reset, R.id.et_new_password, "newpass1");
        reset.findViewById(R.id.bt_forget_pass).performClick();
        // The reset returns to the login screen, where only the new password works; the old one
        // gets the server's error toast.
        assertTrue(AppHost.next(reset) instanceof LoginActivity);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.phone, "66123456");
        type(again, R.id.password, "password1");
        again.onConfirm(null);
        AppHost.idleUntil(() -> "wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()), 10000);
        AppHost.logIn("66123456", "newpass1");
    }

    /**
     * Returns the second user in the server data, Ben (phone 66123457, id 1002). The object is the
     * server's own data, so edits to it change how the server answers.
     */
    private JsonObject ben() {
        return server.data().getAsJsonArray("users").get(1).getAsJsonObject();
    }

    /** Logs Ben in, answers the re-verification dialog and returns the check screen it opens. */
    private static LoginInviteCodeActivity reverify() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "66123457");
        type(login, R.id.password, "password2");
        login.onConfirm(null);
        // The positive button of the re-verification dialog opens the invite-code check. That
        // screen receives Ben's id as the string "1002".
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginInviteCodeActivity check = (LoginInviteCodeActivity) AppHost.next(login);
        assertEquals("1002", check.getIntent().getStringExtra("userId"));
        return check;
    }

    /** The newest SMS code the stand-in sent to the phone, or null. */
    private String sms(String phone) {
        // Every matching entry overwrites the previous one, so the last code stored for the phone
        // wins. The result is null when the "sms" array is absent or has no entry for that phone.
        String code = null;
        if (!server.data().has("sms")) {
            return null;
        }
        for (JsonElement e : server.data().getAsJsonArray("sms")) {
            if (e.getAsJsonObject().get("userPhone").getAsString().equals(phone)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** Taps the picture grid's add cell and the album entry, and answers the picker with a picture. */
    private static void pickPicture(Activity screen) throws Exception {
        // The grid fills in after layout, so the test waits for its children; its last child is
        // treated as the add cell.
        RecyclerView grid = screen.findViewById(R.id.recycler_register);
        AppHost.idleUntil(() -> grid.getChildCount() > 0, 5000);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The add cell opens a popup, and its album entry starts a picker intent that Robolectric
        // records instead of running.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // A 40 × 30 PNG is written to the cache directory, and its file Uri is returned as the
        // picker's answer.
        File picture = new File(screen.getCacheDir(), "id_card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The grid reaching two items is the sign that the picked picture has been added.
        AppHost.idleUntil(() -> grid.getAdapter().getItemCount() == 2, 5000);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
