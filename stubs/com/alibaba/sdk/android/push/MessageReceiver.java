// Stand-in for the push SDK's MessageReceiver (com.alibaba.sdk.android.push.MessageReceiver). There
// is no push channel here; a push arrives as a broadcast to the receiver, and onReceive hands it to
// the method for its action:
//   com.alibaba.sdk.android.push.action.NOTIFICATION              -> onNotification(title, summary, extras map)
//   com.alibaba.sdk.android.push.action.MESSAGE                   -> onMessage(CPushMessage)
//   com.alibaba.sdk.android.push.action.NOTIFICATION_OPENED       -> onNotificationOpened(title, summary, extras JSON)
//   com.alibaba.sdk.android.push.action.NOTIFICATION_NO_ACTION    -> onNotificationClickedWithNoAction(title, summary, extras JSON)
//   com.alibaba.sdk.android.push.action.NOTIFICATION_IN_APP       -> onNotificationReceivedInApp(title, summary, extras map,
//                                                                    openType, openActivity, openUrl)
//   com.alibaba.sdk.android.push.action.NOTIFICATION_REMOVED      -> onNotificationRemoved(messageId)
// Intent extras: "title", "summary" (Strings), "extraMap" (a JSON object text of String values, e.g.
// {"type":"notice"}; absent = {}), "openType" (int), "openActivity", "openUrl", "messageId" (Strings).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    private static final String PREFIX = "com.alibaba.sdk.android.push.action.";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if (extraMap == null) {
            extraMap = "{}";
        }
        switch (action.substring(PREFIX.length())) {
            case "NOTIFICATION":
                onNotification(context, title, summary, toMap(extraMap));
                break;
            case "MESSAGE":
                onMessage(context, new CPushMessage());
                break;
            case "NOTIFICATION_OPENED":
                onNotificationOpened(context, title, summary, extraMap);
                break;
            case "NOTIFICATION_NO_ACTION":
                onNotificationClickedWithNoAction(context, title, summary, extraMap);
                break;
            case "NOTIFICATION_IN_APP":
                onNotificationReceivedInApp(context, title, summary, toMap(extraMap),
                        intent.getIntExtra("openType", 0), intent.getStringExtra("openActivity"),
                        intent.getStringExtra("openUrl"));
                break;
            case "NOTIFICATION_REMOVED":
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String extraMap) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(extraMap);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
