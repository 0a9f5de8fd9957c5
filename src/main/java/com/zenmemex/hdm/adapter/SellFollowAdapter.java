/*
 * Lists staff entries with portrait, name, member code and phone, and lets the user delete one.
 * Tapping a row's ll_delect area posts a deleteMyCompanyStaff request through WebHelper, carrying
 * the staff id and the sessionToken from the "user" preferences. The adapter is its own
 * HttpRequestListener: when a response has DELECT_LIST_STAFF_TAG and retCode "00000", it posts a
 * DelectContactBean on the default EventBus. Removing the row is left to whoever handles that
 * event. The context must be a SellFollowActivity, because the request casts it.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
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
import com.zenmemex.hdm.activity.SellFollowActivity;
import com.zenmemex.hdm.bean.DelectContactBean;
import com.zenmemex.hdm.bean.SellFollowBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 简单的BaseAdapter的使用
 * 添加了对View的复用处理
 * 使用了ViewHolder来进一步的优化ViewHolder
 */
public class SellFollowAdapter extends BaseAdapter implements HttpRequestListener {
    private Context context;
    private List<SellFollowBean> list = new ArrayList<>();
    private static final String DELECT_LIST_STAFF_TAG = "delect_contacts_tag";
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;

    public SellFollowAdapter(Context context, List<SellFollowBean> list) {
        this.context = context;
        this.list = list;
        // The "user" preferences file supplies the sessionToken, read again each time a delete
        // request is built.
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    /**
     * 告诉系统我们要显示的item的数量
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示listView时会先调用getCount来显示item的数量
     * 然后会调用getView方法来将条目数据返回
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHold hold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sell_follow, null);
            hold.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            hold.tv_name = convertView.findViewById(R.id.tv_name);
            hold.tv_code = convertView.findViewById(R.id.tv_code);
            hold.tv_phone = convertView.findViewById(R.id.tv_phone);
            hold.ll_delect = convertView.findViewById(R.id.ll_delect);
            convertView.setTag(hold);

        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Portraits are circle-cropped and cached on disk in both original and transformed form,
        // with a default avatar shown while loading.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(list.get(position).getUserPortrait()).apply(options).into(hold.iv_user_head_portrait);
        hold.tv_name.setText(list.get(position).getStaffName());
        //我的推荐码
        hold.tv_code.setText(list.get(position).getMemberCode());
        hold.tv_phone.setText(list.get(position).getAreaCode() + " " + list.get(position).getUserPhone());
        // A new listener is set on every bind, replacing the old one, so a recycled row always
        // deletes the staff at its current position.
        hold.ll_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpDelect(list.get(position).getStaffId());
            }
        });
        return convertView;
    }

    /**
     * staffId is the only form value, and an empty string is sent as the token if none is stored.
     * The adapter passes itself as listener, together with the tag that httpRequestSuccess checks.
     */
    private void HttpDelect(String s) {
        Map<Object, Object> values = new HashMap<Object, Object>();
        values.put("staffId", s);
        WebHelper.post(null, (SellFollowActivity) context, this, values,
                WebSite.deleteMyCompanyStaff(mySharedPreferences.getString("sessionToken", "")),
                DELECT_LIST_STAFF_TAG);
    }

    //当使用ListView时，为了优化它的显示，需要复用convertView里面的控件
    class ViewHold {
        TextView tv_name, tv_code, tv_phone;
        ImageView iv_user_head_portrait;
        LinearLayout ll_delect;
    }

    @Override
    public void httpRequestSuccess(JSONObject jobj, Map<Object, Object> map, String tag) {
        // Both the tag and retCode "00000" must match; any other response is ignored, and the list
        // itself is never changed here.
        if (DELECT_LIST_STAFF_TAG.equals(tag) && "00000".equals(jobj.optString("retCode"))) {
            EventBus.getDefault().post(new DelectContactBean());
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

}
