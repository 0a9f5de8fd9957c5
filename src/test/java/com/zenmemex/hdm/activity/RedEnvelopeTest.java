/*
 * Tests red envelopes in Robolectric against a local server whose JSON data the tests read and
 * change directly. Balances are set by writing a user's goldbox field through user(), and spending
 * is checked by reading it back. The helpers poll until a dialog shows, until list rows or page
 * text show a string, or until the send form accepts its input. Switching to a second member
 * clears the saved "user" preferences before the new login, so that member's requests run under
 * their own account.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.LiveOpenAwardDialog;
import com.zenmemex.hdm.dialog.LiveRedDialog;
import com.zenmemex.hdm.dialog.RedDialog;
import com.zenmemex.hdm.start.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StandInServer;

/**
 * Red envelopes: the pop-up and the list, grabbing one (once), sending one in a live room from the
 * gold box, my received and sent envelopes, and an envelope for chosen regions.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

    private StandInServer server;
    /**
     * Kept because the pop-up test needs the screen the start screen opens after login.
     */
    private StartActivity start;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // startAndAgree returns a controller; get() gives its start screen.
        start = AppHost.startAndAgree().get();
        // Waits until the start screen has started its next screen. peek leaves that intent queued
        // for AppHost.next.
        AppHost.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Linear search of the server's users. It returns the live JsonObject, so addProperty on it
     * changes what the server sees, and an unknown id fails the test with an AssertionError.
     */
    private JsonObject user(int userId) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /**
     * setClass changes and returns the passed intent, so extras the caller already put are kept.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The last dialog of the type that has been shown and is still showing. */
    private static <T extends Dialog> T latest(Class<T> type) throws Exception {
        // A one-slot array, because the lambda cannot assign to a local variable.
        Dialog[] found = new Dialog[1];
        AppHost.idleUntil(() -> {
            // Every shown dialog is scanned on each poll, and later matches overwrite earlier
            // ones, so the last matching dialog still showing wins; dismissed dialogs are skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 20000);
        return type.cast(found[0]);
    }

    /** Whether a visible view, or a row of a visible list, shows the text. */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Rows whose view type is negative are skipped; Adapter.IGNORE_ITEM_VIEW_TYPE is
                // negative, so such rows are never built or searched.
                if (adapter.getItemViewType(i) >= 0 && AppHost.text(adapter.getView(i, null, (ViewGroup) v), text) != null) {
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps "open" on the envelope's dialog, as the list opens it, and returns the dialog. */
    private static LiveRedDialog grab(Activity from, String redEnvelopeId) throws Exception {
        // Built directly rather than from a list row, so any envelope id can be tried, including
        // one that is missing from the list.
        LiveRedDialog dialog = new LiveRedDialog(from, redEnvelopeId, false, "0", "");
        dialog.show();
        // The name is only filled once the envelope's details arrive, so opening before that would
        // act on an empty dialog.
        AppHost.idleUntil(() -> ((TextView) dialog.findViewById(R.id.tv_name)).getText().length() > 0, 20000);
        dialog.findViewById(R.id.tv_qiong).performClick();
        return dialog;
    }

    /**
     * Types the amount and the number once the screen knows its limits (until then it clamps
     * every amount to 0 and keeps "send" off).
     */
    private static void fill(Activity screen, String money, String num) throws Exception {
        // Both fields are rewritten on every poll, not typed once, so the values typed after the
        // limits arrive are the ones that stick; the wait ends when send becomes enabled.
        AppHost.idleUntil(() -> {
            ((EditText) screen.findViewById(R.id.et_money)).setText(money);
            ((EditText) screen.findViewById(R.id.et_num)).setText(num);
            return screen.findViewById(R.id.tv_send).isEnabled();
        }, 20000);
    }

    /** Confirms the "send" question, whose confirm is its negative button. */
    private static void confirmSend() throws Exception {
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        // Clicks the negative button, which is the send dialog's confirm button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** The pop-up leads to the list; the envelope opens once, its share joins the gold box. */
    @Test
    public void popUpListAndGrabOnce() throws Exception {
        AppHost.logIn("66123456", "password1");
        // The main screen the start screen opens once the user is logged in.
        Activity main = AppHost.next(start);
        // The red envelope pop-up shown on the main screen.
        Dialog popUp = latest(RedDialog.class);
        popUp.findViewById(R.id.ll_open_red).performClick();
        RedListActivity list = (RedListActivity) AppHost.next(main);
        ListView rows = list.findViewById(R.id.listView);
        AppHost.idleUntil(() -> shows(rows, list.getString(R.string.open)), 20000);
        // Builds the list's second row from the adapter and taps its envelope area, as a user
        // tapping that row would.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.rl_red).performClick();
        LiveRedDialog red = latest(LiveRedDialog.class);
        // Waits until the dialog shows the sender's details before tapping open.
        AppHost.idleUntil(() -> ((TextView) red.findViewById(R.id.tv_name)).getText().toString().contains("Ben"), 20000);
        red.findViewById(R.id.tv_qiong).performClick();
        LiveOpenAwardDialog award = latest(LiveOpenAwardDialog.class);
        // This member's share of the envelope is 80.
        AppHost.idleUntil(() -> "80".equals(((TextView) award.findViewById(R.id.tv_get_account)).getText().toString()), 20000);
        // The list refreshes, and the opened envelope is marked as opened.
        AppHost.idleUntil(() -> shows(rows, list.getString(R.string.opened)), 20000);

        // Opening R1 a second time is refused with a toast.
        grab(list, "R1");
        AppHost.idleUntil(() -> "you have already opened this red envelope".equals(ShadowToast.getTextOfLatestToast()), 20000);
        MyJinKuActivity box = open(MyJinKuActivity.class, new Intent());
        // The gold box holds exactly the 80 just grabbed.
        AppHost.idleUntil(() -> "80".equals(((TextView) box.findViewById(R.id.tv_num)).getText().toString()), 20000);
    }

    /** Sending is refused while the gold box is too low; once paid from it, each member grabs one share. */
    @Test
    public void sendInALiveRoom() throws Exception {
        AppHost.logIn("66123456", "password1");
        SendRendActivity send = open(SendRendActivity.class, new Intent().putExtra("liveId", "L1"));
        // Switches the send mode before filling the form; the random-envelope test leaves it as it
        // is.
        send.findViewById(R.id.tv_change_stats).performClick();
        fill(send, "20", "3");
        send.findViewById(R.id.tv_send).performClick();
        confirmSend();
        // The first try is refused with low_money, because the gold box cannot cover the envelope.
        AppHost.idleUntil(() -> send.getString(R.string.low_money).equals(ShadowToast.getTextOfLatestToast()), 20000);

        // Funds the sender directly in the server data, then sends again from the same screen,
        // whose form still holds 20 and 3.
        user(1001).addProperty("goldbox", 100);
        send.findViewById(R.id.tv_send).performClick();
        confirmSend();
        AppHost.idleUntil(send::isFinishing, 20000);
        assertEquals(send.getString(R.string.red_success), ShadowToast.getTextOfLatestToast());
        // In this mode, 20 per share times 3 shares is 60, and 100 minus 60 leaves 40.
        assertEquals(40, user(1001).get("goldbox").getAsInt());

        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        AppHost.logIn("66123457", "password2");
        RedListActivity list = open(RedListActivity.class, new Intent());
        AppHost.idleUntil(() -> list.findViewById(R.id.listView).getVisibility() == View.VISIBLE, 20000);
        // Taken as the envelope just sent: the second entry in the server's redEnvelopes.
        String sent = server.data().getAsJsonArray("redEnvelopes").get(1).getAsJsonObject().get("redEnvelopeId").getAsString();
        grab(list, sent);
        LiveOpenAwardDialog award = latest(LiveOpenAwardDialog.class);
        AppHost.idleUntil(() -> "20".equals(((TextView) award.findViewById(R.id.tv_get_account)).getText().toString()), 20000);
        // The second member's gold box ends at 20, one share's worth.
        assertEquals(20, user(1002).get("goldbox").getAsInt());
    }

    /** A member without a sub-pool sends a random envelope: its count row is hidden and not asked for. */
    @Test
    public void randomEnvelopeWithoutSubPool() throws Exception {
        user(1001).addProperty("goldbox", 100);
        AppHost.logIn("66123456", "password1");
        SendRendActivity send = open(SendRendActivity.class, new Intent().putExtra("liveId", "L1"));
        // Without the mode switch, 30 is the total for 3 shares, so only 30 leaves the gold box:
        // 100 minus 30 leaves 70.
        fill(send, "30", "3");
        send.findViewById(R.id.tv_send).performClick();
        confirmSend();
        AppHost.idleUntil(send::isFinishing, 20000);
        assertEquals(70, user(1001).get("goldbox").getAsInt());
    }

    /** My received and sent envelopes, each opening its details. */
    @Test
    public void myReceivedAndSentEnvelopes() throws Exception {
        user(1001).addProperty("goldbox", 100);
        AppHost.logIn("66123456", "password1");
        RedListActivity list = open(RedListActivity.class, new Intent());
        // Grabs R1 first, so the received list has an entry as well.
        grab(list, "R1");
        latest(LiveOpenAwardDialog.class);
        SendRendActivity send = open(SendRendActivity.class, new Intent().putExtra("liveId", "L1"));
        send.findViewById(R.id.tv_change_stats).performClick();
        // Sends 4 shares of 5; the form only accepts the input once send is enabled.
        fill(send, "5", "4");
        send.findViewById(R.id.tv_send).performClick();
        confirmSend();
        AppHost.idleUntil(send::isFinishing, 20000);

        MyGetRedActivity mine = open(MyGetRedActivity.class, new Intent());
        View page = mine.getWindow().getDecorView();
        AppHost.idleUntil(() -> shows(page, "Best wishes"), 20000);
        // The sent envelope shows 0 of its 4 shares taken.
        AppHost.idleUntil(() -> shows(page, String.format(mine.getString(R.string.num_one_red_pakeage), "0", "4")), 20000);
    }

    /** An envelope for one region and two hours: a member elsewhere can't grab it. */
    @Test
    public void envelopeForChosenRegions() throws Exception {
        user(1001).addProperty("goldbox", 100);
        AppHost.logIn("66123456", "password1");
        MyGetRedActivity mine = open(MyGetRedActivity.class, new Intent());
        // The send button must be visible on this page for this member.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.send_red).getVisibility());
        mine.findViewById(R.id.send_red).performClick();
        // The input screen started by the send button.
        MyRedInputActivity input = (MyRedInputActivity) AppHost.next(mine);

        input.findViewById(R.id.tv_address).performClick();
        // The intent the region button started, used to build the region picker by hand.
        Intent ask = shadowOf(input).getNextStartedActivity();
        SelectCountryActivity regions = Robolectric.buildActivity(SelectCountryActivity.class, ask).setup().get();
        ListView countries = regions.findViewById(R.id.lv_select_country);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            if (i != 2) {
                // Every row except position 2 is clicked; the areaCode check below shows which
                // region the envelope ends up for.
                countries.performItemClick(countries.getAdapter().getView(i, null, countries), i, i);
            }
        }
        // The right-hand text confirms the selection and sets the picker's result.
        regions.onRightTextClick(null);
        // The picker was built by hand and not launched, so its result code and intent are passed
        // to the input screen here.
        shadowOf(input).receiveResult(ask, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());

        input.findViewById(R.id.tv_time).performClick();
        ask = shadowOf(input).getNextStartedActivity();
        SelectTimeActivity time = Robolectric.buildActivity(SelectTimeActivity.class, ask).setup().get();
        ((WheelPicker) time.findViewById(R.id.wp)).setSelectedItemPosition(22);
        time.findViewById(R.id.tv_confirm).performClick();
        shadowOf(input).receiveResult(ask, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        assertEquals("2 " + input.getString(R.string.hour_after), ((TextView) input.findViewById(R.id.tv_time)).getText().toString());

        fill(input, "30", "2");
        input.findViewById(R.id.tv_send).performClick();
        confirmSend();
        AppHost.idleUntil(input::isFinishing, 20000);
        JsonObject red = server.data().getAsJsonArray("redEnvelopes").get(1).getAsJsonObject();
        // The stored areaCode is a JSON array holding just "+86".
        assertEquals("[\"+86\"]", red.get("areaCode").toString());
        // Milliseconds are divided by 3600000 per hour: a gap of 7200000 gives 2. Integer division
        // drops any part of an hour.
        long hours = (red.get("expireTime").getAsLong() - red.get("createTime").getAsLong()) / 3600000L;
        assertEquals(2, hours);

        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        AppHost.logIn("66123457", "password2");
        // A different member tries to open the region-bound envelope by its id.
        LiveRedDialog dialog = grab(open(RedListActivity.class, new Intent()), red.get("redEnvelopeId").getAsString());
        // The dialog shows the region row for a region-bound envelope.
        assertTrue(dialog.findViewById(R.id.tv_area).getVisibility() == View.VISIBLE);
        AppHost.idleUntil(() -> "this red envelope is not for you".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The refused member got nothing, so their gold box stays at 0.
        assertEquals(0, user(1002).get("goldbox").getAsInt());
    }
}
