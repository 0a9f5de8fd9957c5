/*
 * Shows Video9Bean live-stream entries as item_video9 rows with a background image, a
 * circle-cropped logo, the company, a summary and a formatted start time. The sign of
 * getStartTimeDiff chooses which of two status layouts is visible. A tap on the rl area opens
 * LiveBugActivity with the live id, and adds the programme URL when programmeShow is set. A tap on
 * the row itself goes to the registered OnItemClickListener, if there is one.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.bean.Video9Bean;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Video9Adapter extends RecyclerView.Adapter<Video9Adapter.ViewHolder>  {
    private Context context;
    /**
     * setList replaces this reference without notifying the RecyclerView, so the caller has to
     * refresh. getList returns the same list.
     */
    private List<Video9Bean> list=new ArrayList<>();
    private LayoutInflater mInflater;
    private Video9Adapter.OnItemClickListener mItemClickListener;
    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;
    private final String sessionToken;
    private final boolean isLogin;
    public void setList(List<Video9Bean> list) {
        this.list = list;
    }

    public List<Video9Bean> getList() {
        return list;
    }

    //自定义的item的监听器
    public interface OnItemClickListener {
        public void onItemClick(int position, View v);
    }
    /**
     * sessionToken and isLogin are read once from the "user" preferences here and are not
     * refreshed later.
     */
    public Video9Adapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken=mySharedPreferences.getString("sessionToken","");
        isLogin=mySharedPreferences.getBoolean("isLogin",false);

    }


    @Override
    public Video9Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video9, parent, false);
        return new Video9Adapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final Video9Adapter.ViewHolder holder, final int position) {
        // The background falls back to bu_bg_img while loading and when loading fails.
        Glide.with(context)
                .load(list.get(position).getLiveBackgroudList())
                .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                .into(holder.iv_video);
        // A positive getStartTimeDiff shows ll_stuts1 and hides ll_stuts. Zero or a negative value
        // does the opposite. tv_remark is visible in both cases.
        if (list.get(position).getStartTimeDiff()>0){
            holder.ll_stuts1.setVisibility(View.VISIBLE);
            holder.ll_stuts.setVisibility(View.GONE);
            holder.tv_remark.setVisibility(View.VISIBLE);
        }else {
            holder.ll_stuts1.setVisibility(View.GONE);
            holder.ll_stuts.setVisibility(View.VISIBLE);
            holder.tv_remark.setVisibility(View.VISIBLE);
        }

        // The listener captures the position at bind time and does nothing if no listener has been
        // registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, v);
                }
            }
        });
        // The circle crop and the placeholder/error options are merged by the two apply calls, so
        // the default portrait stands in while loading and after a failure.
        Glide.with(context)
                .load(list.get(position).getLiveLogo())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(new RequestOptions().placeholder(R.drawable.icon_user_setting_default_big).error(R.drawable.icon_user_setting_default_big))
                .into(holder.iv_video_head);
        Glide.with(context)
                .load(R.drawable.live_white)
                .into(holder.iv_logo);
        holder.tv_name.setText(list.get(position).getLiveCompany());
        holder.tv_title.setText(list.get(position).getLiveResume());
        // Both branches open LiveBugActivity with liveId. The programme URL is added as "url" only
        // when isProgrammeShow is true.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).isProgrammeShow()){
                    context.startActivity(new Intent(context, LiveBugActivity.class).putExtra("liveId",list.get(position).getLiveId()).putExtra("url",list.get(position).getProgrammeUrl()));
                }else {
                    context.startActivity(new Intent(context, LiveBugActivity.class).putExtra("liveId",list.get(position).getLiveId()));
                }

            }
        });
        // getLiveStartTime is taken as epoch milliseconds and shown as month-day with 24-hour time
        // in the device's default time zone. No year is shown.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String dateString= format.format(new Date(list.get(position).getLiveStartTime()));
        holder.tv_time.setText(dateString);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the item_video9 child views once per holder, so each bind reuses them.
     */
    public class ViewHolder extends BaseViewHolder {
        CustomRoundAngleImageView iv_video;
        LinearLayout ll_stuts;
        TextView tv_title;
        ImageView iv_video_head;
        TextView tv_name;
        LinearLayout ll_stuts1;
        RelativeLayout rl;
        TextView tv_time;
        ImageView iv_logo;
        TextView tv_remark;
        public ViewHolder(View view) {
            super(view);
            iv_video =  view.findViewById(R.id.iv_video);
            ll_stuts =  view.findViewById(R.id.ll_stuts);
            tv_title =  view.findViewById(R.id.tv_title);
            iv_video_head =  view.findViewById(R.id.iv_video_head);
            tv_name =  view.findViewById(R.id.tv_name);
            ll_stuts1 =  view.findViewById(R.id.ll_stuts1);
            rl =  view.findViewById(R.id.rl);
            tv_time =  view.findViewById(R.id.tv_time);
            iv_logo = view.findViewById(R.id.iv_logo);
            tv_remark = view.findViewById(R.id.tv_remark);

        }
    }



    /**
     * Only one listener is kept. A later call replaces it, and null turns off row taps.
     */
    public void setOnItemClickListener(Video9Adapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
