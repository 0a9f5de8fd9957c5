/*
 * Shows video covers in a list where every row is styled as a returned video, with a status icon,
 * a "returned" label and a link that opens the review remark. Tapping a row passes its position to
 * the registered listener. The delete icon asks for confirmation and then posts a delete request
 * with the adapter as the HTTP callback. On success the adapter posts a DelectVideoBean on the
 * default EventBus and leaves its own list unchanged, so whoever receives the event must reload
 * it. setPeng and setNoPass each put one cover-only item at the top, once.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.DelectVideoBean;
import com.zenmemex.hdm.bean.MyVideoBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BackReviewAdapter extends RecyclerView.Adapter<BackReviewAdapter.ViewHolder> implements HttpRequestListener {


    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater mInflater;

    private Context context;
    private List<MyVideoBean> list = new ArrayList<>();
    /**
     * peng and noPass act as once-only guards: after a non-empty image is stored, later calls to
     * the matching setter do nothing. An empty img leaves the guard empty, so the next call
     * inserts another item.
     */
    private String peng;
    private String noPass;
    private static final String VIDEO_DELETE_TAG = "video_delete_tag";
    /**
     * The constructor reads the "user" preferences file and stores sessionToken once; httpDelete
     * reads the token from the preferences again on each request.
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private final String sessionToken;

    public BackReviewAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    /**
     * Inserts at index 0, so every existing item moves down by one, then redraws the whole list.
     */
    public void setPeng(String img){
        if (TextUtils.isEmpty(peng)){
            MyVideoBean bean = new MyVideoBean();
            bean.setVideoCover(img);
            // The bean has only a cover, so its activityVideoId and review remark are whatever
            // MyVideoBean leaves unset.
            list.add(0,bean);
            peng = img;
            notifyDataSetChanged();
        }
    }

    public void setNoPass(String img){
        if (TextUtils.isEmpty(noPass)){
            MyVideoBean bean = new MyVideoBean();
            bean.setVideoCover(img);
            list.add(0,bean);
            noPass = img;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in the
     * adapter.
     */
    public List<MyVideoBean> getList() {
        return list;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setList(List<MyVideoBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_video1,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The same drawable serves as placeholder and error image, so a missing or failed cover
        // looks like a cover that is still loading.
        Glide.with(context).load(list.get(position).getVideoCover()).apply(new RequestOptions().placeholder(R.drawable.bu_bg_img) .error(R.drawable.bu_bg_img)).into(holder.iv_icon);
        // Every click handler uses the position captured at bind time, so list changes need a
        // notify call to rebind the rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });
        // All rows get the same fixed styling: the play icon and count are hidden, and the remark
        // link is shown.
        holder.ll.setVisibility(View.VISIBLE);
        holder.iv_img_play.setVisibility(View.GONE);
        holder.iv_img_stuts.setImageResource(R.drawable.thico);
        holder.tv_stuts_num.setVisibility(View.GONE);
        holder.tv_stuts_num_yuanm.setVisibility(View.VISIBLE);
        holder.tv_stuts.setText(context.getString(R.string.returned_text));



        holder.iv_img_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled by back or an outside tap, so only its two
                // buttons close it. Confirming sends the delete for this row's activityVideoId.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.delete_video))
                        .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                httpDelete(list.get(position).getActivityVideoId(), context);
                            }
                        });
                builder.create();
                builder.setCancelable(false);
                builder.show();
            }
        });

        holder.tv_stuts_num_yuanm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this row's review remark in a dialog that closes only through its single
                // button.
                showDialog(list.get(position).getReviewRemark());
            }
        });


    }
    //点击事件监听接口
    public interface OnItemClickListener{
        void onClick(int position);
    }
    /**
     * Null until set; row taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void showDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(context.getString(R.string.opinion)).setMessage(msg).setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The context is cast to Activity here, so an adapter built with a non-Activity context fails
     * with ClassCastException on delete. VIDEO_DELETE_TAG routes the response back to the
     * callbacks below.
     */
    private void httpDelete(String videoId,Context context){
        Map<Object, Object> params = new HashMap<>();
        params.put("activityVideoId",videoId);
        WebHelper.post(null, (Activity) context,this, params, WebSite.deleteMyVideo(mySharedPreferences.getString("sessionToken", "")),VIDEO_DELETE_TAG);
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public class ViewHolder extends BaseViewHolder {
        ImageView iv_img_delect,iv_icon,iv_img_play,iv_img_stuts;
        TextView tv_long,tv_stuts,tv_stuts_num,tv_stuts_num_yuanm;
        LinearLayout ll;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_stuts = (TextView) itemView.findViewById(R.id.tv_stuts);
            tv_long = (TextView) itemView.findViewById(R.id.tv_long);
            iv_img_stuts = (ImageView) itemView.findViewById(R.id.iv_img_stuts);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
            iv_img_play = (ImageView) itemView.findViewById(R.id.iv_img_play);
            iv_img_delect = (ImageView) itemView.findViewById(R.id.iv_img_delect);
            tv_stuts_num = (TextView) itemView.findViewById(R.id.tv_stuts_num);
            tv_stuts_num_yuanm = (TextView) itemView.findViewById(R.id.tv_stuts_num_yuanm);
        }



    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        // Only the delete tag is handled; the posted event carries no data.
        if (VIDEO_DELETE_TAG.equals(tag)){
            EventBus.getDefault().post(new DelectVideoBean());
        }
    }

    /**
     * On failure no event is posted and the list stays as it was; a failed delete shows a short message.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (VIDEO_DELETE_TAG.equals(tag)){
            Toast.makeText(context, context.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

}
