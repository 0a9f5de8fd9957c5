/*
 * Static screen: inflates the VIP explanation layout, sets the title from the about_us string and
 * makes the left header image visible, with no further behaviour.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/*
 * 如何成为会员
 */
public class HowBecomeVipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_how_become_vip, View.GONE,""));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.about_us));

        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
    }
    private ImageView leftImage;
    private TextView title;

}
