/*
 * Menu screen with three entries, the user's posts, replies and collected posts, each opening its
 * list screen or the login screen. The login flag comes from the "user" preferences. One onClick
 * handler switches on the clicked view's id to pick the target.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

/**
 * 我的社区
 */
public class MyCommunityActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private LinearLayout ll_my_posts, ll_my_replay, ll_my_collect;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private ImageView leftImage;
    /**
     * Read in onCreate and again on each click, so a login completed afterwards is seen.
     */
    private boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_community, View.GONE,""));
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        ll_my_posts = (LinearLayout) findViewById(R.id.ll_my_posts);
        ll_my_replay = (LinearLayout) findViewById(R.id.ll_my_replay);
        ll_my_collect = (LinearLayout) findViewById(R.id.ll_my_collect);
        title = (TextView) findViewById(R.id.title);

        title.setText(getString(R.string.community));

        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        // All three rows share this activity as their click listener, so onClick has to list every
        // id it handles.
        ll_my_posts.setOnClickListener(this);
        ll_my_replay.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.ll_my_posts:
                // When logged out, each entry opens LoginActivity instead of the requested list;
                // nothing here forwards to the list after login.
                if (isLogin) {
                    startActivity(new Intent(MyCommunityActivity.this, MyPostActivity.class));
                } else {
                    startActivity(new Intent(MyCommunityActivity.this, LoginActivity.class));
                }
                break;
            case R.id.ll_my_replay:
                if (isLogin) {
                    startActivity(new Intent(MyCommunityActivity.this, MyReplyActivity.class));
                } else {
                    startActivity(new Intent(MyCommunityActivity.this, LoginActivity.class));
                }
                break;
            case R.id.ll_my_collect:
                if (isLogin) {
                    // Opens the collected-posts list, which loads its data with the stored session
                    // token.
                    startActivity(new Intent(MyCommunityActivity.this, MyCollectionActivity.class));
                } else {
                    startActivity(new Intent(MyCommunityActivity.this, LoginActivity.class));
                }
                break;
        }
    }

}
