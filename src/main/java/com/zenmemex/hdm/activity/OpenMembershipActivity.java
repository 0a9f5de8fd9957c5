/*
 * Shows a membership page in one of two layouts, member or non-member, chosen by the "vipStatus"
 * intent extra. A logged-in user can request payment info and, if the server returns any prices,
 * goes on to the cashier screen. onCreate runs initView, then setListener, then setDate. initView
 * reads the "user" preferences, binds the views and fires a parameter-config request. Both network
 * requests report back through httpRequestSuccess, which branches on the request tag. isLogin is
 * read once at creation; isCheck changes only in the checkbox listener and gates the open button.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通映遇CLUB会员
 */
public class OpenMembershipActivity extends BaseActivity implements HttpRequestListener {

	private ImageView leftImage,iv_back;
	private TextView title;
	
	/**
	 * Read once in initView from the "user" preferences; the two payment click handlers test this
	 * stored value.
	 */
	private boolean isLogin;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;

	//跳转支付界面
	private static final String PAYMENT_INFO_TAG = "payment_into_tag";
	/**
	 * Its value equals the literal tag passed in initdate, so httpRequestSuccess recognises that
	 * response through this constant; renaming one without the other sends the response to neither
	 * branch.
	 */
	private static final String CHECK_PARAMS_TAG = "get_pamars_tag";

