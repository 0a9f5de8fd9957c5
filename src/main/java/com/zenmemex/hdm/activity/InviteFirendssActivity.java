/*
 * A screen with a title, a back image and an invite label; tapping the label opens ShareActivity
 * with the invite page address plus a language parameter, and the share result comes back through
 * onActivityResult as a toast.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import java.util.List;

public class InviteFirendssActivity extends BaseActivity {
    private TextView tv_invite,title;
    private ImageView leftImage;
    private static final int REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_invite, View.GONE, ""));

        // These lookups use the layout that getBundle passed to the base class in the line above.
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.invite_friends));
        // The header's leftImage view is the back control made visible here.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query's local parameter is the page language that AppHelper derives from
                // currentLanguage.
                getShareUrlFromClient(WebSite.inviteCodeUrl + "?&local=" + AppHelper.getH5Language(currentLanguage));
            }
        });

    }


    /**
     * 组装一条分享，并放入到集合
     *
     * @param shareIntent
     * @param info
     */
    private void addShareIntent(List<Intent> shareIntent, ActivityInfo info, String pkgName) {
        // Builds a plain-text ACTION_SEND intent carrying a fixed download link and appends it to
        // the caller's list.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "http://download.example/html5/download.html");
        shareIntent.add(intent);
    }

    /**
     * 获取分享的链接
     */

    public void getShareUrlFromClient(String inviteCode) {
        Intent shareIntent = new Intent(InviteFirendssActivity.this, ShareActivity.class).putExtra("inviteCode", inviteCode);
        // Request code 2 is what onActivityResult checks before showing any toast.
        startActivityForResult(shareIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 3, 4 and 5 map to the success, failure and cancel toasts; for example,
        // resultCode 4 with requestCode 2 shows share_fail_string. Any other code, or a different
        // request code, shows nothing.
        if (resultCode == 3) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFirendssActivity.this, getString(R.string.share_success_string));
            }
        } else if (resultCode == 4) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFirendssActivity.this, getString(R.string.share_fail_string));

            }

        } else if (resultCode == 5) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFirendssActivity.this, getString(R.string.share_cancel_string));
            }
        }
    }
}
