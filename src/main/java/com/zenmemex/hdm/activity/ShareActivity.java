/*
 * Shares either a configured web page or an invitation link, using the share SDK for three fixed
 * targets and the system chooser for everything else. getData reads the content from intent
 * extras. onShare sends each button tap either to shareOut or to addShareIntent. shareOut stores
 * the target and channel code, makes sure WRITE_EXTERNAL_STORAGE is granted (requesting it with
 * code 4 if not), and then calls shareToOut directly or from onRequestPermissionsResult. Every
 * link gets "&sharePath=" plus the channel code appended. The outcome reported by the SDK is
 * turned into result code 3, 4 or 5, and the activity then finishes.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.help.InstallHelper;
import com.zenmemex.hdm.widget.ToastCommon;

/**
 * Description：分享页面
 */
public class ShareActivity extends NewBaseActivity {

    ImageView contactsShare;
    /**
     * share and channelType keep the chosen target between shareOut and the asynchronous
     * permission callback, which resumes sharing from them.
     */
    SHARE_MEDIA share;
    private LinearLayout saveLl;
    TextView contact_text;
    RelativeLayout shareLayout;

    String channelType, inviteCode;

    private ImageView tv_more;

    private String title1, imgurl, h5url, content, inviteCode1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_share, 0, "", "", "", 0));
    }

    @Override
    public void initPageView() {
        saveLl = findViewById(R.id.save_ll);
        // The save row is hidden, and the contactsShare entry is restyled and relabelled for the
        // moments target.
        saveLl.setVisibility(View.GONE);

        shareLayout = findViewById(R.id.shareLayout);
        contact_text = findViewById(R.id.contact_text);

        contactsShare = findViewById(R.id.contactsShare);
        tv_more = findViewById(R.id.tv_more);
        contactsShare.setBackgroundResource(R.drawable.circle_selector);
        contact_text.setText(getString(R.string.weixin_circle));
        shareLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void getData() {
        // Any extra that is missing is null. An empty title1 later switches every share to the
        // invite-code branch.
        inviteCode = getIntent().getStringExtra("inviteCode");
        content = getIntent().getStringExtra("content");
        title1 = getIntent().getStringExtra("title");
        imgurl = getIntent().getStringExtra("imgurl");
        h5url = getIntent().getStringExtra("h5url");

        // inviteCode1 is read only when inviteCode is empty, and is then shared in its place.
        if (TextUtils.isEmpty(inviteCode)) {
            inviteCode = inviteCode1 = getIntent().getStringExtra("inviteCode1");
        }
    }

    public void onShare(View view) {
        switch (view.getId()) {
            case R.id.wechatShare://微信分享
                if (InstallHelper.isWXClientAvailable(this)) {
                    // Channel codes are "2" for WEIXIN, "3" for WEIXIN_CIRCLE and "1" for QQ, and
                    // each becomes the sharePath value. Each SDK target is tried only after its
                    // client is detected; otherwise a toast is shown.
                    shareOut(SHARE_MEDIA.WEIXIN, "2", "", "");
                } else {
                    ToastCommon.showToast(ShareActivity.this, getString(R.string.wechat_no_install_string));
                }
                break;
            case R.id.contactsShare://微信朋友圈分享
                if (InstallHelper.isWXClientAvailable(this)) {
                    shareOut(SHARE_MEDIA.WEIXIN_CIRCLE, "3", "", "");
                } else {
                    ToastCommon.showToast(ShareActivity.this, getString(R.string.wechat_no_install_string));
                }
                break;
            case R.id.qqShare://qq分享
                if (InstallHelper.isQQClientAvailable(this)) {
                    shareOut(SHARE_MEDIA.QQ, "1", "", "");
                } else {
                    ToastCommon.showToast(ShareActivity.this, getString(R.string.qq_no_install_string));
                }
                break;
            case R.id.tv_more://更多
                // This path skips the permission check and uses the channelType left by the most
                // recent shareOut call in this activity.
                addShareIntent();
                break;
            default:
                break;
        }
    }

    private void addShareIntent() {
        //系统的分享软件
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置文本分享
        shareIntent.setType("text/plain");

        // This is the same title1 test that shareToOut uses: with a title the h5url page is
        // shared, otherwise inviteCode. For example, after a QQ share the channel code is "1", so
        // the text is h5url + "&sharePath=1".
        if (!TextUtils.isEmpty(title1)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, h5url + "&sharePath=" + channelType);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, h5url + "&sharePath=" + channelType);
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, inviteCode + "&sharePath=" + channelType);
            // In the invite-code case, the subject is a fixed address instead of the shared text.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "https://www.baidu.com/");
        }
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * The target and channel are stored before the permission check because, when a request is
     * needed, shareToOut runs later from onRequestPermissionsResult. Request code 4 must match the
     * check there.
     */
    public void shareOut(SHARE_MEDIA share, String type, String inviteCode, String inviteCode1) {
        this.share = share;
        this.channelType = type;
        if (ContextCompat.checkSelfPermission(ShareActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ShareActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4);
        } else {
            shareToOut(this.share, this.channelType);
        }
    }

    public void shareToOut(SHARE_MEDIA share, String channelType) {
        UMWeb web;
        ShareAction shareAction = new ShareAction(this);
        // There are three cases. A title and an image give the h5url link with title1, content and
        // a remote thumbnail. A title without an image gives the h5url link with string resources
        // and the bundled logo. No title gives the inviteCode link with string resources and the
        // logo.
        if (!TextUtils.isEmpty(title1)) {
            if (!TextUtils.isEmpty(imgurl)) {//配置有邀请链接，配置有图片
                web = new UMWeb(h5url + "&sharePath=" + channelType);
                web.setTitle(title1);
                web.setDescription(content);//描述
                web.setThumb(new UMImage(getApplicationContext(), imgurl));
                shareAction.withMedia(web);
                shareAction.withText(content);
            } else {//配置有邀请链接，配置无图片
                web = new UMWeb(h5url + "&sharePath=" + channelType);
                web.setTitle(getString(R.string.invite_title));
                web.setThumb(new UMImage(getApplicationContext(), R.drawable.hdk_logo));  //缩略图
                web.setDescription(getString(R.string.share_content));
                shareAction.withMedia(web);
                shareAction.withText(getString(R.string.share_content));
            }
        } else {//配置无邀请链接
            web = new UMWeb(inviteCode + "&sharePath=" + channelType);
            web.setTitle(getString(R.string.invite_title));
            web.setDescription(getString(R.string.official_app));
            web.setThumb(new UMImage(getApplicationContext(), R.drawable.hdk_logo));  //缩略图
            shareAction.withMedia(web);
            shareAction.withText(getString(R.string.official_app));
        }
        // The platform and callback are set before share(), and the outcome arrives in
        // umShareListener.
        shareAction.setPlatform(share);
        shareAction.setCallback(umShareListener);
        shareAction.share();
    }

    /**
     * Each final outcome sets a distinct result code with an empty Intent and then finishes: 3 for
     * success, 4 for error and 5 for cancel. onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {//分享开始的回调

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {//分享成功的回调
            Intent i = new Intent();
            setResult(3, i);
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {//分享失败的回调
            Intent i = new Intent();
            setResult(4, i);
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {//分享取消的回调
            Intent i = new Intent();
            setResult(5, i);
            finish();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted: sharing resumes with the stored target. Denied with no rationale to show: a
        // dialog offers the app's settings page, and both buttons and cancelling finish the
        // activity. Denied with a rationale available, or empty grantResults: the activity
        // finishes.
        if (requestCode == 4) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted

                shareToOut(this.share, this.channelType);

            } else if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Permission Denied
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ShareActivity.this, permissions[0])) {
                    new AlertDialog.Builder(ShareActivity.this)
                            .setMessage(getString(R.string.permission_notice_album))
                            .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package" URI makes the settings screen open this app's
                                    // own details page.
                                    Uri uri = Uri.fromParts("package", ShareActivity.this.getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    ShareActivity.this.finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShareActivity.this.finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ShareActivity.this.finish();
                                }
                            })
                            .show();

                } else {
                    ShareActivity.this.finish();
                }

            } else {
                ShareActivity.this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish the callbacks for the screens it
        // launched, which then reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes without setResult, so the caller receives the default cancelled result and none of
     * the codes 3 to 5.
     */
    public void onCancel(View view) {
        finish();
    }
}