	private TextView tv_type,tv_user_name,tv_member_time,tv_imge_contus,tv_remark,tv_user_id,tv_normal_remark,tv_menber_agreement;
	private ImageView iv_user_head_portrait,iv_select;
	private Button bt_open_member;
	private LinearLayout ll_not_member,ll_member,ll_vip;
	/**
	 * Agreement checkbox state; it starts false, so the open button shows a toast until iv_select
	 * has been tapped an odd number of times.
	 */
	private boolean isCheck=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(getBundle(savedInstanceState, R.layout.activity_open_membership, View.GONE, ""));
		initView();
		setListener();
		// setDate must run after initView because it uses the views bound there and
		// mySharedPreferences.
		setDate();
	}

	protected void initView() {
		super.initPageView();

		// This preference file supplies isLogin here, plus sessionToken and vipT read later in
		// this class.
		mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
		tv_normal_remark=findViewById(R.id.tv_normal_remark);
		tv_type=findViewById(R.id.tv_type);
		iv_back=findViewById(R.id.iv_back);
		ll_vip=findViewById(R.id.ll_vip);
		ll_not_member=findViewById(R.id.ll_not_member);
		ll_member=findViewById(R.id.ll_member);
		iv_user_head_portrait=findViewById(R.id.iv_user_head_portrait);
		tv_user_name=findViewById(R.id.tv_user_name);
		tv_member_time=findViewById(R.id.tv_member_time);
		tv_imge_contus=findViewById(R.id.tv_imge_contus);
		bt_open_member=findViewById(R.id.bt_open_member);
		iv_select=findViewById(R.id.iv_select);
		tv_user_id=findViewById(R.id.tv_user_id);
		tv_menber_agreement=findViewById(R.id.tv_menber_agreement);
		tv_remark=findViewById(R.id.tv_remark);
		// This first sets the "agree" variant; setDate then replaces it with the text that matches
		// the member status.
		tv_menber_agreement.setText(getClickableSpanPay(this,R.string.premium_membership_rules_agree));
		//注意这一行，必须添加，不然没有响应
		tv_menber_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		// The reply to this request comes back through httpRequestSuccess under CHECK_PARAMS_TAG.
		initdate();

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Leave-confirmation dialog used by the back key when an "intoWay" extra is present. Confirm
	 * opens MainActivity and finishes this screen; "later" only dismisses. Because the dialog is
	 * not cancelable, only its buttons can close it.
	 */
	private void showTwo() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(OpenMembershipActivity.this)
				.setMessage(getString(R.string.true_leave))
				.setNegativeButton(R.string.confirm_text, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						startActivity(new Intent(OpenMembershipActivity.this, MainActivity.class));
						arg0.dismiss();
						finish();
					}
				})
				.setPositiveButton(R.string.later, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		dialog.create();
		dialog.setCancelable(false);
		dialog.show();

	}

	private void setDate() {
		// The extra defaults to false, so a missing "vipStatus" shows the non-member layout with
		// the checkbox and open button.
		if(getIntent().getBooleanExtra("vipStatus",false)==true){
			//Vip用户隐藏
			ll_not_member.setVisibility(View.GONE);
			ll_member.setVisibility(View.VISIBLE);

			bt_open_member.setVisibility(View.GONE);
			iv_select.setVisibility(View.GONE);
			tv_type.setText(getString(R.string.vip_pass));
			// The avatar URL from the extras is cropped to a circle; the same default drawable
			// covers both loading and failure.
			Glide.with(this).load(getIntent().getStringExtra("headPortraitGesture"))
					.apply(RequestOptions.bitmapTransform(new CircleCrop()))
					.apply(new RequestOptions()
							.placeholder(R.drawable.icon_user_setting_default_big)
							.error(R.drawable.icon_user_setting_default_big))
					.into(iv_user_head_portrait);
			tv_user_name.setText(getIntent().getStringExtra("userName"));
			// Reads the extra under the key "menberId" exactly as spelled; string concatenation
			// turns a missing extra into the text "null".
			tv_user_id.setText(getString(R.string.user_num1)+" "+getIntent().getStringExtra("menberId"));
			tv_user_id.setVisibility(View.VISIBLE);
			// The expiry time is padded with a space on each side before it goes into the
			// expired_on format string.
			tv_member_time.setText(String.format(getString(R.string.expired_on)," "+getIntent().getStringExtra("vipExpireTime")+" "));
			// Members get the rules text without the agreement wording, because they have no
			// checkbox to tick.
			tv_menber_agreement.setText(getClickableSpanPay(this,R.string.premium_membership_rules));
			ll_vip.setVisibility(View.VISIBLE);
			tv_normal_remark.setVisibility(View.GONE);
		}else {
			//普通用户隐藏
			ll_member.setVisibility(View.GONE);
			ll_not_member.setVisibility(View.VISIBLE);
			bt_open_member.setVisibility(View.VISIBLE);
			iv_select.setVisibility(View.VISIBLE);
			tv_user_id.setVisibility(View.GONE);
			tv_type.setText(getString(R.string.normal_member));
			tv_menber_agreement.setText(getClickableSpanPay(this,R.string.premium_membership_rules_agree));
			ll_vip.setVisibility(View.GONE);
			tv_normal_remark.setVisibility(View.VISIBLE);

			// vipT defaults to an empty string and is filled into the normal_member_remark format
			// for non-members.
			String vipT=mySharedPreferences.getString("vipT","");
			tv_normal_remark.setText(String.format(getString(R.string.normal_member_remark),vipT));
		}

	}

	private void setListener() {

		// Three outcomes: not logged in opens LoginActivity; logged in but unchecked shows the
		// adreen_rule toast; logged in and checked requests payment info.
		bt_open_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isLogin) {
					if(isCheck){
						httpPaymentInfo();
					}else{
						Toast.makeText(OpenMembershipActivity.this,getString(R.string.adreen_rule),Toast.LENGTH_SHORT).show();
					}
				}else{
					startActivity(new Intent(OpenMembershipActivity.this, LoginActivity.class));
				}
			}
		});
		// This path requests payment info on login alone and does not test isCheck.
		tv_imge_contus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					httpPaymentInfo();
				}else{
					startActivity(new Intent(OpenMembershipActivity.this, LoginActivity.class));
				}
			}
		});
		// Flips isCheck and swaps the drawable so that the image always matches the flag.
		iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck==false){
					isCheck=true;
					iv_select.setImageResource(R.drawable.checkaft);
				}else{
					isCheck=false;
					iv_select.setImageResource(R.drawable.checkbefore);
				}
			}
		});

	}

	private void initdate(){
		// Sends empty parameters; the tag literal must stay equal to CHECK_PARAMS_TAG for the
		// response to be handled.
		WebHelper.post(null, this, this, new HashMap<Object, Object>(), WebSite.getParameterConfig,"get_pamars_tag");
	}

    /**
     * 获取支付信息
     */
    private void httpPaymentInfo() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        // paymentType 0 is also the value set on MyCouponActivity.paymentType and passed to the
        // cashier screen when this request succeeds.
        params.put("paymentType",0);
        // The session token is built into the URL; it falls back to an empty string when none is
        // stored.
        WebHelper.post(null, this, this,params, WebSite.paymentInfo(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INFO_TAG);
    }


    /**
     * Adds two clickable, blue-coloured link ranges to the string resource: privacy agreement
     * first, membership rules second. The offsets are counted back from the end of the text, so
     * the resource must end with the link phrases at these exact lengths. In the Chinese-region
     * branch, a 40-character text gives privacy [17,33) and rules [34,40), leaving index 33 plain
     * between them. A text shorter than the largest offset (23 here, 75 in the other branch) gives
     * a negative start, and setSpan throws.
     */
    public SpannableString getClickableSpanPay(final Context context, int resId){
		String content = context.getString(resId);
		SpannableString sp = new SpannableString(context.getString(resId));

		// currentLanguage holds a region code; CN, TW, HK and MO select the offsets for the
		// Chinese text and every other value uses the longer offsets.
		if ("CN".equals(currentLanguage) || "TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					//隐私协议
					context.startActivity(new Intent(context, PrivacyAgreement1Activity.class));
				}
			}, content.length() - 23, content.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
					content.length() - 23, content.length() - 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					//会员条例
					context.startActivity(new Intent(context, MenberEulesActivtiy.class));
				}
			}, content.length() - 6, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
					content.length() - 6, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			// The same layout for the other text: privacy [len-75, len-40), rules [len-39, len).
			// With 100 characters that is [25,60) and [61,100).
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					//隐私协议
					context.startActivity(new Intent(context, PrivacyAgreement1Activity.class));
				}
			}, content.length() - 75, content.length() - 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
					content.length() - 75, content.length() - 40,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					//会员条例
					context.startActivity(new Intent(context, MenberEulesActivtiy.class));
				}
			}, content.length() - 39, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
					content.length() - 39, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

    /**
     * Returns true when PackageManager finds the package; NameNotFoundException leaves packageInfo
     * null, which yields false.
     */
    private boolean checkPackInfo(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

	@Override
	public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String TAG) {
		// paymentType is set on MyCouponActivity before the prices are checked. An empty "prices"
		// array shows the no_coupons toast and stays on this screen; otherwise the cashier screen
		// opens. A missing "prices" key throws a JSONException, which is caught, so nothing opens.
		if (PAYMENT_INFO_TAG.equals(TAG)){
            MyCouponActivity.paymentType = 0;
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("prices");
                if (jsonArray.length() == 0) {
                    Toast.makeText(OpenMembershipActivity.this, getString(R.string.no_coupons), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(OpenMembershipActivity.this, MemberCashRegisterActivity.class);
                    intent.putExtra("paymentType", 0);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (CHECK_PARAMS_TAG.equals(TAG)){
            try {
                JSONObject parameter = jsonObject.getJSONObject("parameters");
                String vip_gift_card_num = parameter.getString("vip_gift_card_num");
            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public void httpRequestFail(VolleyError volleyError, String TAG) {

	}

	/**
	 * 监听物理键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a non-empty "intoWay" extra (TextUtils.isEmpty is true for both null and ""), back
		// asks for confirmation; without one it just finishes. Returning true stops the default
		// back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			if (!TextUtils.isEmpty(getIntent().getStringExtra("intoWay"))){
				showTwo();
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
