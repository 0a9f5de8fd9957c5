/*
 * Shows the signed-in user's profile page (name, member code, portrait, invite code and several
 * counters) and sends taps on its entries to other screens. onCreateView binds the views, points
 * every clickable view at onClick, registers with EventBus and opens two SharedPreferences files;
 * setDate must have run before any refresh, since all paths read those files. A refresh starts in
 * onHiddenChanged when the fragment becomes visible while logged in, or in an EventBus handler,
 * and calls httpGetCommunity. httpRequestSuccess copies the response into the UserBean singleton
 * and the preferences, then reads them back to fill the views. The isLogin field is a cached copy
 * of the stored login flag that decides whether onClick opens the target screen or the login
 * screen.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.ChooseLanguageActivity;
import com.zenmemex.hdm.activity.InviteFriendsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MyCardVoucherMainActivity;
import com.zenmemex.hdm.activity.MyCollectionActivity;
import com.zenmemex.hdm.activity.MyCommunityActivity;
import com.zenmemex.hdm.activity.MyCouActivity;
import com.zenmemex.hdm.activity.MyGetRedActivity;
import com.zenmemex.hdm.activity.MyJinKuActivity;
import com.zenmemex.hdm.activity.MyPointInfoActivity;
import com.zenmemex.hdm.activity.MyStoreActivity;
import com.zenmemex.hdm.activity.MyTimeIntervalActivity;
import com.zenmemex.hdm.activity.MyTimeVideoActivity;
import com.zenmemex.hdm.activity.MyWalletActivtiy;
import com.zenmemex.hdm.activity.OpenMembershipActivity;
import com.zenmemex.hdm.activity.SafeSettingActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.TvMainActivity;
import com.zenmemex.hdm.activity.UserSettingActivity;
import com.zenmemex.hdm.bean.DelectVideoBean;
import com.zenmemex.hdm.bean.MyJinKuBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.UserBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

/**
 * 描述:我
 */
public class UserFragment extends Fragment implements View.OnClickListener, HttpRequestListener {
    /**
     * Tag sent with the user-info request; httpRequestSuccess handles a response only when it
     * carries this tag.
     */
    private static final String USER_INFO = "user_info_tag";

