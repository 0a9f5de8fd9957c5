package com.zenmemex.hdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmemex.hdm.AppHost;
import com.zenmemex.hdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * From the "Me" tab to the login screen; a wrong password is refused, the right one logs in
     * and the "Me" tab shows the user.
     */
    @Test
    public void logInFromTheMeTab() throws Exception {
        MainActivity main = (MainActivity) AppHost.next(AppHost.startAndAgree().get());
        AppHost.tab(main, "Me").performClick();
        // The person-centre view exists only once the Me page is inflated, so the test polls for
        // it instead of finding it at once.
        AppHost.idleUntil(() -> main.findViewById(R.id.ll_person_center) != null, 5000);
        main.findViewById(R.id.ll_person_center).performClick();
        LoginActivity login = (LoginActivity) AppHost.next(main);

        ((EditText) login.findViewById(R.id.phone)).setText("66123456");
        ((EditText) login.findViewById(R.id.password)).setText("password9");
        // The confirm handler is called directly instead of through a button.
        login.onConfirm(null);
        // Any toast is taken as the sign that the refused login has finished, so the flag can be
        // checked afterwards.
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        SharedPreferences user = login.getSharedPreferences("user", 0);
        assertFalse(user.getBoolean("isLogin", false));

        ((EditText) login.findViewById(R.id.password)).setText("password1");
        login.onConfirm(null);
        // The cast expects a correct login to open the home screen straight away.
        MainActivity home = (MainActivity) AppHost.next(login);
        assertTrue(user.getBoolean("isLogin", false));
        assertEquals(1001, user.getInt("userId", 0));
        AppHost.tab(home, "Me").performClick();
        // The name is trimmed because the view may pad it; the test polls because the profile
        // loads after the tab is clicked.
        AppHost.idleUntil(() -> "Ann".equals(((TextView) home.findViewById(R.id.tv_user_penple)).getText().toString().trim()), 10000);
    }
}
