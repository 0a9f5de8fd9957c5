/*
 * Binds video rows into a RecyclerView, each with a cover, like count, tip total and delete
 * button, and can put pending and declined status tiles at the front. setPeng and setNoPass each
 * insert a placeholder row at index 0. onBindViewHolder draws position 0, and position 1 when both
 * are set, as those tiles. Deleting goes through a confirm dialog and a POST: success posts a
 * DelectVideoBean on the EventBus, and failure shows a toast. Taps are passed by position to an
 * optional OnItemClickListener.
 */
package com.zenmemex.hdm.fragment;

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
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.ViewHolder> implements HttpRequestListener{

    /**
     * Backing rows. setList swaps in the caller's list, and setPeng and setNoPass insert into
     * whichever list is current, so call them after setList or the placeholders are dropped.
     */
    private List<MyVideoBean> list = new ArrayList<>();
    private final LayoutInflater mInflater;
    private String peng;
    private String pengingNum;
    private String nopassNum;
    private String noPass;
    /**
     * The "user" preferences; httpDelete reads the session token from here at request time.
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private final String sessionToken;
    /**
     * Request code that lets the two HTTP callbacks recognise the delete reply.
     */
    private static final String VIDEO_DELETE_TAG = "video_delete_tag";

    public MyVideoAdapter(Context context) {
        mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken=mySharedPreferences.getString("sessionToken", "");
        this.context = context;
        mInflater=LayoutInflater.from(context);
    }


    /**
     * Binding expects pending at index 0 and declined at index 1 when both exist, so call
     * setNoPass first. That order gives [pending, declined, rows...]; the reverse order puts the
     * declined placeholder under the pending tile. Each call inserts one more row.
     */
    public void setPeng(String peng) {
        MyVideoBean myVideoBean = new MyVideoBean();
        myVideoBean.setVideoCover(peng);
        list.add(0, myVideoBean);
        this.peng = peng;
        notifyDataSetChanged();
    }

    /**
     * Only stores the count, without redrawing; it appears as "(n)" on the next bind, so set it
     * before setPeng or setNoPass, which do redraw.
     */
    public void setPengNum(String pengingNum) {
        this.pengingNum = pengingNum;
    }
    public void setNoPassNum(String nopassNum) {
        this.nopassNum = nopassNum;
    }

    public void setNoPass(String noPass) {
        MyVideoBean myVideoBean = new MyVideoBean();
        myVideoBean.setVideoCover(noPass);
        list.add(0, myVideoBean);
        this.noPass = noPass;
        notifyDataSetChanged();
    }

    public List<MyVideoBean> getList() {
        return list;
    }

    /**
     * Replaces the reference without notifying, so the caller must redraw.
     */
    public void setList(List<MyVideoBean> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_my_video1, parent, false);
        return new ViewHolder(view);
    }

    private Context context;
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        RequestOptions requestOptions = new RequestOptions();
        // The same drawable shows while the cover loads and if it fails.
        requestOptions.placeholder(R.drawable.bu_bg_img).error(R.drawable.bu_bg_img);
        Glide.with(context).load(list.get(position).getVideoCover()).apply(requestOptions)
                .into(holder.iv_icon);
        // Shown first so that a recycled holder last used as a status tile gets its info row back;
        // the tile branches hide it again.
        holder.ll_info.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives taps.
                if (null!=listener) {
                    listener.onClick(position);
                }
            }
        });

        holder.tv_zan.setText(" "+ ConversionHelper.trimZero(fmtMicrometer(""+list.get(position).getLikeNum())));
        // Example: a tip value printed as "1500.0" strips to 1.5E+3, and toPlainString turns that
        // into "1500", avoiding the exponent form. fmtMicrometer then gives "1,500".
        BigDecimal bigNum = new BigDecimal(list.get(position).getTipAmounts()+"");
        holder.tv_award.setText(" "+ ConversionHelper.trimZero(fmtMicrometer(""+bigNum.stripTrailingZeros().toPlainString())));
        holder.tv_time.setText("");

        holder.iv_img_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed outside its buttons, because setCancelable is
                // false. Confirming deletes the row bound at this position by its activity video
                // id.
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.detel_ts)).setNegativeButton(
                        context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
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

        // With a pending placeholder, position 0 is the pending tile, and position 1 is the
        // declined tile if noPass is also set. Without one, a declined placeholder takes position
        // 0. Every other position hides the status overlay and shows delete; for example, with
        // both set, positions 2 and up are normal rows.
        if (!TextUtils.isEmpty(peng)) {
            if (position == 0) {
                holder.tv_stuts_num.setText(pengingNum);
                holder.tv_stuts_num.setText("(" + pengingNum +
                        ")");
                holder.ll.setVisibility(View.VISIBLE);
                holder.tv_stuts.setText(context.getString(R.string.verifying));
                holder.tv_stuts_num.setVisibility(View.VISIBLE);
                holder.iv_img_stuts.setImageResource(R.drawable.shzico);
                holder.ll_info.setVisibility(View.GONE);
                holder.iv_img_delect.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(noPass)) {
                if (position == 1) {
                    holder.tv_stuts_num.setText("(" + nopassNum +
                            ")");
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.tv_stuts.setText(context.getString(R.string.declined));
                    holder.tv_stuts_num.setVisibility(View.VISIBLE);
                    holder.iv_img_stuts.setImageResource(R.drawable.thico);
                    holder.iv_img_delect.setVisibility(View.GONE);
                    holder.ll_info.setVisibility(View.GONE);
                } else {
                    holder.tv_stuts_num.setVisibility(View.GONE);
                    holder.ll.setVisibility(View.GONE);
                    holder.iv_img_delect.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll.setVisibility(View.GONE);
                holder.tv_stuts_num.setVisibility(View.GONE);
                holder.iv_img_delect.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(noPass)) {
                if (position == 0) {
                    holder.tv_stuts_num.setText("(" + nopassNum +
                            ")");
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.tv_stuts.setText(context.getString(R.string.declined));
                    holder.tv_stuts_num.setVisibility(View.VISIBLE);
                    holder.iv_img_stuts.setImageResource(R.drawable.thico);
                    holder.ll_info.setVisibility(View.GONE);
                    holder.iv_img_delect.setVisibility(View.GONE);
                } else {
                    holder.ll.setVisibility(View.GONE);
                    holder.tv_stuts_num.setVisibility(View.GONE);
                    holder.iv_img_delect.setVisibility(View.VISIBLE);
                }
            } else {
                holder.ll.setVisibility(View.GONE);
                holder.tv_stuts_num.setVisibility(View.GONE);
                holder.iv_img_delect.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Adds digit grouping and picks the number of decimals from the input. No decimal point, a
     * leading point, or a trailing point all give none. One or two input decimals give two, three
     * or four keep their count, and more are capped at five. Example: "1234.5" gives "1,234.50".
     * The separator symbols follow the default locale.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if(text.indexOf(".") > 0){
            int length =  text.length()-text.indexOf(".") - 1;
            switch (length){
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
        }else{
            df = new DecimalFormat("###,##0");
        }
        // Text that cannot be parsed formats as zero, so "abc" gives "0".
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * The context must be an Activity because of the cast. The token is read from preferences at
     * call time, not from the cached field.
     */
    private void httpDelete(String videoVid, Context context) {
        Map<Object, Object> map = new HashMap<>();
        map.put("activityVideoId", videoVid);
        WebHelper.post(null, (Activity) context, this, map,
                WebSite.deleteMyVideo(mySharedPreferences.getString("sessionToken", "")), VIDEO_DELETE_TAG);
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String reqCode) {
        if (VIDEO_DELETE_TAG.equals(reqCode)) {
            // MyVideo2Fragment subscribes to this event and reloads its list from page 1.
            EventBus.getDefault().post(new DelectVideoBean());
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String reqCode) {
        if (VIDEO_DELETE_TAG.equals(reqCode)) {
            Toast.makeText(context, context.getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds each child view by id once, when the holder is created.
     */
    public class ViewHolder extends BaseViewHolder{


        ImageView iv_icon;
        TextView tv_stuts;
        TextView tv_long;
        LinearLayout ll_info;
        TextView tv_zan;
        TextView tv_award;
        TextView tv_time;
        ImageView iv_img_stuts;
        ImageView iv_img_play;
        ImageView iv_img_delect;
        TextView tv_stuts_num;
        LinearLayout ll;
        public ViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_stuts = view.findViewById(R.id.tv_stuts);
            tv_long =  view.findViewById(R.id.tv_long);
            iv_img_stuts = view.findViewById(R.id.iv_img_stuts);
            ll = view.findViewById(R.id.ll);
            iv_img_play = view.findViewById(R.id.iv_img_play);
            iv_img_delect = view.findViewById(R.id.iv_img_delect);
            ll_info = view.findViewById(R.id.ll_info);
            tv_zan = view.findViewById(R.id.tv_zan);
            tv_award = view.findViewById(R.id.tv_award);
            tv_time = view.findViewById(R.id.tv_time);
            tv_stuts_num = view.findViewById(R.id.tv_stuts_num);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

}
