/*
 * Shows the user's video sessions in a RecyclerView, one row per MyVideo5Bean. Each row has a
 * date, a start–end time range and a nested grid of clips. onBindViewHolder builds a
 * TimePart1Adapter for the grid from the row's clips and tip settings. Tapping a clip opens
 * Video4DetailsActivity with that clip's ids, and rows of type "1" also show a type label and
 * icon.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.Video4DetailsActivity;
import com.zenmemex.hdm.bean.MyVideo5Bean;
import com.zenmemex.hdm.widget.GridViewForScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyVideo1Adapter extends RecyclerView.Adapter<MyVideo1Adapter.ViewHolder> {
    private final static String VIDEO_DELETE_TAG = "video_delete_tag";

    /**
     * Starts empty. setList swaps in the caller's list without notifying, so the caller must
     * refresh the adapter afterwards.
     */
    private List<MyVideo5Bean> list = new ArrayList<>();
    private final LayoutInflater mInflater;
    private String name;
    private String code;
    private String headImg;
    private String pengingNum;
    private String nopassNum;
    private String peng;
    private String noPass;
    private Context context;
    private OnItemClickListener listener;
    private final String sessionToken;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private final boolean isLogin;

    public MyVideo1Adapter(Context context, String name, String code, String headImg) {
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        // Read once at construction, so sessionToken and isLogin do not follow later changes to
        // the "user" preferences.
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        this.context = context;
        this.code =code;
        this.headImg = headImg;
        this.name = name;
        mInflater = LayoutInflater.from(context);
    }

    public List<MyVideo5Bean> getList() {
        return list;
    }

    public void setList(List<MyVideo5Bean> list) {
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int i) {
        View view = mInflater.inflate(R.layout.item_my_video2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The date comes from the end time and the range from the start and end times. E.g. start
        // 3600000 and end 7200000 show "01:00-02:00" when the default time zone is UTC.
        holder.tv_date.setText(stampToDate(list.get(position).getPlayEndTime() + ""));
        holder.tv_time.setText(stampToDate1(list.get(position).getPlayStartTime() + "") + "-" + stampToDate1(list.get(position).getPlayEndTime() + ""));
        // Both branches pass the same data; only the sixth argument differs, true for type "1" and
        // false otherwise.
        if ("1".equals(list.get(position).getType())) {
            TimePart1Adapter mVideo4Adapter = new TimePart1Adapter(list.get(position).getClipDTOs(), context, name, code, headImg, true, list.get(position).getTipOptions(), list.get(position).getTipLow4String(), list.get(position).getTipUp4String(), list.get(position).isTipOpen(), list.get(position).getTipTimesLimit(), list.get(position).getLikeLimitNum(), list.get(position).isTipInput());
            holder.gv_yuyu_video.setAdapter(mVideo4Adapter);
        } else {
            TimePart1Adapter mVideo4Adapter = new TimePart1Adapter(list.get(position).getClipDTOs(), context, name, code, headImg, false, list.get(position).getTipOptions(), list.get(position).getTipLow4String(), list.get(position).getTipUp4String(), list.get(position).isTipOpen(), list.get(position).getTipTimesLimit(), list.get(position).getLikeLimitNum(), list.get(position).isTipInput());
            holder.gv_yuyu_video.setAdapter(mVideo4Adapter);
        }
        // The handler reads the list at tap time, using this bound position and the grid's pos to
        // pick the clip.
        holder.gv_yuyu_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent in = new Intent(context, Video4DetailsActivity.class);
                in.putExtra("img", list.get(position).getClipDTOs().get(pos).getVideoCover());
                in.putExtra("videoVid", list.get(position).getClipDTOs().get(pos).getVideoVid());
                in.putExtra("videoId", list.get(position).getClipDTOs().get(pos).getVideoId());
                in.putExtra("clipId", list.get(position).getClipDTOs().get(pos).getClipId());
                in.putExtra("slotId", list.get(position).getClipDTOs().get(pos).getSlotId());
                in.putExtra("headImg", headImg);
                in.putExtra("type", list.get(position).getType());
                // "into" is fixed to "mine", and memberCode is the code given to the constructor.
                in.putExtra("into", "mine");
                in.putExtra("memberCode", code);
                context.startActivity(in);
            }
        });
        // Label and icon are set in both branches, so a recycled holder never keeps the previous
        // row's state.
        if ("1".equals(list.get(position).getType())){
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.iv_type.setVisibility(View.VISIBLE);
        }else {
            holder.tv_type.setVisibility(View.GONE);
            holder.iv_type.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends BaseViewHolder {
        TextView tv_date;
        GridViewForScrollView gv_yuyu_video;
        TextView tv_time;
        TextView tv_type;
        ImageView iv_type;

        public ViewHolder(View view) {
            super(view);
            gv_yuyu_video =  view.findViewById(R.id.gv_yuyu_video);
            tv_date =  view.findViewById(R.id.tv_date);
            tv_time =  view.findViewById(R.id.tv_time);
            tv_type =  view.findViewById(R.id.tv_type);
            iv_type =  view.findViewById(R.id.iv_type);

        }
    }


    /**
     * The timestamp arrives as text and is parsed to a long, so non-numeric text throws
     * NumberFormatException. The result is "yyyy-MM-dd" in the default time zone.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Parses the same way as stampToDate, but formats as 24-hour "HH:mm".
     */
    public static String stampToDate1(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    //自定义一个接口
    public interface OnItemClickListener {
        /**
         * Callback that receives a row position; setOnItemClickListener stores it in listener.
         */
        void onClick(int position);
    }

    //设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
