/*
 * Shows the activity_upload_theme layout through BaseActivity's getBundle, and adds no further
 * setup or behavior.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class UploadThemeActivtiy extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_upload_theme, View.GONE, ""));
    }
}
