/*
 * Shows the user's videos that are still under review, one card per row, and lets the user delete
 * a video through the server. Rows come from the adapter's own list field, not from the data
 * handed to the base class: getItemCount and convert both read that field, and setPeng and
 * setNoPass can put a cover-only entry at its front. Tapping a row passes its bound position to an
 * OnItemClickListener. Tapping the delete icon asks for confirmation, then posts the video id to
 * the delete endpoint with this adapter as the HTTP listener. A successful delete posts a
 * DelectVideoBean on the default EventBus and leaves the list unchanged, so reloading is left to
 * subscribers.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class UnderReviewAdapter extends BaseQuickAdapter<MyVideoBean, UnderReviewAdapter.ViewHolder> implements HttpRequestListener {

    /**
     * Cover URL given to setPeng; once it is non-empty, later setPeng calls insert nothing.
     */
    private String peng;
    /**
     * Cover URL given to setNoPass; it guards setNoPass the same way peng guards setPeng.
     */
    private String noPass;
    private OnItemClickListener listener; // 添加监听器接口的变量
    private static final String VIDEO_DELETE_TAG = "video_delete_tag";
    /**
     * Read once here, but httpDelete reads the preference again, so a token saved after
     * construction is still used for deletes.
     */
    private final String sessionToken;
    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;

    private Context context;
    /**
     * Rows actually displayed; this list is separate from the data passed to the super
     * constructor, and getItemCount counts only this one.
     */
    private List<MyVideoBean> list = new ArrayList<>();

    public UnderReviewAdapter(int layoutResId, List<MyVideoBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        // The "user" preferences file is where the session token is stored; a missing token reads
        // as an empty string.
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    /**
     * Prepends a row whose only field is the cover URL. If the argument is empty, this.peng stays
     * empty and the guard passes again, so each such call adds another row.
     */
    public void setPeng(String peng) {
        if (TextUtils.isEmpty(this.peng)) {
            MyVideoBean myVideoBean = new MyVideoBean();
            myVideoBean.setVideoCover(peng);
            list.add(0, myVideoBean );
            this.peng = peng;
            notifyDataSetChanged();
        }
    }

    /**
     * Same one-time prepend as setPeng, guarded by noPass; after both run, the later call's row
     * sits at index 0.
     */
    public void setNoPass(String noPass) {
        if (TextUtils.isEmpty(this.noPass)) {
            MyVideoBean myVideoBean = new MyVideoBean();
            myVideoBean.setVideoCover (noPass);
            list.add(0,myVideoBean );
            this.noPass = noPass;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so a caller's changes alter the rows directly.
     */
    public List<MyVideoBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the rows are not redrawn until a notify method is called.
     */
    public void setList(List<MyVideoBean> list) {
        this.list = list;
    }

    @Override
    protected void convert(ViewHolder viewHolder, MyVideoBean item) {
        // The position is captured at bind time, and both click handlers below index list with
        // this captured value rather than using item.
        int position = viewHolder.getAdapterPosition();
        // Placeholder and error use the same drawable, so a row that is loading looks the same as
        // one whose cover failed to load.
        Glide.with(context)
                .load(list.get(position).getVideoCover())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.bu_bg_img)
                        .error(R.drawable.bu_bg_img))
                .into(viewHolder.iv_icon);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position); // 调用监听器的onClick方法并传递当前位置
                }
            }
        });
        // Every row gets the same under-review look: verifying icon and text, a delete icon, and
        // no play icon or count.
        viewHolder.ll.setVisibility(View.VISIBLE);
        viewHolder.iv_img_play.setVisibility(View.GONE);
        viewHolder.iv_img_delect.setVisibility(View.VISIBLE);
        viewHolder.iv_img_stuts.setImageResource(R.drawable.shzico);
        viewHolder.tv_stuts.setText(context.getString(R.string.verifying));
        viewHolder.tv_stuts_num.setVisibility(View.GONE);
        viewHolder.iv_img_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion runs only from the positive button, so cancelling sends no request.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.delete_video))
                        .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        }).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is looked up when the user confirms, using the position
                                // captured when the row was bound.
                                httpDelete(list.get(position).getActivityVideoId(), context);

                            }
                        });
                builder.create();
                // Back press or an outside touch cannot close the dialog; only its two buttons
                // can.
                builder.setCancelable(false);
                builder.show();

            }
        });
    }

    /**
     * context must be an Activity, because the cast throws ClassCastException otherwise. The tag
     * lets httpRequestSuccess tell this response apart from others.
     */
    private void httpDelete(String activityVideoId, Context context) {

        Map<Object, Object> objectObjectMap = new HashMap<>();
        objectObjectMap.put("activityVideoId", activityVideoId);
        WebHelper.post(null, (Activity) context, this, objectObjectMap,
                WebSite.deleteMyVideo(mySharedPreferences.getString("sessionToken", "")), VIDEO_DELETE_TAG);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the item layout's child views. Any id missing from the layout leaves its field null.
     */
    public class ViewHolder extends BaseViewHolder {

        ImageView iv_icon;
        TextView tv_stuts, tv_long;
        ImageView iv_img_stuts;
        LinearLayout ll;
        ImageView iv_img_play;
        ImageView iv_img_delect;
        TextView tv_stuts_num;

        public ViewHolder(View view) {
            super(view);

            iv_icon = view.findViewById(R.id.iv_icon);
            tv_stuts = view.findViewById(R.id.tv_stuts);
            tv_long = view.findViewById(R.id.tv_long);
            iv_img_stuts = view.findViewById(R.id.iv_img_stuts);
            ll =  view.findViewById(R.id.ll);
            iv_img_play =  view.findViewById(R.id.iv_img_play);
            iv_img_delect =  view.findViewById(R.id.iv_img_delect);
            tv_stuts_num =  view.findViewById(R.id.tv_stuts_num);
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> dataMap, String tag) {
        // Only the delete tag is handled. Subscribers get an empty bean that signals a completed
        // delete, without saying which video it was.
        if (VIDEO_DELETE_TAG.equals(tag)) {
            DelectVideoBean delectVideoBean = new DelectVideoBean();
            EventBus.getDefault().post(delectVideoBean);
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    /**
     * Receives the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    // 添加设置监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null turns row clicks off, since convert checks for null before calling.
        this.listener = listener;
    }
}
