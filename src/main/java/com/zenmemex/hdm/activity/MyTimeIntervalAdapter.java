/*
 * Binds MyVideo1Bean rows into grid cells showing the title, duration and cover image. Each cell
 * shows either a single-choice select icon tracked by SelectPosition or a delete icon, depending
 * on isSelect. A select tap posts SelectVideoEventBean so the host can recolor its confirm text. A
 * delete tap asks for confirmation, posts to the delete endpoint, and on retCode "00000" posts
 * UploadDetails1Bean, which makes the host reload. Taps on a whole cell go to the registered
 * OnItemClickListener.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.apsaravideo.recorder.bean.UploadDetails1Bean;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.MyVideo1Bean;
import com.zenmemex.hdm.bean.SelectVideoEventBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyTimeIntervalAdapter extends RecyclerView.Adapter<MyTimeIntervalAdapter.ViewHolder> {

   private LayoutInflater mInflater;
    private List<MyVideo1Bean> list = new ArrayList<>();
    private Context context;
    /**
     * An index into list, with -1 meaning no selection; getSelectItem returns null when the index
     * is out of range.
     */
    private int SelectPosition = -1;
    private   final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;
    private final String sessionToken;
    private static final String DETEL_VIDEO_TAG = "detel_video_tag";
    /**
     * Defaults to picker mode, which shows select icons.
     */
    private boolean isSelect = true;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public MyVideo1Bean getSelectItem (){
        // For example, with 12 rows a SelectPosition of 12 returns null.
        if (SelectPosition>= 0 && SelectPosition <list.size() ){
            return list.get(SelectPosition);
        }
        return null;
    }
    public MyTimeIntervalAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // This token is read once here, while httpDetel reads the preferences again on each
        // delete.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    public void setList(List<MyVideo1Bean> list) {
        // Stores the caller's list object itself, so rows the host adds later appear after a
        // notify.
        this.list = list;
    }

    public List<MyVideo1Bean> getList() {
            return list;
        }

    @Override
    public MyTimeIntervalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_video_ar, parent,
                false);
        return new MyTimeIntervalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyTimeIntervalAdapter.ViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getVideoTitle());
        // The duration is appended to "00:00:"; for example, 15 displays as "00:00:15".
        holder.tv_time.setText("00:00:"+list.get(position).getVideoDuration());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bu_bg_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A placeholder shows while the cover loads, and all variants are kept in Glide's disk
        // cache.
        Glide.with(context).load(list.get(position).getVideoCover()).apply(options).into(holder.iv_video);

        if (!isSelect){
            holder.iv_select.setVisibility(View.GONE);
            holder.iv_detel.setVisibility(View.VISIBLE);
        }else{
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.iv_detel.setVisibility(View.GONE);

        }




        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Passes the bound position to the host, which uses it to index its own copy
                    // of the same list.
                    listener.onClick(position);
                }
            }
        });


        // Only the cell at SelectPosition shows the selected image.
        if (SelectPosition == position){
            holder.iv_select.setImageResource(R.drawable.select_time_after);

        }else{
            holder.iv_select.setImageResource(R.drawable.select_img);

        }
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPosition = position;
                // A full refresh redraws the previously selected cell with the unselected image.
                notifyDataSetChanged();
                EventBus.getDefault().post(new SelectVideoEventBean());
            }
        });

        holder.iv_detel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTwo(position);
            }
        });

    }


    /**
     * The dialog cannot be cancelled by a back press or an outside tap; only its buttons close it,
     * and confirm deletes that row's videoId.
     */
    public void showTwo(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString( R.string.detel_video_time))
                .setMessage( context.getString( R.string.detel_video_remark))
                .setPositiveButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        httpDetel(list.get(position).getVideoId());
                    }
                })
                .setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void httpDetel(String videoId) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("videoId",videoId);
        // The context is cast to Activity, so the adapter must be built with an Activity context.
        WebHelper.post(null, (Activity) context, new HttpRequestListener() {
            @Override
            public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
                if (tag.equals(DETEL_VIDEO_TAG)) {
                    // Only retCode "00000" triggers the reload event; other codes and failed
                    // requests change nothing.
                    if (jsonObject.optString("retCode").equals("00000")) {
                        EventBus.getDefault().post(new UploadDetails1Bean());
                    }
                }
            }

            @Override
            public void httpRequestFail(VolleyError volleyError, String tag) {

            }
        }, map, WebSite.deleteVideo(mySharedPreferences.getString("sessionToken", "")),
                DETEL_VIDEO_TAG);
    }

    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    public interface  OnItemClickListener{
        void onClick(int position);

    }
    public interface  OnItemLongClickListener{
        void onClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.longClickListener = l;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each cell's views once, when the holder is created.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView tv_time,tv_name;
        CustomRoundAngleImageView iv_video;
        ImageView iv_select,iv_detel;

        public ViewHolder(View view) {
            super(view);

            tv_time = view.findViewById(R.id.tv_time);
            iv_video = view.findViewById(R.id.iv_video);
            tv_name = view.findViewById(R.id.tv_name);
            iv_select = view.findViewById(R.id.iv_select);
            iv_detel = view.findViewById(R.id.iv_detel);
        }


    }
}
