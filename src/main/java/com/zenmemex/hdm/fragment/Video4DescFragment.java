/*
 * Fills a video detail panel with the publisher's avatar and name, member code, title, like icon
 * and up to three tappable hashtags, and offers tip and like actions. Content arrives over
 * EventBus: a Video4DetailBean fills the views and a VideoTipBean decides whether the tip button
 * shows. Intent extras of the host activity control which sections are visible. Taps either open
 * other screens and dialogs or send like requests through WebHelper. Every server reply returns to
 * httpRequestSuccess, which tells requests apart by their tag string.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.activity.Search1Activity;
import com.zenmemex.hdm.adapter.CommunityAdapter;
import com.zenmemex.hdm.bean.EvenPostDetail;
import com.zenmemex.hdm.bean.LabelsBean;
import com.zenmemex.hdm.bean.PostBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.Video4DetailBean;
import com.zenmemex.hdm.bean.VideoTipBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so the fragment passes itself as the click handler for its
 * views and as the callback for WebHelper.post.
 */
public class Video4DescFragment extends Fragment implements View.OnClickListener,HttpRequestListener{
    /**
     * Tags are handed to WebHelper.post and compared in httpRequestSuccess to pick the handler for
     * a reply. Only GET_LIKE is sent by the requests shown here.
     */
    private static final String GET_LIKE = "get_like_tag";
    private static final String GET_CANCEL_LIKE = "get_cancel_like_tag";

    private TextView tv_post_details_publisher;
    private TextView tv_post_details_content;
    private TextView tv_play_num;
    private TextView tv_reply_num;
    private TextView tv_post_details_time;
    private ImageView iv_user_head_portrait;
    private LinearLayout ll_zan;
    private ImageView iv_zan;
    private TextView tv_zan;
    private View view;
    private LinearLayout ll_award;
    private LinearLayout ll_award1;
    private ImageView iv_award;
    private TextView tv_award;
    private TextView tv_play;
    private TextView tv_comment;
    private TextView tv_time;
    private TextView tv_lable1;
    private TextView tv_lable2;
    private TextView tv_lable3;
    private TextView tv_member_code;
    private LinearLayout ll_lable;
    /**
     * Tag for the post detail request built in getPostDeeatils; its reply is parsed into a
     * PostBean.
     */
    private static final String POST_DETAILS_TAG = "post_details_tag";
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;
    private String sessionToken;
    /**
     * Latest tip settings from the VideoTipBean event. onClick reads its limits and options, so
     * the event must have arrived before the tip or like button is tapped.
     */
    VideoTipBean eventVideoDetail;
    private FrameLayout fl_user_head_portrait;
    private LinearLayout ll_status;
    private View v;
    /**
     * The "status" intent extra, read once in onCreateView. When it is non-empty, the tip and like
     * buttons stay hidden, even after a tip event arrives.
     */
    private String status;
    private PostBean postBean;
    private String postId;
    /**
     * Static so the static getClickableSpanLogin can read label ids and slotId from its click
     * handlers. It holds the last Video4DetailBean received by any instance of this fragment.
     */
    private static Video4DetailBean videoDetailActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, binds the views and applies the intent-driven visibility rules.
        // Data is filled in later by the EventBus subscribers.
        view=inflater.inflate(R.layout.fragment_desc, container, false);

        // The "user" preferences hold the login flag and session token shared across screens.
        mySharedPreferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor=mySharedPreferences.edit();
        // Cached once per view creation and used only by getPostDeeatils. httpLike reads the token
        // again from preferences each time it runs.
        sessionToken=mySharedPreferences.getString("sessionToken", "");

        iv_user_head_portrait=view.findViewById(R.id.iv_user_head_portrait);
        tv_post_details_publisher=view.findViewById(R.id.tv_post_details_publisher);
        tv_post_details_content=view.findViewById(R.id.tv_post_details_content);
        tv_play_num=view.findViewById(R.id.tv_play_num);
        tv_reply_num=view.findViewById(R.id.tv_reply_num);
        tv_post_details_time=view.findViewById(R.id.tv_post_details_time);

