/*
 * Uses RunLotteryActivity's web view to check which ranking page each tab loads, and
 * RewardCommitActivity to send a tip whose payment is never completed. Both tests log in first.
 * The tip test takes the started pay intent and opens PayResultActivity with it. It then cycles
 * that screen through pause and resume and waits for the failure alert on the tip page.
 */
package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The ranking and lottery pages, and a tip paid through the gold wallet (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class OtherMoneyScreensTest {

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

    /** Both tabs of the ranking page load their page, the first one again after the second. */
    @Test
    public void rankingTabs() throws Exception {
        RunLotteryActivity lottery = Robolectric.buildActivity(RunLotteryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunLotteryActivity.class).putExtra("type", "24")).setup().get();
        WebView web = lottery.findViewById(R.id.goldPayWebView);
        // Only the URL prefix is compared; the value of the local query parameter is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(WebSite.praiseRank1 + "?local="));
        lottery.findViewById(R.id.ll_my_post).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(WebSite.rewardRank + "?local="));
        lottery.findViewById(R.id.ll_my_video).performClick();
        // Going back to the first tab loads its page again instead of keeping the second one.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(WebSite.praiseRank1 + "?local="));
    }

    /** A tip's pay code goes to the gold wallet app, which is absent; back on the page, the tip failed. */
    @Test
    public void tipIsUnpaid() throws Exception {
        RewardCommitActivity reward = Robolectric.buildActivity(RewardCommitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardCommitActivity.class)
                        .putExtra("num", "10").putExtra("name", "Ann").putExtra("id", "AV1")).setup().get();
        reward.findViewById(R.id.exitButton).performClick();
        // A one-element array lets the wait's lambda store the started intent, since a lambda
        // cannot assign a local variable.
        Intent[] pay = new Intent[1];
        // Waits up to 20 s for the tip to start the payment screen.
        AppHost.idleUntil(() -> (pay[0] = shadowOf(reward).getNextStartedActivity()) != null, 20000);
        ActivityController<PayResultActivity> result = Robolectric.buildActivity(PayResultActivity.class, pay[0]).setup();
        // Pausing and resuming mimics a return from the wallet app, after which the tip page is
        // expected to show the failure alert.
        result.pause().resume();
        // The expected message comes from resources and is matched against the latest alert
        // dialog's message.
        AppHost.idleUntil(() -> reward.getString(R.string.reward_failed)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 20000);
    }
}
