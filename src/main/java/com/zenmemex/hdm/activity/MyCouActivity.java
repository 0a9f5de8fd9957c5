/*
 * Coupon store screen that sets its title and back icon. On back it posts an UnLockBean on
 * EventBus before closing, so subscribers elsewhere can react.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.UnLockBean;

import org.greenrobot.eventbus.EventBus;

public class MyCouActivity extends BaseActivity{
    private TextView title;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_cop, View.GONE,""));
        leftImage=(ImageView)findViewById(R.id.leftImage);
        title=(TextView)findViewById(R.id.title);
        leftImage.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.coupon_store));

    }


    /**
     * Replaces BaseActivity's back handler; the event is posted before finish, while this screen
     * is still alive.
     */
    @Override
    public void onBack(View view) {
        EventBus.getDefault().post(new UnLockBean());
        finish();
    }
}
