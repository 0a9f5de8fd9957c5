/*
 * Binds at most the first five community posts to list-view rows, reusing rows the same way as the
 * main post list but with its own row layout and no top label. Each row shows the plain post text,
 * the author, a shortened reply count, a relative time, a round avatar and up to three images
 * loaded with Glide. Tapping the row or its text opens the post detail screen with the post id and
 * theme. The class also registers as an HTTP listener and posts a ReaBean event on EventBus when a
 * reply carries the delete tag.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.ReaBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The class acts as the list adapter and as the callback target for HTTP replies that WebHelper
 * tags with DELETE_POST_TAG.
 */
public class CommunityTopAdapter extends BaseAdapter implements HttpRequestListener{
    /**
     * The constructor overwrites this with the caller's list reference, so loadMore appends to the
     * caller's list.
     */
    private List<CommunityBean> list = new ArrayList<>();
    private Context context;
    private String time;
    /**
     * Compared in httpRequestSuccess to recognise a delete reply.
     */
    private static final String DELETE_POST_TAG = "deletePost_tag";
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;

    /**
     * The context is used to inflate rows, resolve strings, start the detail activity and bind
     * Glide requests.
     */
    public CommunityTopAdapter(List<CommunityBean> list, Context context){
        this.list=list;
        this.context = context;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }
    @Override
    public int getCount() {
        // Caps the row count at five, so the list view never asks getView for a position past 4,
        // e.g. a list of 8 shows items 0 to 4 only. Items added by loadMore beyond five stay
        // hidden.
        if (list.size()>5){
            return 5;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // New rows are inflated from the top-post layout and their views cached in the holder.
        // Recycled rows reuse that holder, so each bind below must overwrite every view it uses.
        if(convertView==null){
            viewHold = new ViewHold();
            convertView=View.inflate(context, R.layout.item_top_community,null);
            viewHold.ll_community_icon_num = convertView.findViewById(R.id.ll_community_icon_num);
            viewHold.ll_community_icon_num1 = convertView.findViewById(R.id.ll_community_icon_num1);
            viewHold.tv_community_content1 = convertView.findViewById(R.id.tv_community_content1);
            viewHold.tv_community_content = convertView.findViewById(R.id.tv_community_content);
            viewHold.iv_community_icon1 = convertView.findViewById(R.id.iv_community_icon1);
            viewHold.iv_community_icon2 = convertView.findViewById(R.id.iv_community_icon2);
            viewHold.iv_community_icon3 = convertView.findViewById(R.id.iv_community_icon3);
            viewHold.iv_community_icon = convertView.findViewById(R.id.iv_community_icon);
            viewHold.tv_community_time = convertView.findViewById(R.id.tv_community_time);
            viewHold.tv_community_comment_num = convertView.findViewById(R.id.tv_community_comment_num);
            viewHold.tv_community_commenter = convertView.findViewById(R.id.tv_community_commenter);
            viewHold.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            viewHold.iv_community_detel = convertView.findViewById(R.id.iv_community_detel);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }

        // Final so the click listeners can capture it; a tap opens the post bound at this moment.
        final CommunityBean bean = list.get(position);
        // Both content views get the post text with no top label or colouring.
        viewHold.tv_community_content.setText(bean.getPostContent());
        viewHold.tv_community_content1.setText(bean.getPostContent());
        // The text view and the whole row start the same detail screen with postId and theme only,
        // never the typeS extra.
        viewHold.tv_community_content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PostDetils1Activity.class);
                intent.putExtra("postId",bean.getPostId());
                intent.putExtra("theme", bean.getPostTheme());
                context.startActivity(intent);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PostDetils1Activity.class);
                intent.putExtra("postId",bean.getPostId());
                intent.putExtra("theme", bean.getPostTheme());
                context.startActivity(intent);
            }
        });
        if (bean.isSelf()){
            viewHold.iv_community_detel.setVisibility(View.GONE);
        } else {
            viewHold.iv_community_detel.setVisibility(View.GONE);
        }

        viewHold.iv_community_detel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        viewHold.tv_community_commenter.setText(bean.getFloorHostName());
        // Counts below 1000 are shown whole. From 1000 to 9999 the value is divided by 1000 and
        // truncated to one decimal with k, e.g. 1234 -> 1.2k. From 10000 up it is divided by 10000
        // with w, e.g. 25999 -> 2.5w. The label follows directly with no space.
        if (bean.getNumOfPosts()<1000){
            viewHold.tv_community_comment_num.setText(bean.getNumOfPosts()+context.getString(R.string.post_opinion));
        } else if(bean.getNumOfPosts()>=1000 && bean.getNumOfPosts()<10000){
         BigDecimal bigDecimal = BigDecimal.valueOf(bean.getNumOfPosts()).movePointLeft(3);
         BigDecimal bigDecimal1 = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN);
            viewHold.tv_community_comment_num.setText(bigDecimal1+"k"+context.getString(R.string.post_opinion));
        } else {
            BigDecimal bigDecimal = BigDecimal.valueOf(bean.getNumOfPosts()).movePointLeft(4);
            BigDecimal bigDecimal1 = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN);
            viewHold.tv_community_comment_num.setText(bigDecimal1+"w"+context.getString(R.string.post_opinion));
        }


        long postingTime =bean.getPostingTime();

        dateToString(new Date(postingTime), "yyyy-MM-dd");
        // JUST shows its label alone. Every other recognised type shows the date's number
        // immediately followed by its unit label, e.g. 3 with HOUR_AGO becomes 3 plus the hour_age
        // string.
        if ("JUST".equals(bean.getPostDate().getType())){
            time=context.getString(R.string.just);
            viewHold.tv_community_time.setText(time);
        }else {
            if("SECOND_AGO".equals(bean.getPostDate().getType())){
                time=context.getString(R.string.second_age);
            }else if("MINUTE_AGO".equals(bean.getPostDate().getType())){
                time=context.getString(R.string.min_age);
            } else if("HOUR_AGO".equals(bean.getPostDate().getType())){
                time=context.getString(R.string.hour_age);
            } else if("DAY_AGO".equals(bean.getPostDate().getType())){
                time=context.getString(R.string.day_age);
            } else if("MONTH_AGO".equals(bean.getPostDate().getType())){
                time=context.getString(R.string.mou_age);
            } else if("YEAR_AGO".equals(bean.getPostDate().getType())){
                time=context.getString(R.string.year_age);
            }
            viewHold.tv_community_time.setText(bean.getPostDate().getNum()+time);
        }
        // The avatar is circle-cropped, shows the default user icon as a placeholder, and is
        // cached on disk in both source and transformed form.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(bean.getPicture()).apply(options).into(viewHold.iv_user_head_portrait);
        // With one or two images, the unused slots are INVISIBLE so they still take up space. With
        // none, or a null array, all three are GONE. Three or more images fill all slots from the
        // first three entries.
        if (bean.getImgs()!=null){
            if (bean.getImgs().length==1){
                Glide.with(context).load(bean.getImgs()[0]).apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap)
                        .error(R.drawable.bitmap)).into(viewHold.iv_community_icon1);
                viewHold.iv_community_icon1.setVisibility(View.VISIBLE);
                viewHold.iv_community_icon2.setVisibility(View.INVISIBLE);
                viewHold.iv_community_icon3.setVisibility(View.INVISIBLE);
            } else if (bean.getImgs().length==0){
                viewHold.iv_community_icon1.setVisibility(View.GONE);
                viewHold.iv_community_icon2.setVisibility(View.GONE);
                viewHold.iv_community_icon3.setVisibility(View.GONE);

            }
            else if (bean.getImgs().length==2){
                viewHold.iv_community_icon1.setVisibility(View.VISIBLE);
                viewHold.iv_community_icon2.setVisibility(View.VISIBLE);
                viewHold.iv_community_icon3.setVisibility(View.INVISIBLE);
                Glide.with(context).load(bean.getImgs()[0]).apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap)
                        .error(R.drawable.bitmap)).into(viewHold.iv_community_icon1);
                Glide.with(context).load(bean.getImgs()[1]).apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap)
                        .error(R.drawable.bitmap)).into(viewHold.iv_community_icon2);
            } else {
                viewHold.iv_community_icon1.setVisibility(View.VISIBLE);
                viewHold.iv_community_icon2.setVisibility(View.VISIBLE);
                viewHold.iv_community_icon3.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getImgs()[0]).apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap)
                        .error(R.drawable.bitmap)).into(viewHold.iv_community_icon1);
                Glide.with(context).load(bean.getImgs()[1]).apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap)
                        .error(R.drawable.bitmap)).into(viewHold.iv_community_icon2);
                Glide.with(context).load(bean.getImgs()[2]).apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap)
                        .error(R.drawable.bitmap)).into(viewHold.iv_community_icon3);
            }

        } else {
            viewHold.iv_community_icon1.setVisibility(View.GONE);
            viewHold.iv_community_icon2.setVisibility(View.GONE);
            viewHold.iv_community_icon3.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Uses the same child ids as the main post row, but here the content views are TextView and
     * the delete control is an ImageView.
     */
    class ViewHold{
        private TextView tv_community_content;
        private ImageView iv_community_icon,iv_community_icon1,iv_community_icon2,iv_community_icon3;
        private TextView tv_community_time;
        private TextView tv_community_comment_num;
        private TextView tv_community_commenter;
        private LinearLayout ll_community_icon_num,ll_community_icon_num1;
        private ImageView iv_community_detel;
        private ImageView iv_user_head_portrait;
        private TextView tv_community_content1;
    }
    /**
     * Formats through a fresh SimpleDateFormat each call, using the default locale and time zone.
     */
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }
    /**
     * Appends the given items to the shared list and refreshes the view, though getCount still
     * limits display to five rows. A null argument throws on size().
     */
    public void loadMore(List<CommunityBean> list){
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
        notifyDataSetChanged();
    }
    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        if(DELETE_POST_TAG.equals(tag)){
            EventBus.getDefault().post(new ReaBean());
        }

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
    private void HttpDetelePost(int id){
        Map<Object,Object> params=new HashMap<>();
        params.put("postId",id);
        WebHelper.post(null,(Activity)context,this,params, WebSite.deletePost(mySharedPreferences.getString("sessionToken","")),DELETE_POST_TAG);

    }


}
