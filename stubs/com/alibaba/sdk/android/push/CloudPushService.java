// Stand-in for the push SDK's push service (com.alibaba.sdk.android.push). There is no push
// channel here; the service only gives this install's device id: generated once (a random UUID
// without dashes), kept in the SharedPreferences "push_service" under "deviceId", and the same
// on every later start.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final String deviceId;

    public CloudPushService(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String id = preferences.getString("deviceId", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", id).commit();
        }
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
