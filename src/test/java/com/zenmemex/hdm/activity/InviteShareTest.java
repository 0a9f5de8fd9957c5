/*
 * Robolectric tests of the invite screens and of ShareActivity. open points a given intent at a
 * screen and builds it. shareOnWeChat plays out a share round trip: it takes the share request the
 * caller queued, runs ShareActivity's WeChat path with a WeChat package installed and storage
 * permission granted, and passes the result back to the caller. The tests check invite codes, the
 * clipboard, toasts, record rows, the text handed to the chooser, and the intents that web and
 * button pages start.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;


import stubserver.StandInServer;

/** Inviting friends (code, copy, share, records) and sharing links through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

    /**
     * Each test logs in as the first account against a fresh server; tearDown stops it.
     */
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

    /**
     * setClass changes the intent passed in, so it must not be null; setup runs the whole start-up
     * before the activity is returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Shares on WeChat (installed here) from the share screen and hands its result back to the caller. */
    private static void shareOnWeChat(Activity caller) throws Exception {
        // Installing a package named com.tencent.mm makes WeChat count as present for the share
        // screen.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This removes the caller's next queued start, so it must follow the click that started
        // sharing; passing the same intent to receiveResult lets the caller match the result to
        // its request.
        Intent ask = shadowOf(caller).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, ask).setup().get();
        share.onShare(share.findViewById(R.id.wechatShare));
        AppHost.idleUntil(share::isFinishing, 20000);
        shadowOf(caller).receiveResult(ask, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    /** My invite code: fetched again on request, copied, shared, and the members it brought in. */
    @Test
    public void inviteFriends() throws Exception {
        InviteFriendsActivity invite = open(InviteFriendsActivity.class, new Intent());
        assertEquals("ANN1001", text(invite, R.id.tv_invit_code));
        invite.findViewById(R.id.tv_get_invit_code).performClick();
        // Asking for the code again disables the button while the request runs.
        AppHost.idleUntil(() -> !invite.findViewById(R.id.tv_get_invit_code).isEnabled(), 20000);

        invite.findViewById(R.id.tv_cope).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is just the code, with nothing added.
        assertEquals("ANN1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.tv_share_friends).performClick();
        shareOnWeChat(invite);
        // The result handed back from the share screen makes the invite screen show
        // share_success_string.
        assertEquals(invite.getString(R.string.share_success_string), ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.tv_invite_record).performClick();
        Activity records = AppHost.next(invite);
        ListView rows = records.findViewById(R.id.xlv);
        // The wait needs more than one row because the check reads the row at position 1.
        AppHost.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1, 20000);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Ben", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("M1002", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** A link handed in as "inviteCode1" (an upload's page) is the one shared. */
    @Test
    public void shareAnUploadLink() throws Exception {
        // The link is passed in as "inviteCode1"; sharing through tv_more opens a chooser whose
        // wrapped intent carries the text.
        String link = WebSite.shareTvUrl + "?slotId=S1&userId=1001&local=en";
        ShareActivity share = open(ShareActivity.class, new Intent().putExtra("inviteCode1", link));
        share.onShare(share.findViewById(R.id.tv_more));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the link with a "&sharePath=" parameter added, so the link must
        // already have a query.
        assertTrue(shared, shared.startsWith(link + "&sharePath="));
    }

    /** The H5 invite page and the one-button invite both lead to the share screen. */
    @Test
    public void otherInvitePages() throws Exception {
        InviteFriendActivity h5 = open(InviteFriendActivity.class, new Intent());
        WebView web = h5.findViewById(R.id.inviteWebView);
        // The H5 page loads the invite address with a "local" query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(WebSite.inivitFriends + "?local="));
        ((InviteFriendActivity.JsInterAction) shadowOf(web).getJavascriptInterface("postMessage"))
                .postMessage("{\"type\":\"Invitation\",\"content\":\"" + WebSite.inviteCodeUrl + "?inviteCode=ANN1001\"}");
        // peek leaves the start queued so that shareOnWeChat can take it.
        AppHost.idleUntil(() -> shadowOf(h5).peekNextStartedActivity() != null, 20000);
        shareOnWeChat(h5);

        InviteFirendssActivity button = open(InviteFirendssActivity.class, new Intent());
        button.findViewById(R.id.tv_invite).performClick();
        Intent ask = shadowOf(button).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), ask.getComponent().getClassName());
        // The one-button page sends a non-empty inviteCode to ShareActivity.
        assertFalse(ask.getStringExtra("inviteCode").isEmpty());
    }
}