    private String vipExpireTime;
    private boolean vipStatus;
    /**
     * The "user" preference file holds the login flag, session token and the profile fields
     * written by httpRequestSuccess; it and its editor are opened in setDate.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    /**
     * A second preference file that holds only the portrait address under the key
     * "headPortraitGesture", with its own editor that is committed separately.
     */
    private SharedPreferences.Editor headPortraitGestureEdit;
    private SharedPreferences headPortraitGesture;
    private ImageView iv_user_head_portrait;
    private TextView tv_user_penple;
    private TextView  tv_user_name;
    private TextView  tv_num1;
    private TextView tv_num;
    private TextView tv_point_num;
    private LinearLayout ll_security_set,ll_about_us,ll_contact_us,ll_invite_friend,ll_user_name;
    private LinearLayout ll_my_posts,ll_my_point,ll_my_replay,ll_my_collect,ll_want_tv,ll_my_quan,ll_my_red,ll_member,ll_jf,ll_member_com;
    private View  ll_my_aware_record;
    private RelativeLayout  ll_member_center,rl_card_voucher;
    private TextView tv_member_time,tv_check;
    private LinearLayout  ll_person_center,ll1,ll2,ll_user_id,ll_code,my_video_array,ll_my_jinku,ll_my_store;
    private TextView tv_invite_code,tv_copy;
    private ImageView  iv_set;
    /**
     * View with id v, shown only while the stored vipStatus is true; initView assigns it through
     * this.v because its parameter has the same name.
     */
    private View v;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private  TextView tv_jinku_num;
    private LinearLayout  language_layout;
    /**
     * Cached copy of the stored "isLogin" flag, reread in setDate, onHiddenChanged and the
     * UserPostBean and DelectVideoBean handlers; onClick and onResume use whatever value it last
     * got.
     */
    private boolean isLogin;
    /**
     * Static, so every instance of this fragment shares it: onPause sets it and the next onResume
     * clears it, so that onResume repaints only after a pause.
     */
    private static boolean Tag;
    private static final int REQUESTCODE=2;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MainActivity; the cast in getMainActivity throws
        // ClassCastException otherwise. This runs before any view exists.
        getMainActivity().chooseLanguage();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container,false);
        // initView binds the fields that setListeren then uses, so the two calls must stay in this
        // order; setDate opens the preferences that every refresh path reads.
        initView(view);
        setListeren();
        setDate();
        return view;
    }
    /**
     * 获取activity
     *
     */
    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
    private void setDate() {
        // Both files are opened in private mode; the editors are kept in fields, so pending puts
        // accumulate on the same Editor objects until a commit.
        mySharedPreferences =getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        isLogin = mySharedPreferences.getBoolean("isLogin",false);
        headPortraitGesture = getActivity().getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit =headPortraitGesture.edit();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible does work; hiding the fragment leaves every view as it was.
        if(!hidden){
            isLogin = mySharedPreferences.getBoolean("isLogin",false);
        // Logged out: every counter is reset to "0", the login prompt ll2 replaces ll1, and the
        // member id, invite code, VIP marker, settings icon and store entry are hidden.
        if(!isLogin){
            tv_num1.setText("0");
            tv_num.setText("0");
            tv_point_num.setText("0");
            ll_my_red.setVisibility(View.VISIBLE);
            tv_jinku_num.setText("0");
            tv_user_penple.setText(getString(R.string.login_register));
            tv_user_name.setText(getString(R.string.not_logged));
            ll_user_id.setVisibility(View.GONE);
            ll_code.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
            ll1.setVisibility(View.GONE);
            iv_set.setVisibility(View.GONE);
            ll_member_com.setVisibility(View.VISIBLE);
            ll_my_store.setVisibility(View.GONE);
            // Placeholder and error drawable are both the default avatar, so that image, cropped
            // to a circle, replaces any portrait shown before.
            Glide.with(this)
                    .load("")
                    .apply(bitmapTransform(new CircleCrop()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.icon_user_setting_default_big) // 占位图
                            .error(R.drawable.icon_user_setting_default_big)).into(iv_user_head_portrait);
        }else {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
            iv_set.setVisibility(View.GONE);
            ll_my_red.setVisibility(View.VISIBLE);
            // Profile fields are filled only if the singleton already holds a user, from the
            // values that the last successful response stored in the preferences.
            if (UserBean.getUserBean() != null &&
                    UserBean.getUserBean().getUser() != null) {
                ll_user_id.setVisibility(View.VISIBLE);
                ll_code.setVisibility(View.VISIBLE);
                // The store entry is visible only to staff accounts, judged from the cached user
                // rather than the preferences.
                if(UserBean.getUserBean().getUser().isStaff()){
                    ll_my_store.setVisibility(View.VISIBLE);
                }else {
                    ll_my_store.setVisibility(View.GONE);
                }
                tv_user_penple.setText(mySharedPreferences.getString("userName", "")+"   ");
                tv_user_name.setText(mySharedPreferences.getString("menberId", ""));
                String headPortrait = headPortraitGesture.getString("headPortraitGesture", "");
                Glide.with(this)
                        .load(headPortrait)
                        .apply(bitmapTransform(new CircleCrop()))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.icon_user_setting_default_big) // 占位图
                                .error(R.drawable.icon_user_setting_default_big)).into(iv_user_head_portrait);
                // A missing vipStatus key reads as false, so the VIP marker stays hidden and the
                // membership entry shows until a response stores true.
                if (mySharedPreferences.getBoolean("vipStatus", false)) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                    ll_member_com.setVisibility(View.VISIBLE);
                }
            }
            // The request is sent in every logged-in case, even when the singleton has no user
            // yet, and the response then repaints these views.
            httpGetCommunity();
        }}
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean event) {
        httpGetCommunity();
    }
    //转为时间
    public static String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * 按小数位数格式化为千分位
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // Only a dot after the first character counts, so a string such as ".5" takes the
        // whole-number pattern below.
        if (text.indexOf(".") > 0) {
            int len = text.length() - text.indexOf(".") - 1;
            // One or two digits both give two decimals, three and four keep their count, five or
            // more are rounded to five, e.g. "12.345678" gives "12.34568"; a trailing dot such as
            // "12." gives "12".
            switch (len) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        // Text that does not parse as a double is formatted as 0, so "abc" yields "0" instead of
        // throwing.
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyJinKuBean event) {
        httpGetCommunity();
    }
    /**
     * 初始化组建
     *
     * @param v 根view
     */
    private void initView(View v) {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_user_head_portrait=v.findViewById(R.id.iv_user_head_portrait);
        tv_user_penple=v.findViewById(R.id.tv_user_penple);
        tv_user_name=v.findViewById(R.id.tv_user_name);
        ll_security_set=v.findViewById(R.id.ll_security_set);
        ll_about_us=v.findViewById(R.id.ll_about_us);
        ll_contact_us=v.findViewById(R.id.ll_contact_us);
        ll_invite_friend=v.findViewById(R.id.ll_invite_friend);
        ll_user_name=v.findViewById(R.id.ll_user_name);
        tv_point_num=v.findViewById(R.id.tv_point_num);
        ll_member_com=v.findViewById(R.id.ll_member_com);
        language_layout=v.findViewById(R.id.language_layout);
        ll_my_posts=v.findViewById(R.id.ll_my_posts);
        ll_my_point=v.findViewById(R.id.ll_my_point);
        ll_my_replay=v.findViewById(R.id.ll_my_replay);
        ll_my_collect=v.findViewById(R.id.ll_my_collect);
        ll_want_tv=v.findViewById(R.id.ll_want_tv);
        ll_my_quan=v.findViewById(R.id.ll_my_quan);
        rl_card_voucher=v.findViewById(R.id.rl_card_voucher);
        ll_my_red=v.findViewById(R.id.ll_my_red);
        tv_check=v.findViewById(R.id.tv_check);
        ll_my_aware_record=v.findViewById(R.id.ll_my_aware_record);
        tv_num1=v.findViewById(R.id.tv_num1);
        tv_num=v.findViewById(R.id.tv_num);
        ll_member=v.findViewById(R.id.ll_member);
        ll_jf=v.findViewById(R.id.ll_jf);
        ll_member_center=v.findViewById(R.id.ll_member_center);
        tv_member_time=v.findViewById(R.id.tv_member_time);
        ll_person_center=v.findViewById(R.id.ll_person_center);
        ll_user_id=v.findViewById(R.id.ll_user_id);
        tv_invite_code=v.findViewById(R.id.tv_invite_code);
        ll_code=v.findViewById(R.id.ll_code);
        iv_set=v.findViewById(R.id.iv_set);
        // The parameter shadows the field here, so this.v stores the marker view while every other
        // lookup uses the parameter.
        this.v=v.findViewById(R.id.v);
        ll1=v.findViewById(R.id.ll1);
        ll2=v.findViewById(R.id.ll2);
        my_video_array=v.findViewById(R.id.my_video_array);
        ll_my_jinku=v.findViewById(R.id.ll_my_jinku);
        tv_jinku_num=v.findViewById(R.id.tv_jinku_num);
        tv_copy=v.findViewById(R.id.tv_copy);
        ll_my_store=v.findViewById(R.id.ll_my_store);
        // The label is the localized string followed by " >>".
        tv_check.setText(getActivity().getString(R.string.view_video)+" >>");
    }
    private void setListeren() {
        // Every clickable view shares onClick; the portrait has no case in its switch, so tapping
        // it does nothing.
        iv_user_head_portrait.setOnClickListener(this);
        ll_person_center.setOnClickListener(this);
        ll_security_set.setOnClickListener(this);
        ll_about_us.setOnClickListener(this);
        ll_contact_us.setOnClickListener(this);
        ll_invite_friend.setOnClickListener(this);
        ll_user_name.setOnClickListener(this);
        language_layout.setOnClickListener(this);
        ll_my_posts.setOnClickListener(this);
        ll_my_replay.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_want_tv.setOnClickListener(this);
        ll_my_quan.setOnClickListener(this);
        ll_my_red.setOnClickListener(this);
        rl_card_voucher.setOnClickListener(this);
        ll_member_center.setOnClickListener(this);
        ll_member_com.setOnClickListener(this);
        ll_member.setOnClickListener(this);
        ll_jf.setOnClickListener(this);
        ll_my_store.setOnClickListener(this);
        ll_my_aware_record.setOnClickListener(this);
        ll_my_point.setOnClickListener(this);
        my_video_array.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll_my_jinku.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Most entries need a login and open LoginActivity when the cached isLogin is false; the
        // language, about, contact, store and copy entries and the two membership entries skip
        // that check.
        switch (v.getId()) {
            case R.id.language_layout:
            startActivity(new Intent(getActivity(), ChooseLanguageActivity.class));
            break;
            case R.id.ll_person_center:
            // The header block and the login prompt share one case: login when logged out, user
            // settings otherwise.
            case R.id.ll2:
                if (!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), UserSettingActivity.class));
            }
                break;
            case R.id.ll_about_us:
                    Intent intent=new Intent(getActivity(), SingleH5Activity.class);
                    // The page address comes from a WebSite constant and SingleH5Activity receives
                    // an empty title.
                    intent.putExtra("webAddress", WebSite.aboutH5);
                    intent.putExtra("title", "");
                    getActivity().startActivity(intent);
                break;
            case R.id.ll_contact_us:
                Intent intent1=new Intent(getActivity(), SingleH5Activity.class);
                intent1.putExtra("webAddress", WebSite.popupCode);
                intent1.putExtra("title", "");
                startActivity(intent1); break;
            case R.id.ll_invite_friend:
                if (!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), InviteFriendsActivity.class));
            }
                break;
            case R.id.ll_jf:
            if(isLogin){
                Intent intent5 = new Intent(getActivity(), MyJinKuActivity.class);
                getActivity().startActivity(intent5);
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_member:
            if(isLogin){
                Intent intent6 = new Intent(getActivity(), SingleH5Activity.class);
                intent6.putExtra("webAddress", WebSite.awardRecord);
                intent6.putExtra("title", "");
                getActivity().startActivity(intent6);
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_member_center:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyTimeVideoActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_member_com:
                // Both membership entries open the same screen, passing the stored VIP flag (false
                // when absent) whether or not the user is logged in.
                Intent intent2=new Intent(getActivity(), OpenMembershipActivity.class);
                intent2.putExtra("vipStatus", mySharedPreferences.getBoolean("vipStatus", false));
                startActivity(intent2);
                break;
            case R.id.ll_my_aware_record:
                Intent intent3=new Intent(getActivity(), OpenMembershipActivity.class);
                intent3.putExtra("vipStatus", mySharedPreferences.getBoolean("vipStatus", false));
                startActivity(intent3);
                break;
            case R.id.ll_my_collect:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_jinku:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyPointInfoActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_point:
            if(isLogin){
                Intent intent4=new Intent(getActivity(), SingleH5Activity.class);
                // Unlike the other page entries, this one passes the localized rules string as the
                // title.
                intent4.putExtra("webAddress", WebSite.videoAgreement);
                intent4.putExtra("title", getString(R.string.rules));
                startActivity(intent4);
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_posts:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyWalletActivtiy.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_quan:
            if(isLogin){
                // Coupons need both a login and a stored VIP flag; a logged-in non-VIP user gets
                // the membership dialog from showTwo.
                if (mySharedPreferences.getBoolean("vipStatus", false)){
                    startActivity(new Intent(getActivity(), MyCouActivity.class));
                }else {
                    showTwo();
                }
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_red:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyGetRedActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_replay:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyCommunityActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;
            case R.id.ll_my_store:
                // No login check here; the entry is only visible to staff, as set in
                // onHiddenChanged and httpRequestSuccess.
                startActivity(new Intent(getActivity(), MyStoreActivity.class));
                break;
            case R.id.ll_security_set:
                if (!isLogin){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SafeSettingActivity.class));
            }
                break;
            case R.id.ll_want_tv:
                if (isLogin){
                    // The TV screen uses the same two checks as the coupon entry.
                    if (mySharedPreferences.getBoolean("vipStatus", false)){
                        startActivity(new Intent(getActivity(), TvMainActivity.class));
                    }else {
                        showTwo();
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.my_video_array:
                if(isLogin){
                    Intent intent7 = new Intent(getActivity(), MyTimeIntervalActivity.class);
                    // Passes type "1" as a string extra to MyTimeIntervalActivity.
                    intent7.putExtra("type", "1");
                    startActivity(intent7);
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_card_voucher:
            if(isLogin){
                startActivity(new Intent(getActivity(), MyCardVoucherMainActivity.class));
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
                break;

            case R.id.tv_copy:
                myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown in tv_invite_code, which only the last
                // successful response sets.
                myClip = ClipData.newPlainText("text", tv_invite_code.getText().toString());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getActivity(), getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume while Tag is still false and repaints the name and portrait after
        // each pause, using the cached isLogin without reading the preferences again.
        if(Tag){
            Tag=false;
            if (!isLogin){
                tv_user_penple.setText(getString(R.string.login_register));
                tv_user_name.setText(getString(R.string.not_logged));
            }else {
                if (UserBean.getUserBean() != null &&
                        UserBean.getUserBean().getUser() != null) {
                    tv_user_penple.setText(mySharedPreferences.getString("userName", "")+"   ");
                    tv_user_name.setText(mySharedPreferences.getString("menberId", ""));
                    String headPortrait = headPortraitGesture.getString("headPortraitGesture", "");
                    // Unlike the other portrait loads, this one sets no error image and caches
                    // both source and transformed images on disk.
                    RequestOptions options = new RequestOptions()
                            .circleCrop()//圆形
                            .placeholder(R.drawable.icon_user_setting_default_big)//图片加载出来前，显示的图片
                            .diskCacheStrategy(DiskCacheStrategy.ALL);//磁盘缓存
                    Glide.with(this)
                            .load(headPortrait)
                            .apply(options)
                            .into(iv_user_head_portrait);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Arms the repaint in the next onResume.
        Tag=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView; the fragment stays subscribed from view
        // destruction until here, so event handlers may run while it has no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserPostBean event) {
        // Rereads the stored login flag before deciding, then requests only when logged in; the
        // DelectVideoBean handler below does the same.
        isLogin = mySharedPreferences.getBoolean("isLogin",false);
        if(isLogin)
            httpGetCommunity();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DelectVideoBean event) {
        isLogin = mySharedPreferences.getBoolean("isLogin",false);
        if(isLogin)
            httpGetCommunity();
    }
    private void httpGetCommunity() {
        // The POST body is an empty map; the session token is read from the preferences (empty
        // when absent) and given to WebSite.getUserInfo to build the address.
        HashMap<Object, Object> params = new HashMap<>();
        WebHelper.post(null, getActivity(), this, params,
                WebSite.getUserInfo(mySharedPreferences.getString("sessionToken", "")), USER_INFO);
    }
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        // Responses tagged for other requests are ignored.
        if (USER_INFO.equals(tag)) {
            try {
                 // Parses the whole response into a new UserBean, then copies its session token
                 // and user into the shared singleton that onHiddenChanged and onResume check.
                 UserBean user = new Gson().fromJson(response.toString(), UserBean.class);
                UserBean.getUserBean().setSessionToken(user.getSessionToken());
                UserBean.getUserBean().setUser(user.getUser());
                //存储用户信息
                myEditor.putString("areaCode", user.getUser().getAreaCode());
                myEditor.putString("userPhone", user.getUser().getUserPhone());
                myEditor.putString("userName", user.getUser().getUserName());
                myEditor.putString("menberId", "" + user.getUser().getMemberCode());
                myEditor.putString("vipExpireTime", "" + user.getUser().getVipExpireTime());
                myEditor.putBoolean("vipStatus", user.getUser().isVipStatus());
                myEditor.putInt("userId", user.getUser().getUserId());
                myEditor.putBoolean("redEnvelopeStatus", user.getUser().isRedEnvelopeStatus());
                myEditor.putString("inviteCide", user.getUser().getUserInviteCode());
                headPortraitGestureEdit.putString("headPortraitGesture",user.getUser().getUserPortrait());
                myEditor.putBoolean("manager",user.getUser().isManager());
                myEditor.putBoolean("redEnvelopeVipStatus",user.getUser().isRedEnvelopeVipStatus());
                myEditor.putString("companyName",user.getUser().getCompanyName());
                // getInt throws JSONException when the key is missing or not numeric; the commits
                // below are then skipped, but the puts already made stay pending on the same
                // editors until a later commit.
                myEditor.putString("ticketNum",""+response.getInt("ticketNum"));
                myEditor.putString("orderNum",""+response.getInt("orderNum"));
                // Both editors are committed before the reads that follow, so the views show the
                // values just stored.
                headPortraitGestureEdit.commit();
                myEditor.commit();
                ll_user_id.setVisibility(View.VISIBLE);
                tv_invite_code.setText(user.getUser().getUserInviteCode());
                tv_user_penple.setText(mySharedPreferences.getString("userName", "")+"   ");
                tv_user_name.setText(mySharedPreferences.getString("menberId", ""));
                String headPortrait = headPortraitGesture.getString("headPortraitGesture", "");
                Glide.with(this)
                        .load(headPortrait)
                        .apply(bitmapTransform(new CircleCrop()))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.icon_user_setting_default_big) // 占位图
                                .error(R.drawable.icon_user_setting_default_big)).into(iv_user_head_portrait);
                // The two counts are added as ints before formatting, e.g. ticketNum 3 and
                // orderNum 1200 give "1,203".
                tv_num1.setText(fmtMicrometer(String.valueOf(response.getInt("ticketNum")+response.getInt("orderNum"))));
                // Points and the amount are formatted with fmtMicrometer first, then passed
                // through ConversionHelper.trimZero.
                tv_point_num.setText(ConversionHelper.trimZero(fmtMicrometer(response.getString("currentPoint4String"))));
                tv_jinku_num.setText(ConversionHelper.trimZero(fmtMicrometer(response.getString("goldboxCurrentAmount4String"))));
                tv_num.setText(fmtMicrometer(response.getString("videoNum")));
                ll_my_red.setVisibility(View.VISIBLE);
                if (user.getUser().isStaff()){
                    ll_my_store.setVisibility(View.VISIBLE);
                }else {
                    ll_my_store.setVisibility(View.GONE);
                }
                if (mySharedPreferences.getBoolean("vipStatus", false)) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                    ll_member_com.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //会员状态
            if (mySharedPreferences.getBoolean("vipStatus", false)){
                v.setVisibility(View.VISIBLE);
            }else {
                v.setVisibility(View.GONE);
            }
        }
    }
    public void showTwo() {
        // Opens BugMerberDialog; onClick calls this when a logged-in user without the VIP flag
        // taps coupons or TV.
        BugMerberDialog dialog = new BugMerberDialog(getActivity());
        dialog.show();
    }
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }
}
