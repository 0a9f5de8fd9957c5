package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenmemex.hdm.dialog.LiveDialog;

/**
 * Started by the push receiver when a live show begins (extras "title" and "liveId"). It only
 * hosts LiveDialog: the dialog's own buttons open the live room or close, and finish this screen.
 */
public class LivePushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveDialog liveDialog = new LiveDialog(this, this, getIntent().getStringExtra("title"),
                getIntent().getStringExtra("liveId"));
        // The back key cancels the dialog; the screen behind it has nothing else to show.
        liveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        liveDialog.show();
    }
}
