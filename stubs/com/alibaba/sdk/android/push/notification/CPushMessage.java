// Stand-in for the push SDK's CPushMessage (com.alibaba.sdk.android.push.notification): a
// pass-through message (the app reads nothing from it).
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
