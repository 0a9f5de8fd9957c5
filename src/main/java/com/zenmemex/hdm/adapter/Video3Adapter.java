/*
 * Binds a list of video entries into recycler rows built from item_video3. Each row shows a
 * Glide-loaded cover, a shortened like count, a circle-cropped author portrait, and the member
 * code, name and title. Data comes in through setList, and getItemCount, getItemViewType and
 * onBindViewHolder all read that same list. A tap on a row is passed, with its bound position, to
 * the listener set through setOnItemClickListener.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.Video3Bean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Video3Adapter extends RecyclerView.Adapter<Video3Adapter.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    /**
     * Starts empty, so getItemCount returns 0 before setList is called.
     */
    private List<Video3Bean> list = new ArrayList<>();

    private int selectMax = 3;
    private String opts;
    private Context context;

    //点击事件
    private OnItemClickListener mItemClickListener;

    public Video3Adapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOpts(String opts){
        this.opts=opts;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public List<Video3Bean> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify the RecyclerView. Later
     * edits to that list appear only after the adapter is refreshed. Passing null makes
     * getItemCount throw NullPointerException.
     */
    public void setList(List<Video3Bean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video3, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 是否添加了图片或视频
     *
     * @param position
     * @return
     */
    private boolean isShowAddItem(int position) {
        // True only for a position equal to the list size, which is the slot one past the last
        // entry.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Rows at or past the end of the list, such as that add slot, are left unbound.
        if ((list.size() - position) > 0) {
            Glide.with(context)
                    .load(list.get(position).getVideoPicture())
                    .apply(new RequestOptions().placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img))
                    .into(viewHolder.iv_video);
            // Counts under 1000 are shown as they are. Counts from 1000 to 9999 become thousands
            // with 'k', and larger counts become ten-thousands with 'w', each truncated to one
            // decimal by ROUND_DOWN. For example, 1999 gives 1.999 and then 1.9k, and 25678 gives
            // 2.5678 and then 2.5w.
            if (list.get(position).getLikeNum() < 1000) {
                viewHolder.tv_play_num.setText(ConversionHelper.trimZero(list.get(position).getLikeNum() + ""));
            } else if (list.get(position).getLikeNum() >= 1000&&list.get(position).getLikeNum()<10000) {
                BigDecimal decimal=BigDecimal.valueOf(list.get(position).getLikeNum()/1000.0).setScale(1,BigDecimal.ROUND_DOWN);

                // A space is put in front of the decimal before trimZero sees it, so trimZero
                // receives a string like ' 1.9'.
                viewHolder.tv_play_num.setText(ConversionHelper.trimZero(" "+decimal)+"k");
            } else {
                BigDecimal decimal=BigDecimal.valueOf(list.get(position).getLikeNum()/10000.0).setScale(1,BigDecimal.ROUND_DOWN);
                viewHolder.tv_play_num.setText(ConversionHelper.trimZero(" "+decimal)+"w");
            }
            viewHolder.tv_award.setVisibility(View.GONE);
            if("false".equals(opts)){
                viewHolder.tv_reply_num.setVisibility(View.GONE);
            }else {
                viewHolder.tv_reply_num.setVisibility(View.GONE);
            }
            // DiskCacheStrategy.ALL keeps both the downloaded portrait and its circle-cropped
            // result in Glide's disk cache.
            RequestOptions options =  new RequestOptions()
                    .circleCrop()//圆切
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(list.get(position).getUserPortrait())
                    .apply(options)
                    .into(viewHolder.iv_video_head);
            viewHolder.tv_member_code.setText(list.get(position).getMemberCode());
            viewHolder.tv_name.setText(list.get(position).getUserName());
            viewHolder.tv_title.setText(list.get(position).getVideoTitle());
            viewHolder.tv_title.setVisibility(View.VISIBLE);
            //单项条目点击事件
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null)
                        mItemClickListener.onItemClick(position, view);
                }
            });
        }

    }

    /**
     * Looks up every child view once per holder, so binding doesn't repeat findViewById.
     */
    public class ViewHolder extends BaseViewHolder{
        ImageView iv_video;
        TextView tv_play_num;
        TextView tv_reply_num;
        TextView tv_title;
        ImageView iv_video_head;
        TextView tv_name;
        TextView tv_award;

        TextView tv_member_code;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_video=itemView.findViewById(R.id.iv_video);
            tv_play_num=itemView.findViewById(R.id.tv_play_num);
            tv_reply_num=itemView.findViewById(R.id.tv_reply_num);
            tv_title=itemView.findViewById(R.id.tv_title);
            iv_video_head=itemView.findViewById(R.id.iv_video_head);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_award=itemView.findViewById(R.id.tv_award);
            tv_member_code=itemView.findViewById(R.id.tv_member_code);
        }

    }

    /**
     * 设置Item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is kept: a new call replaces the old one, and null turns row clicks
        // off.
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * item点击
         *
         * @param position
         * @param v
         */
        void onItemClick(int position, View v);
    }



}