        ll_zan=view.findViewById(R.id.ll_zan);
        iv_zan=view.findViewById(R.id.iv_zan);
        tv_zan=view.findViewById(R.id.tv_zan);
        ll_award=view.findViewById(R.id.ll_award);
        ll_award1=view.findViewById(R.id.ll_award1);
        iv_award=view.findViewById(R.id.iv_award);
        tv_award=view.findViewById(R.id.tv_award);
        tv_play=view.findViewById(R.id.tv_play);
        tv_comment=view.findViewById(R.id.tv_comment);

        tv_time=view.findViewById(R.id.tv_time);
        tv_lable1=view.findViewById(R.id.tv_lable1);
        tv_lable2=view.findViewById(R.id.tv_lable2);
        tv_lable3=view.findViewById(R.id.tv_lable3);
        ll_lable=view.findViewById(R.id.ll_lable);
        fl_user_head_portrait=view.findViewById(R.id.fl_user_head_portrait);
        tv_member_code=view.findViewById(R.id.tv_member_code);
        ll_status=view.findViewById(R.id.ll_status);
        // ll_status is shown when the "type" extra is missing, empty or exactly "1". For example,
        // type="2" passes neither test and reaches the GONE branch.
        if(!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("type"))&&("1").equals(getActivity().getIntent().getStringExtra("type"))){
            ll_status.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("type"))){
            ll_status.setVisibility(View.VISIBLE);
        }else {
            ll_status.setVisibility(View.GONE);
        }

        // The extra defaults to true, so the avatar frame hides only when the caller explicitly
        // passes ifImg=false.
        if(getActivity().getIntent().getBooleanExtra("ifImg",true)){
            fl_user_head_portrait.setVisibility(View.VISIBLE);
        }else {
            fl_user_head_portrait.setVisibility(View.GONE);
        }
        v=view.findViewById(R.id.v);
        ll_zan.setOnClickListener(this);
        ll_award1.setOnClickListener(this);
        iv_user_head_portrait.setOnClickListener(this);
        // An empty status shows the tip and like buttons; any other value hides both. The divider
        // v is hidden on both paths.
        status = getActivity().getIntent().getStringExtra("status");
        if(TextUtils.isEmpty(status)){
            ll_award.setVisibility(View.VISIBLE);
            ll_zan.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        }else {
            ll_award.setVisibility(View.GONE);
            ll_zan.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * Requests post details under POST_DETAILS_TAG. The reply lands in httpRequestSuccess, which
     * calls setUi and broadcasts an EvenPostDetail.
     */
    private void getPostDeeatils(String postId) {
        Map<Object,Object> map = new HashMap<>();
        map.put("postId",postId);
        // Login state is read again here rather than taken from a field, so a login made after the
        // view was created is picked up. Logged-out users send the literal "1" in place of the
        // token.
        isLogin=mySharedPreferences.getBoolean("isLogin", false);
        if(isLogin){
            WebHelper.post(null,getActivity(), this, map, WebSite.getPost(sessionToken),POST_DETAILS_TAG);
        }else {
            WebHelper.post(null,getActivity(), this, map, WebSite.getPost("1"),POST_DETAILS_TAG);
        }
    }

    /**
     * Receives tip settings on the main thread, since it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoTipBean eventVideoDetail){
        this.eventVideoDetail = eventVideoDetail;
        // The tip button shows only when tipping is open and no status extra was given. A closed
        // tip setting hides it even if onCreateView made it visible.
        if(eventVideoDetail.isTipOpen()){
            if(TextUtils.isEmpty(status)){
                ll_award.setVisibility(View.VISIBLE);
            }else {
                ll_award.setVisibility(View.GONE);
            }
        }else {
            ll_award.setVisibility(View.GONE);
        }

    }
    /**
     * Receives the video details on the main thread and fills the header, like icon and label line
     * from them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Video4DetailBean videoDetailActivity){
        // Writes the shared static field, which the label click handlers and onClick read later.
        this.videoDetailActivity = videoDetailActivity;
        tv_post_details_publisher.setText(videoDetailActivity.getUserName());
        RequestOptions options1 = new RequestOptions()
                .circleCrop()//圆形
                .placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getActivity())
                .load(videoDetailActivity.getUserPortrait())
                .apply(options1)
                .into(iv_user_head_portrait);
        tv_member_code.setText(videoDetailActivity.getMemberCode());
        tv_post_details_content.setText(videoDetailActivity.getVideoTitle());
        // The liked flag picks the filled or outline like icon. httpRequestSuccess keeps the flag
        // in step after each like request.
        if(videoDetailActivity.isLiked()){
            iv_zan.setImageResource(R.drawable.zanico);
        }else {
            iv_zan.setImageResource(R.drawable.zan_st);
        }
        // All labels go into tv_lable1 as one string joined by two spaces. tv_lable2 and tv_lable3
        // stay hidden in every branch.
        if(videoDetailActivity.getLabels().size()>0){
            ll_lable.setVisibility(View.VISIBLE);

            if(videoDetailActivity.getLabels().size()==1){
                // Without the "myWordS" extra the labels become tappable spans that open a search;
                // with it they are plain text.
                if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("myWordS"))){
                    tv_lable1.setText( getClickableSpanLogin(getActivity(), "#"+videoDetailActivity.getLabels().get(0).getLabelTitle(), "#"+videoDetailActivity.getLabels().get(0).getLabelTitle(),"",""));
                }else {
                    tv_lable1.setText( "#"+videoDetailActivity.getLabels().get(0).getLabelTitle());
                }
                // LinkMovementMethod is what sends touches on the TextView to its ClickableSpans.
                // Without it the spans draw but never receive clicks.
                tv_lable1.setMovementMethod(LinkMovementMethod.getInstance());
                tv_lable1.setVisibility(View.VISIBLE);
                tv_lable2.setVisibility(View.GONE);
                tv_lable3.setVisibility(View.GONE);
            }else if(videoDetailActivity.getLabels().size()==2){
                if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("myWordS"))){
                    tv_lable1.setText(getClickableSpanLogin(getActivity(), "#"+videoDetailActivity.getLabels().get(0).getLabelTitle()+"  #"+videoDetailActivity.getLabels().get(1).getLabelTitle(), "#"+videoDetailActivity.getLabels().get(0).getLabelTitle(),"  #"+videoDetailActivity.getLabels().get(1).getLabelTitle(),""));
                }else {
                    tv_lable1.setText("#"+videoDetailActivity.getLabels().get(0).getLabelTitle()+"  #"+videoDetailActivity.getLabels().get(1).getLabelTitle());
                }
                tv_lable1.setMovementMethod(LinkMovementMethod.getInstance());
                tv_lable2.setText(videoDetailActivity.getLabels().get(1).getLabelTitle());
                tv_lable1.setVisibility(View.VISIBLE);
                tv_lable2.setVisibility(View.GONE);
                tv_lable3.setVisibility(View.GONE);
            }else {
                if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("myWordS"))){
                    tv_lable1.setText(getClickableSpanLogin(getActivity(), "#"+videoDetailActivity.getLabels().get(0).getLabelTitle()+"  #"+videoDetailActivity.getLabels().get(1).getLabelTitle()+"  #"+videoDetailActivity.getLabels().get(2).getLabelTitle(), "#"+videoDetailActivity.getLabels().get(0).getLabelTitle(),"  #"+videoDetailActivity.getLabels().get(1).getLabelTitle(),"  #"+videoDetailActivity.getLabels().get(2).getLabelTitle()));
                }else {
                    tv_lable1.setText("#"+videoDetailActivity.getLabels().get(0).getLabelTitle()+"  #"+videoDetailActivity.getLabels().get(1).getLabelTitle()+"  #"+videoDetailActivity.getLabels().get(2).getLabelTitle());
                }
                tv_lable1.setMovementMethod(LinkMovementMethod.getInstance());
                tv_lable2.setText(videoDetailActivity.getLabels().get(1).getLabelTitle());
                tv_lable2.setText(videoDetailActivity.getLabels().get(2).getLabelTitle());
                tv_lable1.setVisibility(View.VISIBLE);
                tv_lable2.setVisibility(View.GONE);
                tv_lable3.setVisibility(View.GONE);
            }
        }else {
            ll_lable.setVisibility(View.GONE);
            tv_lable1.setVisibility(View.GONE);
            tv_lable2.setVisibility(View.GONE);
            tv_lable3.setVisibility(View.GONE);
        }
    }

    //标签字体颜色
    public  static SpannableString getClickableSpanLogin(final Context context, String text, final String text1, final String text2, final  String text3) {
        // Builds one SpannableString from text and lays a ClickableSpan over each label segment.
        // Callers pass text as text1+text2+text3, where text2 and text3 carry two leading spaces.
        // Segment offsets are computed back from the end of text using the lengths of those
        // pieces.
        SpannableString spanableInfo = new SpannableString(text);
        // Three labels example: "#ab", "  #cd" and "  #ef" give text "#ab  #cd  #ef" of length 13.
        // The spans then cover 10–13 for "#ef", 5–9 for "#cd" plus one space, and 0–5 for "#ab"
        // plus two spaces.
        if(!TextUtils.isEmpty(text3)){
            spanableInfo.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    // Opens the search screen for the third label. The title is text3 as passed,
                    // including its leading spaces. The id comes from label index 2 of the static
                    // bean, so the bean's label order must match the order used to build text.
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text3).putExtra("id",videoDetailActivity.getLabels().get(2).getLabelId()).putExtra("slotId","" + videoDetailActivity.getSlotId()));
                }

                // Draws every label span gray and without the default link underline.
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }
            }, text.length()-text3.length()+2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Second label span. Its end is one character short of where the third span starts, so
            // one separating space belongs to no span.
            spanableInfo.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text2).putExtra("id",videoDetailActivity.getLabels().get(1).getLabelId()).putExtra("slotId","" + videoDetailActivity.getSlotId()));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }
            }, text.length()-text3.length()-text2.length()+2, text.length()-text3.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // First label span, running from 0 to the start of the second segment. It covers the
            // two spaces after the first label.
            spanableInfo.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text1).putExtra("id",videoDetailActivity.getLabels().get(0).getLabelId()).putExtra("slotId","" + videoDetailActivity.getSlotId()));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }
            }, 0, text.length()-text3.length()-text2.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (!TextUtils.isEmpty(text2) && TextUtils.isEmpty(text3)){
            // Two labels example: text3 is empty, so "#ab  #cd" (length 8) gets 5–8 for "#cd" and
            // 0–5 for "#ab" and its spaces.
            spanableInfo.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text2).putExtra("id",videoDetailActivity.getLabels().get(1).getLabelId()).putExtra("slotId","" + videoDetailActivity.getSlotId()));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }
            }, text.length()-text3.length()-text2.length()+2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text1).putExtra("id",videoDetailActivity.getLabels().get(0).getLabelId()).putExtra("slotId","" + videoDetailActivity.getSlotId()));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }
            }, 0, text.length()-text3.length()-text2.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // Single label: one span covers the whole text and uses label index 0.
            spanableInfo.setSpan(new ClickableSpan() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text1).putExtra("id",videoDetailActivity.getLabels().get(0).getLabelId()).putExtra("slotId","" + videoDetailActivity.getSlotId()));
                }

                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }
            }, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanableInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is guarded because EventBus rejects registering the same subscriber twice.
        // It is paired with unregistering in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding the fragment and from calling its subscribers
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. All three handled views had this fragment set as their listener
        // in onCreateView.
        switch (view.getId()){
            case R.id.iv_user_head_portrait:
                // When the "into" extra is "mine", the avatar tap does nothing. Otherwise the
                // profile opens with memberCode from the intent extras, and name and image from
                // the detail bean. A "mainInto" value of "live" is passed on.
                if (!"mine".equals(getActivity().getIntent().getStringExtra("into"))) { //如果是我的主页则取消跳转操作
                    Intent person = new Intent(getActivity(), MyTimeVideo1Activity.class);
                    person.putExtra("memberCode",getActivity().getIntent().getStringExtra("memberCode"));
                    person.putExtra("name",videoDetailActivity.getUserName());
                    person.putExtra("headImg",videoDetailActivity.getUserPortrait());
                    if("live".equals(getActivity().getIntent().getStringExtra("mainInto"))){
                        person.putExtra("mainInto","live");
                    }
                    getActivity().startActivity(person);
                }
                break;
            case R.id.ll_award1:
                // Logged-out users are sent to login instead of seeing the tip dialog.
                isLogin=mySharedPreferences.getBoolean("isLogin", false);
                if(isLogin){
                    // A tip limit of zero shows the amount_no toast instead of the dialog.
                    if(eventVideoDetail.getTipTimesLimit()!=0){
                        // The dialog shows the user's portrait when the avatar is visible (ifImg
                        // true) and the video cover when it is not. All other arguments are the
                        // same on both paths.
                        if(getActivity().getIntent().getBooleanExtra("ifImg",true)){
                            new RewardDialog(getActivity(), eventVideoDetail.getTipOptions() , ""+videoDetailActivity.getClipId(), ""+videoDetailActivity.getSlotId(),videoDetailActivity.getUserName(),videoDetailActivity.getUserPortrait(),""+eventVideoDetail.getTipUp4String(),""+eventVideoDetail.getTipLow4String(),eventVideoDetail.isTipInput(),false).show();
                        }else {
                            new RewardDialog(getActivity(), eventVideoDetail.getTipOptions() ,""+videoDetailActivity.getClipId(), ""+videoDetailActivity.getSlotId(),videoDetailActivity.getUserName(),videoDetailActivity.getVideoCover(),""+eventVideoDetail.getTipUp4String(),""+eventVideoDetail.getTipLow4String(),eventVideoDetail.isTipInput(),false).show();
                        }
                    }else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.amount_no), Toast.LENGTH_LONG).show();
                    }

                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.ll_zan:
                isLogin=mySharedPreferences.getBoolean("isLogin", false);
                if(isLogin){
                    // A like limit of zero blocks the request and shows the sorry_like_num toast.
                    if(eventVideoDetail.getLikeLimitNum()!=0){
                        // The current liked flag picks the request type: 1 for already liked, 0
                        // for not yet liked.
                        if(videoDetailActivity.isLiked()){ //点过
                            httpLike(1);
                        }else {
                            httpLike(0);
                        }
                    }else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.sorry_like_num), Toast.LENGTH_LONG).show();
                    }

                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }

    }
    /**
     * Opens a BugMerberDialog over the host activity.
     */
    public void showTwo(){
        new BugMerberDialog(getActivity()).show();
    }

    /**
     * 用户点赞
     */
    private void httpLike(int type) {//type 1是已经点赞 type 0是 没点赞
        // Sends the like request under GET_LIKE; the reply is applied in httpRequestSuccess.
        Map<Object, Object> map = new HashMap<>();

            // clipId and slotId come from the host activity's intent extras, not from the detail
            // bean, so the intent must carry both.
            map.put("clipId", getActivity().getIntent().getStringExtra("clipId"));
            map.put("slotId", getActivity().getIntent().getStringExtra("slotId"));
        map.put("type", type);

        // The session token is read from preferences at call time rather than from the cached
        // field.
        WebHelper.post(null, getActivity(), Video4DescFragment.this, map, WebSite.getThumbsUp1(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);
    }


    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
        // Every branch first checks that retCode is "00000" before acting on the reply.
        if(GET_LIKE.equals(tag)){
            if (response.optString("retCode").equals("00000")) {
                try {
                    // The server's "liked" value sets the icon and decides which event is posted,
                    // so other screens can update their counts. A missing field throws
                    // JSONException, which is caught and leaves the icon and flag unchanged.
                    if(response.getBoolean("liked")){
                        if("0".equals(response.getString("surplusLikeNum"))){
                        }
                        iv_zan.setImageResource(R.drawable.zanico);
                        EventBus.getDefault().post(new PostZanBean());
                    }else {
                        iv_zan.setImageResource(R.drawable.zan_st);
                        EventBus.getDefault().post(new PostZanCancelBean());
                    }
                    // Saving the server's value means the next tap sends the opposite request
                    // type.
                    videoDetailActivity.setLiked(response.getBoolean("liked"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(GET_CANCEL_LIKE.equals(tag)){
            // On success, shows the outline icon, lowers the bean's like count by one, clears its
            // liked flag and posts a cancel event.
            if (response.optString("retCode").equals("00000")) {
                iv_zan.setImageResource(R.drawable.zan_st);
                videoDetailActivity.setNumOfLike(videoDetailActivity.getNumOfLike()-1);
                videoDetailActivity.setLiked(false);
                EventBus.getDefault().post(new PostZanCancelBean());
            }
        }else if (POST_DETAILS_TAG.equals(tag)) {
            try {
                // The nested "postDate" object is parsed separately with Gson and attached to the
                // PostBean, so setUi can read the relative time type and number.
                JSONObject jsonObject=response.getJSONObject("post");
                postBean=new Gson().fromJson(jsonObject.toString(), PostBean.class);
                JSONObject jsonObject1=jsonObject.getJSONObject("postDate");
                PostBean.PostDate ppostDate=new Gson().fromJson(jsonObject1.toString(), PostBean.PostDate.class);
                postBean.setPpostDate(ppostDate);
                // The UI is filled before EvenPostDetail is posted, so the broadcast carries the
                // same bean that was just shown.
                setUi(postBean);
                EventBus.getDefault().post(new EvenPostDetail(postBean));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the post's title, author, avatar and relative time, taken from a PostBean.
     */
    private void setUi(PostBean postDetailBeans) {

        tv_post_details_content.setText(postDetailBeans.getPostTitle());
        tv_post_details_publisher.setText(postDetailBeans.getFloorHostName());
        CommunityAdapter.dateToString(new Date(postDetailBeans.getPostingTime()), "MM-dd hh:mm");

        RequestOptions options1 = new RequestOptions()
                .circleCrop()//圆形
                .placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(postDetailBeans.getPicture())
                .apply(options1)
                .into(iv_user_head_portrait);

        // The relative time label is built from the post date's type and number.
        String string="";
        // "JUST" shows only its string, with no number in front.
        if("JUST".equals(postDetailBeans.getPpostDate().getType())){
            string=getString(R.string.just);
            tv_post_details_time.setText(string);
        }else {
            if("SECOND_AGO".equals(postDetailBeans.getPpostDate().getType())){
                string=getString(R.string.second_age);
            }else if("MINUTE_AGO".equals(postDetailBeans.getPpostDate().getType())){
                string=getString(R.string.min_age);
            }else if("HOUR_AGO".equals(postDetailBeans.getPpostDate().getType())){
                string=getString(R.string.hour_age);
            }else if("DAY_AGO".equals(postDetailBeans.getPpostDate().getType())){
                string=getString(R.string.day_age);
            }else if("MONTH_AGO".equals(postDetailBeans.getPpostDate().getType())){
                string=getString(R.string.mou_age);
            }else if("YEAR_AGO".equals(postDetailBeans.getPpostDate().getType())){
                string=getString(R.string.year_age);
            }
            // Other types get the number followed by the unit string, for example 5 with
            // MINUTE_AGO gives "5" plus the min_age text. An unknown type leaves the unit empty,
            // so only the number is shown.
            tv_post_details_time.setText(postDetailBeans.getPpostDate().getNum()+string);

        }

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
}
