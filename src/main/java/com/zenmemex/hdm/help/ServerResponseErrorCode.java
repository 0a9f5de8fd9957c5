package com.zenmemex.hdm.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.widget.ToastCommon;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Every reply's retCode passes here before a screen sees it. Returns false (hand the reply to the
 * screen) for success and for the codes the screens branch on themselves; returns true for any
 * other code after telling the user.
 */
public class ServerResponseErrorCode {

    /**
     * Success, and the codes some screen handles in its own retCode branches.
     */
    private static final List<String> SCREEN_CODES = Arrays.asList(
            "00000", "00201",
            "01019", "01020", "01021", "01022", "01023",
            "02001", "03102",
            "05001", "05002", "05003", "05004", "05005", "05006", "05007",
            "05010", "05011", "05012", "05013", "05014",
            "06001", "06002", "06003", "06004",
            "07001", "07003", "07004",
            "08001", "08004", "08005",
            "13001", "13002", "13003", "13004", "13007",
            "16001", "17002", "17003",
            "20001", "20002", "20003", "30001",
            "50001");

    /**
     * The session token is no longer valid and the user has to log in again.
     */
    private static final String SESSION_INVALID = "00002";

    /**
     * The reply's own text (retMsg) is shown when it has one, otherwise the general server error.
     * For an ended session the stored login is cleared and the login screen opens.
     */
    public static boolean errorServerCode(Activity activity, Context context, String retCode, String url,
                                          JSONObject jsonObject) {
        if (SCREEN_CODES.contains(retCode)) {
            return false;
        }
        if (SESSION_INVALID.equals(retCode)) {
            SharedPreferences.Editor user = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
            user.clear();
            user.commit();
            SharedPreferences.Editor portrait = context.getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE).edit();
            portrait.clear();
            portrait.commit();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        String message = jsonObject.optString("retMsg");
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.server_error_string);
        }
        ToastCommon.showToast(context, message);
        return true;
    }
}
