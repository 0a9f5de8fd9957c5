// Stand-in for the BOC Macau pay SDK's entry screen (com.bocmacausdk.sdk.BocPayEntryActivity),
// which the pay apps return to. No payment leaves this app here, so there is never a result to
// take: the screen closes at once.
package com.bocmacausdk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class BocPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
