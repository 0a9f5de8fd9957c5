/*
 * Drives the account settings screens against a running StandInServer and checks both the screens
 * and the server's stored data. setUp starts a fresh server for every test. While
 * WebSite.loginSite is null, setUp first runs the app from launch through the agreement to its
 * next screen. tearDown stops the server and puts the default locale back to US. Each test logs in
 * through logIn, builds one settings screen and follows the activities it starts with
 * AppHost.next, waiting on server replies with AppHost.idleUntil. The helpers read the server's
 * JSON data (users, sms codes), type into fields and write picture files.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.AgreementDialog;
import com.zenmemex.hdm.http.WebSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Started in setUp and stopped in tearDown, so every test talks to its own server instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // WebSite.loginSite is static, and all tests share one sandbox. Once it holds a value,
        // later tests skip the launch and agreement run.
        if (WebSite.loginSite == null) {
            AppHost.next(AppHost.startAndAgree().get());
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the JVM default locale after every test, whatever a test such as
        // chooseTheAppLanguage left set.
        Locale.setDefault(Locale.US);
    }

    /**
     * Security settings lead to the password change: its checks hold, a wrong old password is
     * refused, and afterwards only the new password logs in.
     */
    @Test
    public void changeTheLoginPassword() throws Exception {
        logIn("66123456", "password1");
        SafeSettingActivity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        safe.findViewById(R.id.ll_update_login_pass).performClick();
        UpdateLoginPassActivity change = (UpdateLoginPassActivity) AppHost.next(safe);
        // First click with both fields empty: the screen refuses before sending anything and shows
        // the old-password toast.
        change.findViewById(R.id.bt_update_pass).performClick();
        assertEquals(change.getString(R.string.input_old_psw), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_old_password, "password1");
        type(change, R.id.et_new_password, "password1");
        change.findViewById(R.id.bt_update_pass).performClick();
        // Old and new passwords equal: also refused on the screen, with the not-same toast.
        assertEquals(change.getString(R.string.psw_not_same_text), ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_old_password, "password0");
        type(change, R.id.et_new_password, "password7");
        change.findViewById(R.id.bt_update_pass).performClick();
        // A wrong old password only fails at the server, so the test loops the app for up to 10
        // seconds until the server's message appears as a toast.
        AppHost.idleUntil(() -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Only the old field is corrected; the new field still holds password7. This change goes
        // through, logs the user out and opens the login screen.
        type(change, R.id.et_old_password, "password1");
        change.findViewById(R.id.bt_update_pass).performClick();
        assertTrue(AppHost.next(change) instanceof LoginActivity);
        assertFalse(change.getSharedPreferences("user", 0).getBoolean("isLogin", false));

        // Checked straight over HTTP: the old password now gets retCode 01001. The new password
        // must then log in through the login screen.
        assertEquals("01001", logInReply("66123456", "password1"));
        AppHost.logIn("66123456", "password7");
    }

    /**
     * The phone change shows the current number, checks it by SMS, refuses a number that is
     * already registered, and the new number logs in afterwards.
     */
    @Test
    public void changeThePhoneNumber() throws Exception {
        logIn("66123456", "password1");
        SafeSettingActivity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        safe.findViewById(R.id.ll_update_phone_num).performClick();
        UpdatePhoneNumActivtiy step1 = (UpdatePhoneNumActivtiy) AppHost.next(safe);
        // The first step shows the area code and the stored number, joined by one space.
        assertEquals("+853 66123456", text(step1, R.id.tv_user_phone_num));
        step1.findViewById(R.id.tv_get_veif_code).performClick();
        // The server records each code it sends under the sms array of its data. The test waits
        // until one for this number appears, then types it.
        AppHost.idleUntil(() -> sms("66123456") != null, 10000);
        type(step1, R.id.et_veif_code, sms("66123456"));
        step1.findViewById(R.id.bt_update_phone_num).performClick();
        UpdatePhoneNum2Activtiy step2 = (UpdatePhoneNum2Activtiy) AppHost.next(step1);

        type(step2, R.id.et_new_phone, "66123457");
        step2.findViewById(R.id.tv_get_veif_code).performClick();
        AppHost.idleUntil(() -> sms("66123457") != null, 10000);
        type(step2, R.id.et_veif_code, sms("66123457"));
        step2.findViewById(R.id.bt_forget_pass_next).performClick();
        // 66123457 belongs to a registered user, so the server refuses it, and the wait ends on
        // the been_registered toast.
        AppHost.idleUntil(() -> step2.getString(R.string.been_registered).equals(ShadowToast.getTextOfLatestToast()), 10000);

        // The same screen is reused with a free number, which needs its own new code before the
        // submit.
        type(step2, R.id.et_new_phone, "66123480");
        step2.findViewById(R.id.tv_get_veif_code).performClick();
        AppHost.idleUntil(() -> sms("66123480") != null, 10000);
        type(step2, R.id.et_veif_code, sms("66123480"));
        step2.findViewById(R.id.bt_forget_pass_next).performClick();
        assertTrue(AppHost.next(step2) instanceof LoginActivity);
        // Logging in with the new number and the unchanged password shows that the account moved
        // to it.
        AppHost.logIn("66123480", "password1");
    }

    /**
     * A picture from the album is cropped and uploaded; the stand-in keeps it and the Me tab's
     * portrait address is the new one. A cancelled camera starts no crop.
     */
    @Test
    public void changeTheAvatar() throws Exception {
        logIn("66123456", "password1");
        // The photo flow is given mounted external storage and the storage and camera permissions
        // through the shadow application.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();

        // Calling the click handler directly with null opens the photo source dialog, read back as
        // the latest dialog.
        settings.onSetHeadPortrait(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must start nothing further; in particular, no crop intent is queued.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.onSetHeadPortrait(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_from_album).performClick();
        Intent album = shadowOf(settings).getNextStartedActivity();
        // The album result carries a file Uri to a 60 by 60 JPEG written into the cache directory.
        File picked = picture(settings.getCacheDir(), "album.jpg", 0xff3366cc);
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names where its output goes. No crop app runs here, so the test writes a
        // second picture at that path itself and keeps its bytes, to compare with what the server
        // serves.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = picture(new File(out.getPath()).getParentFile(), new File(out.getPath()).getName(), 0xff33cc66);
        byte[] sent = read(new java.io.FileInputStream(cropped));
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());

        SharedPreferences portrait = settings.getSharedPreferences("headPortraitGesture", 0);
        // The upload counts as done once the stored portrait address contains img/portrait/1001_.
        // That address must equal the server base plus the user's userPortrait, and the bytes
        // fetched from it must equal the cropped file exactly.
        AppHost.idleUntil(() -> portrait.getString("headPortraitGesture", "").contains("img/portrait/1001_"), 10000);
        String address = portrait.getString("headPortraitGesture", "");
        assertEquals(address, server.base() + user(0).get("userPortrait").getAsString());
        assertArrayEquals(sent, read(new URL(address).openStream()));
    }

    /**
     * The nickname: an empty or one-letter name is refused, a good one is stored and shown by the
     * Me tab; a second change within the stand-in's waiting days is refused with its date.
     */
    @Test
    public void changeTheNickname() throws Exception {
        logIn("66123456", "password1");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_layout).performClick();
        SetNameActivity name = (SetNameActivity) AppHost.next(settings);
        // onConfirm with nothing typed is refused with the not-empty toast; a single letter is
        // then refused as too short.
        name.onConfirm(null);
        assertEquals(name.getString(R.string.complete_user_name_not_empty_text), ShadowToast.getTextOfLatestToast());
        type(name, R.id.user_name, "A");
        name.onConfirm(null);
        assertEquals(name.getString(R.string.user_name_not_long_text), ShadowToast.getTextOfLatestToast());
        // Leading and trailing spaces are dropped before storing, so the server keeps "Annie Lee".
        type(name, R.id.user_name, "  Annie Lee ");
        name.onConfirm(null);
        // The name screen finishes only after the server's reply, so isFinishing marks that the
        // change was accepted.
        AppHost.idleUntil(name::isFinishing, 10000);
        assertEquals("Annie Lee", user(0).get("userName").getAsString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Me tab is found by its label; its name view shows the new name once its own request
        // has returned.
        AppHost.tab(main, "Me").performClick();
        AppHost.idleUntil(() -> "Annie Lee".equals(text(main, R.id.tv_user_penple).trim()), 10000);

        settings.findViewById(R.id.user_layout).performClick();
        // The expected refusal formats the server's stored change time (yyyy-MM-dd HH:mm:ss,
        // default time zone) and "30" into curr_name_time, as the screen should.
        String changed = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(user(0).get("nameChangedAt").getAsLong()));
        String refused = String.format(settings.getString(R.string.curr_name_time), "30", changed);
        AppHost.idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the refusal, the settings screen must not have started a name screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * A logged-in user's language choice is sent to the stand-in, stored, and the app comes back
     * in that locale; logged out, the choice is stored at once.
     */
    @Test
    public void chooseTheAppLanguage() throws Exception {
        logIn("66123456", "password1");
        ChooseLanguageActivity choose = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        // Traditional Chinese while logged in: zh_TW goes to the server, TW is stored locally, and
        // MainActivity comes back with chooseLanguage "1".
        choose.findViewById(R.id.traditionCh).performClick();
        MainActivity main = (MainActivity) AppHost.next(choose);
        assertEquals("1", main.getIntent().getStringExtra("chooseLanguage"));
        assertEquals("zh_TW", user(0).get("language").getAsString());
        assertEquals("TW", main.getSharedPreferences("languageSelect", 0).getString("language", ""));
        // The resources now resolve Traditional Chinese strings: the tab label, a section header
        // and the privacy-policy link of the agreement text.
        assertEquals(Locale.TRADITIONAL_CHINESE, main.getResources().getConfiguration().locale);
        assertNotNull(AppHost.text(main.findViewById(R.id.common_tab_layout), "首頁"));
        assertNotNull(AppHost.text(main.getWindow().getDecorView(), "我的時段影片"));
        assertEquals("《隱私權政策》", linked(AgreementDialog.getClickableSpanLogin(main, "TW")));

        // Clearing the user preferences leaves the app logged out. The choice is then stored
        // before the next screen opens, and the server's user still has zh_TW.
        main.getSharedPreferences("user", 0).edit().clear().commit();
        ChooseLanguageActivity loggedOut = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        loggedOut.findViewById(R.id.simpleCh).performClick();
        assertEquals("CN", loggedOut.getSharedPreferences("languageSelect", 0).getString("language", ""));
        MainActivity simplified = (MainActivity) AppHost.next(loggedOut);
        assertEquals(Locale.SIMPLIFIED_CHINESE, simplified.getResources().getConfiguration().locale);
        assertNotNull(AppHost.text(simplified.findViewById(R.id.common_tab_layout), "首页"));
        assertNotNull(AppHost.text(simplified.getWindow().getDecorView(), "我的时段视频"));
        assertEquals("《隐私权政策》", linked(AgreementDialog.getClickableSpanLogin(simplified, "CN")));
        assertEquals("zh_TW", user(0).get("language").getAsString());
    }

    /** The words that the text's one link covers. */
    private static String linked(SpannableString text) {
        // Exactly one ClickableSpan must be present; its start and end bound the returned words.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        return text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString();
    }

    /** Logging out ends the session at the stand-in and opens the login screen. */
    @Test
    public void logOut() throws Exception {
        logIn("66123456", "password1");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.onLogOut(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the confirm dialog performs the log-out. The test then expects
        // the local flags cleared and no token held by the server for the user.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.next(settings) instanceof LoginActivity);
        assertFalse(user.getBoolean("isLogin", false));
        assertEquals("", user.getString("sessionToken", ""));
        assertNull(server.tokenOf(user(0)));
    }

    /** Logs in through the login screen; the main screen that the login opens is not needed. */
    private static void logIn(String phone, String password) throws Exception {
        AppHost.logIn(phone, password);
        // Clearing the queued started activities means that later lookups only see intents from
        // screens the test opens afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private JsonObject user(int index) {
        // Users come from the server's live data, so index 0 reflects every change made earlier in
        // the test.
        return server.data().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    /** The retCode the stand-in answers to a login with these credentials. */
    private String logInReply(String phone, String password) throws Exception {
        // A direct POST to the login address, outside the app, so reading the reply leaves the
        // app's own login state untouched.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(WebSite.loginSite).openConnection();
        c.setDoOutput(true);
        // The body is built by concatenation, with area code +853 and the phone and password
        // inserted as given.
        c.getOutputStream().write(("{\"areaCode\":\"+853\",\"userPhone\":\"" + phone + "\",\"userPassword\":\"" + password + "\"}").getBytes("UTF-8"));
        return new org.json.JSONObject(new String(read(c.getInputStream()), "UTF-8")).getString("retCode");
    }

    private String sms(String phone) {
        String code = null;
        if (!server.data().has("sms")) {
            return null;
        }
        // The loop keeps overwriting, so after several sends to one number the newest code is
        // returned. null means no sms array yet, or no code for that number.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("sms")) {
            if (e.getAsJsonObject().get("userPhone").getAsString().equals(phone)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    private static File picture(File dir, String name, int color) throws Exception {
        // The parent directory is created first, because the crop output's folder may not exist
        // yet.
        dir.mkdirs();
        File f = new File(dir, name);
        // 60 by 60 pixels filled with one ARGB color, saved as JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until read returns -1 at end of stream, then closes the
        // stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The cast assumes the id names an EditText on this screen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
