/*
 * Shows the description panel of a video detail screen: publisher avatar, name and member code,
 * title, view and reply counts, dates, up to three tappable hashtag labels, and like and reward
 * buttons. Detail data arrives as VideoDetailBean or VideoDetail1Bean events over EventBus, which
 * the fragment receives between its onCreate registration and onDestroy unregistration; both
 * handlers fill the views and keep the bean for later taps. Extras on the host activity's intent
 * ("videoId", "type", "position", "stutas", "into", "memberCode") steer what is shown and what is
 * sent. Like taps post to the liked endpoint through WebHelper, and httpRequestSuccess routes each
 * response by its tag, updating the like icon and broadcasting like events. Login state, VIP
 * state, reward settings and the session token come from the "user" SharedPreferences file.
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
import com.zenmemex.hdm.bean.PostZanBean1;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.PostZanCancelBean1;
import com.zenmemex.hdm.bean.VideoDetail1Bean;
import com.zenmemex.hdm.bean.VideoDetailBean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.TimeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the like, reward and avatar views and as its own
 * HttpRequestListener, so every request result comes back to httpRequestSuccess keyed by the tag
 * passed to WebHelper.post.
 */
public class VideoDescFragment extends Fragment implements View.OnClickListener, HttpRequestListener {

    private ImageView iv_user_head_portrait;
    private FrameLayout fl_user_head_portrait;
    private TextView tv_post_details_publisher, tv_post_details_time, tv_post_details_content, tv_member_code;
    private View view, v, v1;
    /**
     * Bean from Event(VideoDetailBean); the click and response code falls back to it whenever the
     * static VideoDetail1Bean is null.
     */
    private VideoDetailBean videoDetailActivity;
    /**
     * Static because the static getClickableSpanLogin reads label ids from it. It is shared by
     * every instance, so each instance puts its own bean back into it in onResume.
     */
    private static VideoDetail1Bean videoDetail1Activity;
    /**
     * This instance's own VideoDetail1Bean, set only when an event matches its "videoId". If none
     * matched it stays null, and onResume then clears the static field, which sends the like and
     * avatar handlers to the VideoDetailBean instead.
     */
    private VideoDetail1Bean ownDetail1Bean;
    private LinearLayout ll_zan, ll_award;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private ImageView iv_zan, iv_award;
    private TextView tv_zan, tv_award, tv_play_num, tv_reply_num, tv_play, tv_comment, tv_time;
    /**
     * Tag for the post-details request; httpRequestSuccess parses a "post" object when a response
     * carries it.
     */
    private static final String POST_DETAILS_TAG = "post_details_tag";
    private String postId;
    private PostBean postBean;
    /**
     * Reread from preferences at each use, so a login finished in LoginActivity counts on the next
     * tap without recreating the fragment.
     */
    private boolean isLogin;
    private LinearLayout ll, ll_award1, ll_status, ll_lable;
    private TextView tv_lable1, tv_lable2, tv_lable3;
    /**
     * Tag of every like or unlike request made by httpLike.
     */
    private static final String GET_LIKE = "get_like_tag";
    private static final String GET_CANCEL_LIKE = "get_cancel_like_tag";
    /**
     * Read once in onCreateView. maxA, minA and listA go to RewardDialog, listA after splitting on
     * commas; sessionToken is used by getPostDeeatils, while httpLike rereads the token from
     * preferences at each call.
     */
    private String maxA, minA, listA, sessionToken;
    private boolean isTipOther;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_desc, container, false);
        mySharedPreferences = getActivity().getSharedPreferences("user",
                Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        maxA = mySharedPreferences.getString("maxA", "");
        minA = mySharedPreferences.getString("minA", "");
        listA = mySharedPreferences.getString("listA", "");
        isTipOther = mySharedPreferences.getBoolean("isTipOther", false);
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        iv_user_head_portrait = view.findViewById(R.id.iv_user_head_portrait);
        tv_post_details_publisher = view.findViewById(R.id.tv_post_details_publisher);
        tv_post_details_content = view.findViewById(R.id.tv_post_details_content);
        tv_play_num = view.findViewById(R.id.tv_play_num);
        tv_reply_num = view.findViewById(R.id.tv_reply_num);
        tv_post_details_time = view.findViewById(R.id.tv_post_details_time);
        ll_zan = view.findViewById(R.id.ll_zan);
        iv_zan = view.findViewById(R.id.iv_zan);
        tv_zan = view.findViewById(R.id.tv_zan);
        ll_award = view.findViewById(R.id.ll_award);
        ll_award1 = view.findViewById(R.id.ll_award1);
        iv_award = view.findViewById(R.id.iv_award);
        tv_award = view.findViewById(R.id.tv_award);
        tv_play = view.findViewById(R.id.tv_play);
        tv_comment = view.findViewById(R.id.tv_comment);
        tv_time = view.findViewById(R.id.tv_time);
        ll = view.findViewById(R.id.ll);
        tv_lable1 = view.findViewById(R.id.tv_lable1);
        tv_lable2 = view.findViewById(R.id.tv_lable2);
        tv_lable3 = view.findViewById(R.id.tv_lable3);
        ll_status = view.findViewById(R.id.ll_status);
        ll_lable = view.findViewById(R.id.ll_lable);
        fl_user_head_portrait = view.findViewById(R.id.fl_user_head_portrait);
        fl_user_head_portrait.setVisibility(View.VISIBLE);
        tv_member_code = view.findViewById(R.id.tv_member_code);
        // A non-empty "stutas" extra hides ll_status; a missing or empty one shows it.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("stutas"))) {

            ll_status.setVisibility(View.GONE);
        } else {
            ll_status.setVisibility(View.VISIBLE);
        }
        ll.setVisibility(View.GONE);
        v1 = view.findViewById(R.id.v1);
        v = view.findViewById(R.id.v);

        //增加点赞事件
        ll_zan.setOnClickListener(this);
        //增加奖励事件
        ll_award1.setOnClickListener(this);
        iv_user_head_portrait.setOnClickListener(this);
        // The requests in this class use the "videoId" extra; postId is what getPostDeeatils would
        // be handed.
        postId = getActivity().getIntent().getStringExtra("postId");
        return view;
    }


    /**
     * Asks for a post's details under POST_DETAILS_TAG; a logged-in user's session token goes into
     * the URL, otherwise the literal "1" does. The answer is handled by the POST_DETAILS_TAG
     * branch of httpRequestSuccess.
     */
    private void getPostDeeatils(String postId) {
        Map<Object, Object> map = new HashMap<>();

        map.put("postId", postId);
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        if (isLogin) {
            WebHelper.post(null, getActivity(), this, map, WebSite.getPost(sessionToken), POST_DETAILS_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, map, WebSite.getPost("1"), POST_DETAILS_TAG);
        }

    }

    /**
     * Runs on the main thread (ThreadMode.MAIN), so the views can be set directly; it fills the
     * panel from a VideoDetailBean and keeps the bean as the fallback for later taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoDetailBean videoDetailActivity) {
        this.videoDetailActivity = videoDetailActivity;
        tv_post_details_publisher.setText(videoDetailActivity.getUserName());
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getActivity())
                .load(this.videoDetailActivity.getUserPortrait())
                .apply(options)
                .into(iv_user_head_portrait);
        tv_member_code.setText(videoDetailActivity.getMemberCode());
        tv_post_details_content.setText(videoDetailActivity.getPostTitle());
        // Counts get a leading space, so 120 page views reads " 120"; tv_play_num and tv_play both
        // show page views and both reply fields show the post count.
        tv_play_num.setText(" " + videoDetailActivity.getPageViews());
        tv_reply_num.setText(" " + videoDetailActivity.getNumOfPosts());
        tv_play.setText(" " + videoDetailActivity.getPageViews());
        tv_comment.setText(" " + videoDetailActivity.getNumOfPosts());
        // The update time, in milliseconds, is turned into text and parsed back by stampToDate, so
        // 0 shows as "1970-01-01" in a UTC time zone.
        tv_time.setText(stampToDate("" + videoDetailActivity.getUpdateTime()));
        // This handler draws an unliked state with zanico1, while the VideoDetail1Bean handler
        // uses zan_st.
        if (videoDetailActivity.isLike()) {
            iv_zan.setImageResource(R.drawable.zanico);
        } else {
            iv_zan.setImageResource(R.drawable.zanico1);
        }
        CommunityAdapter.dateToString(new Date(videoDetailActivity.getPostingTime()), "yyyy-MM-dd");
        // The posting time is formatted by TimeHelper, independently of the yyyy-MM-dd text in
        // tv_time.
        tv_post_details_time.setText(TimeHelper.stampToDate("" + videoDetailActivity.getPostingTime()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoDetail1Bean videoDetail1Activity) {
        // Every open detail screen's fragment receives the bean, so one for another video is
        // ignored.
        if (!TextUtils.equals(videoDetail1Activity.getActivityVideoId(), getActivity().getIntent().getStringExtra("videoId"))) {
            return;
        }
        // Putting the bean in the static field is what the label spans and click handlers read at
        // tap time; the instance copy lets onResume put it back after another screen has
        // overwritten it.
        VideoDescFragment.videoDetail1Activity = videoDetail1Activity;
        ownDetail1Bean = videoDetail1Activity;
        tv_post_details_publisher.setText(videoDetail1Activity.getUserName());
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getActivity())
                .load(VideoDescFragment.videoDetail1Activity.getUserPortrait())
                .apply(options)
                .into(iv_user_head_portrait);
        tv_member_code.setText(videoDetail1Activity.getMemberCode());
        tv_post_details_content.setText(videoDetail1Activity.getVideoTitle());
        tv_reply_num.setText(" " + videoDetail1Activity.getReplyCount());
        tv_comment.setText(" " + videoDetail1Activity.getReplyCount());
        // Labels are joined with two spaces into tv_lable1; one, two, or three-and-more labels
        // each pick the matching getClickableSpanLogin form, and any label past the third is not
        // shown.
        if (videoDetail1Activity.getLabels().size() > 0) {
            ll_lable.setVisibility(View.VISIBLE);
            if (videoDetail1Activity.getLabels().size() == 1) {
                // With one label, the whole "#title" string becomes a single link to label 0.
                tv_lable1.setText(getClickableSpanLogin(getActivity(), "#" + videoDetail1Activity.getLabels().get(0).getLabelTitle(), "#" + videoDetail1Activity.getLabels().get(0).getLabelTitle(), "", ""));
                // LinkMovementMethod is what lets the TextView pass taps to its ClickableSpans;
                // without it the labels are plain text.
                tv_lable1.setMovementMethod(LinkMovementMethod.getInstance());
                tv_lable1.setVisibility(View.VISIBLE);
                tv_lable2.setVisibility(View.GONE);
                tv_lable3.setVisibility(View.GONE);
            } else if (videoDetail1Activity.getLabels().size() == 2) {
                // The second label is passed with its leading "  " so getClickableSpanLogin can
                // measure its span from the end of the string.
                tv_lable1.setText(getClickableSpanLogin(getActivity(), "#" + videoDetail1Activity.getLabels().get(0).getLabelTitle() + "  #" + videoDetail1Activity.getLabels().get(1).getLabelTitle(), "#" + videoDetail1Activity.getLabels().get(0).getLabelTitle(), "  #" + videoDetail1Activity.getLabels().get(1).getLabelTitle(), ""));
                tv_lable1.setMovementMethod(LinkMovementMethod.getInstance());
                tv_lable1.setVisibility(View.VISIBLE);
                tv_lable2.setVisibility(View.GONE);
                tv_lable3.setVisibility(View.GONE);
            } else {
                tv_lable1.setText("#" + videoDetail1Activity.getLabels().get(0).getLabelTitle() + "  #" + videoDetail1Activity.getLabels().get(1).getLabelTitle() + "  #" + videoDetail1Activity.getLabels().get(2).getLabelTitle());
                // Three or more labels: the first three are joined and linked, and only tv_lable1
                // stays visible.
                tv_lable1.setText(getClickableSpanLogin(getActivity(), "#" + videoDetail1Activity.getLabels().get(0).getLabelTitle() + "  #" + videoDetail1Activity.getLabels().get(1).getLabelTitle() + "  #" + videoDetail1Activity.getLabels().get(2).getLabelTitle(), "#" + videoDetail1Activity.getLabels().get(0).getLabelTitle(), "  #" + videoDetail1Activity.getLabels().get(1).getLabelTitle(), "  #" + videoDetail1Activity.getLabels().get(2).getLabelTitle()));
                tv_lable1.setMovementMethod(LinkMovementMethod.getInstance());
                tv_lable2.setText(videoDetail1Activity.getLabels().get(1).getLabelTitle());
                tv_lable2.setText(videoDetail1Activity.getLabels().get(2).getLabelTitle());
                tv_lable1.setVisibility(View.VISIBLE);
                tv_lable2.setVisibility(View.GONE);
                tv_lable3.setVisibility(View.GONE);
            }


        } else {
            ll_lable.setVisibility(View.GONE);
            tv_lable1.setVisibility(View.GONE);
            tv_lable2.setVisibility(View.GONE);
            tv_lable3.setVisibility(View.GONE);
        }
        // Only type "24" screens touch the award row, showing it when the "isOpen" extra is true
        // (default false); other types keep the layout's visibility.
        if ("24".equals(getActivity().getIntent().getStringExtra("type"))) {
            if (getActivity().getIntent().getBooleanExtra("isOpen", false)) {
                ll_award.setVisibility(View.VISIBLE);
            } else {
                ll_award.setVisibility(View.GONE);
            }
        }
        // The icon follows the bean's liked flag here, and httpRequestSuccess changes it again
        // after each like request.
        if (videoDetail1Activity.isLiked()) {
            iv_zan.setImageResource(R.drawable.zanico);
        } else {
            iv_zan.setImageResource(R.drawable.zan_st);
        }
    }

    /**
     * Builds a grey, non-underlined SpannableString whose parts each open Search1Activity with the
     * label title and id. text1..text3 must be the pieces that make up fullString in order, with
     * text2 and text3 carrying their two leading spaces, because offsets are counted back from the
     * end. Tap handlers read label ids from the static VideoDetail1Bean at tap time, with text1,
     * text2 and text3 matching labels 0, 1 and 2.
     */
    public static SpannableString getClickableSpanLogin(Context context, String fullString, final String text1, final String text2, final String text3) {

        SpannableString s = new SpannableString(fullString);
        // Three labels "#a  #b  #c" (length 10, text2 and text3 length 4): the text3 span is
        // 10-4+2=8 to 10, i.e. "#c", skipping its two spaces.
        if (!TextUtils.isEmpty(text3)) {
            // text1, text2, text3 都存在的情况。
            s.setSpan(new ClickableSpan() {
                public void onClick(View view) {

                    // The id comes from whatever bean sits in the static field when the tap
                    // happens, which is why onResume restores this screen's own bean.
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text3).putExtra("id", videoDetail1Activity.getLabels().get(2).getLabelId()));
                }

                // Removes the default link underline and draws the label in color_999.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  //将下划线设置为false
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }

            }, fullString.length() - text3.length() + 2, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // For "#a  #b  #c" the text2 span runs from 10-4-4+2=4 to 10-4+1=7, covering "#b" and
            // one trailing space.
            s.setSpan(new ClickableSpan() {
                public void onClick(View view) {

                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text2).putExtra("id", videoDetail1Activity.getLabels().get(1).getLabelId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  //将下划线设置为false
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }

            }, fullString.length() - text3.length() - text2.length() + 2, fullString.length() - text3.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text1 span runs from 0 to 4 in the same example, covering "#a" and both spaces
            // after it, so no gap between labels is left untappable.
            s.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text1).putExtra("id", videoDetail1Activity.getLabels().get(0).getLabelId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  //将下划线设置为false
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }

            }, 0, fullString.length() - text3.length() - text2.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (!TextUtils.isEmpty(text2) && TextUtils.isEmpty(text3)) {
            // text1, text2 都存在的情况。
            s.setSpan(new ClickableSpan() {
                public void onClick(View view) {

                    // Two labels "#a  #b" (length 6, text3 empty): the text2 span runs from
                    // 6-0-4+2=4 to 6, exactly "#b".
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text2).putExtra("id", videoDetail1Activity.getLabels().get(1).getLabelId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  //将下划线设置为false
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }

            }, fullString.length() - text3.length() - text2.length() + 2, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            s.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    // In the two-label example the text1 span is 0 to 4, "#a" plus the two
                    // separating spaces.
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text1).putExtra("id", videoDetail1Activity.getLabels().get(0).getLabelId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  //将下划线设置为false
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }

            }, 0, fullString.length() - text3.length() - text2.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // 只有text1 存在的情况

            s.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    // With a single label, the span covers the whole string from 0 to its length.
                    context.startActivity(new Intent(context, Search1Activity.class).putExtra("title", text1).putExtra("id", videoDetail1Activity.getLabels().get(0).getLabelId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  //将下划线设置为false
                    ds.setColor(context.getResources().getColor(R.color.color_999));
                }

            }, 0, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return s;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids a second register call, which EventBus rejects with an exception when
        // the subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores this screen's bean into the shared static field when the screen comes back to
        // the front, since another instance may have replaced it meanwhile.
        videoDetail1Activity = ownDetail1Bean;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops deliveries to a destroyed fragment and drops EventBus's reference to
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 时间戳转换成字符窜
     */

    public static String stampToDate(String s) {
        // s must be a decimal count of milliseconds since the epoch; non-numeric text throws
        // NumberFormatException. The date is formatted in the device's default time zone.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_zan:
                //点赞
            {
                // A logged-out tap opens LoginActivity and sends nothing; a logged-in one sends 1
                // when the current bean is liked and 0 when it is not.
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if ("24".equals(getActivity().getIntent().getStringExtra("type"))) {
                        // Type "24" screens also need the stored "vipStatus" flag; without it
                        // showTwo opens the membership dialog instead of sending a request.
                        if (mySharedPreferences.getBoolean("vipStatus", false)) {
                            // The static VideoDetail1Bean's isLiked wins when present; otherwise
                            // VideoDetailBean.isLike decides.
                            if (videoDetail1Activity != null) {
                                // 需要登录 且是vip

                                if (videoDetail1Activity.isLiked()) {
                                    //取消点赞
                                    httpLike(1);
                                } else {
                                    httpLike(0);
                                }
                            } else {
                                if (videoDetailActivity.isLike()) {
                                    //取消点赞
                                    httpLike(1);
                                } else {
                                    httpLike(0);
                                }
                            }
                        } else {
                            showTwo();
                        }
                    } else {
                        if (videoDetail1Activity != null) {
                            if (videoDetail1Activity.isLiked()) {
                                //取消点赞
                                httpLike(1);
                            } else {
                                httpLike(0);
                            }
                        } else {
                            if (videoDetailActivity.isLike()) {
                                //取消点赞
                                httpLike(1);
                            } else {
                                httpLike(0);
                            }
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
            break;
            case R.id.ll_award1:
                //打赏
            {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if ("24".equals(getActivity().getIntent().getStringExtra("type"))) {
                        // listA "10,20,50" becomes the list [10, 20, 50]; an empty listA yields
                        // one empty string.
                        List<String> goldData = Arrays.asList(listA.split(","));
                        // Both branches read the name and portrait from the static
                        // VideoDetail1Bean, so one must have arrived first; type "24" also passes
                        // the intent's "position" extra, -1 when absent.
                        RewardDialog rewardDialog = new RewardDialog(getActivity(), goldData, getActivity().getIntent().getStringExtra("videoId"), videoDetail1Activity.getUserName(), videoDetail1Activity.getUserPortrait(), maxA, minA, isTipOther, false, getActivity().getIntent().getIntExtra("position", -1));
                        rewardDialog.show();
                    } else {
                        List<String> goldData = Arrays.asList(listA.split(","));
                        RewardDialog rewardDialog = new RewardDialog(getActivity(), goldData, getActivity().getIntent().getStringExtra("videoId"), videoDetail1Activity.getUserName(), videoDetail1Activity.getUserPortrait(), maxA, minA, isTipOther, false);
                        rewardDialog.show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
            break;
            case R.id.iv_user_head_portrait:
            {
                // When opened with "into" = "mine", the avatar click does nothing. Otherwise the
                // "memberCode" comes from the intent, and the name and picture come from the
                // VideoDetail1Bean, or from the VideoDetailBean when there is none.
                if ("mine".equals(getActivity().getIntent().getStringExtra("into"))) {

                } else {
                    Intent intent = new Intent(getActivity(), MyTimeVideo1Activity.class);
                    intent.putExtra("memberCode", getActivity().getIntent().getStringExtra("memberCode"));
                    intent.putExtra("name", videoDetail1Activity != null ? videoDetail1Activity.getUserName() : videoDetailActivity.getUserName());
                    intent.putExtra("headImg", videoDetail1Activity != null ? videoDetail1Activity.getUserPortrait() : videoDetailActivity.getUserPortrait());
                    getActivity().startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Opens BugMerberDialog, shown when a type "24" like tap comes from a user without
     * "vipStatus".
     */
    public void showTwo() {
        BugMerberDialog dialog = new BugMerberDialog(getActivity());
        dialog.show();
    }


    /**
     * Sends type 0 or 1 as chosen by onClick, with the intent's "videoId" as activityVideoId; the
     * reply returns under GET_LIKE.
     */
    private void httpLike(int type) {

        Map<Object, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("activityVideoId", getActivity().getIntent().getStringExtra("videoId"));
        // The session token is reread from preferences here rather than taken from the
        // sessionToken field cached in onCreateView.
        WebHelper.post(null, getActivity(), this, map, WebSite.activityLiked(mySharedPreferences.getString("sessionToken", "")), GET_LIKE);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
        // Only retCode "00000" changes anything; the server's "liked" value, not the type that was
        // sent, decides the icon and which events are posted.
        if (GET_LIKE.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                if (videoDetail1Activity != null) {
                    try {
                        // Liked and numOfLike are set before the icon, so a JSONException on a
                        // missing field leaves the earlier updates in place and skips the rest.
                        videoDetail1Activity.setLiked(response.getBoolean("liked"));
                        videoDetail1Activity.setNumOfLike(response.getInt("numOfLike"));
                        if (response.getBoolean("liked")) {
                            iv_zan.setImageResource(R.drawable.zanico);

                        } else {
                            iv_zan.setImageResource(R.drawable.zan_st);
                        }
                        // A like posts PostZanBean and PostZanBean1 with the intent's "position"
                        // (default -1); an unlike posts the two cancel beans, so other subscribers
                        // can update their own lists.
                        if (response.getBoolean("liked")) {
                            EventBus.getDefault().post(new PostZanBean());
                            EventBus.getDefault().post(new PostZanBean1(getActivity().getIntent().getIntExtra("position", -1)));
                        } else {
                            EventBus.getDefault().post(new PostZanCancelBean1(getActivity().getIntent().getIntExtra("position", -1)));
                            EventBus.getDefault().post(new PostZanCancelBean());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without a VideoDetail1Bean, only the VideoDetailBean's flag and the icon are
                    // updated and no events are posted.
                    try {
                        videoDetailActivity.setLike(response.getBoolean("liked"));
                        if (response.getBoolean("liked")) {
                            iv_zan.setImageResource(R.drawable.zanico);
                        } else {
                            iv_zan.setImageResource(R.drawable.zan_st);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        } else if (GET_CANCEL_LIKE.equals(tag)) {
            // Under GET_CANCEL_LIKE with retCode "00000", the icon switches to zanico1, the beans
            // are marked unliked, and PostZanCancelBean is posted.
            if (response.optString("retCode").equals("00000")) {
                iv_zan.setImageResource(R.drawable.zanico1);
                videoDetail1Activity.setNumOfLike(videoDetailActivity.getNumOfLike() - 1);
                videoDetailActivity.setLike(false);
                EventBus.getDefault().post(new PostZanCancelBean());
            }
        } else if (POST_DETAILS_TAG.equals(tag)) {

            // "post" and its nested "postDate" are parsed by Gson in two steps, and the date
            // object is attached with setPpostDate before setUi reads it.
            try {
                JSONObject post = response.getJSONObject("post");
                Gson gson = new Gson();
                postBean = gson.fromJson(post.toString(), PostBean.class);
                JSONObject postDate = post.getJSONObject("postDate");
                Gson gson1 = new Gson();
                PostBean.PostDate postDate1 = gson1.fromJson(postDate.toString(), PostBean.PostDate.class);
                postBean.setPpostDate(postDate1);
                setUi(postBean);
                // EvenPostDetail carries the parsed post to other EventBus subscribers after the
                // views are filled.
                EventBus.getDefault().post(new EvenPostDetail(postBean));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Failures are dropped: no view or bean changes, so the like icon keeps its previous state.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    /**
     * Fills title, publisher and avatar from a PostBean and writes a relative time built from its
     * PostDate type and number.
     */
    private void setUi(PostBean postBean) {
        tv_post_details_content.setText(postBean.getPostTitle());
        tv_post_details_publisher.setText(postBean.getFloorHostName());
        CommunityAdapter.dateToString(new Date(postBean.getPostingTime()), "MM-dd hh:mm");
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(postBean.getPicture())
                .apply(options)
                .into(iv_user_head_portrait);
        PostBean.PostDate postDate = postBean.getPpostDate();
        //更新日期时间
        if ("JUST".equals(postDate.getType())) {
            String date = getString(R.string.just);
            tv_post_details_time.setText(date);
        } else if ("SECOND_AGO".equals(postDate.getType())) {
            String date = getString(R.string.second_age);
            tv_post_details_time.setText(postDate.getNum() + date);
        } else if ("MINUTE_AGO".equals(postDate.getType())) {
            String date = getString(R.string.min_age);
            tv_post_details_time.setText(postDate.getNum() + date);
        } else if ("HOUR_AGO".equals(postDate.getType())) {
            String date = getString(R.string.hour_age);
            tv_post_details_time.setText(postDate.getNum() + date);
        } else if ("DAY_AGO".equals(postDate.getType())) {
            String date = getString(R.string.day_age);
            tv_post_details_time.setText(postDate.getNum() + date);
        } else if ("MONTH_AGO".equals(postDate.getType())) {
            String date = getString(R.string.mou_age);
            tv_post_details_time.setText(postDate.getNum() + date);
        } else if ("YEAR_AGO".equals(postDate.getType())) {
            String date = getString(R.string.year_age);
            tv_post_details_time.setText(postDate.getNum() + date);
        } else {
            // An unknown type shows only the number, with no unit text.
            tv_post_details_time.setText(postDate.getNum() + "");
        }
    }

}
