/*
 * Renders one row per voucher and styles each row by its status string ("used", "sold", "expired"
 * or "given"), then wires that row's buttons. For a "sold" voucher, the use button opens
 * EatUseActivity. Its transfer button either opens TransferCouponActivity, or, when a member code
 * was set through setCode, posts a transfer-init request whose success callback opens
 * TransferDetailsActivity. The click handlers read commodityDetailsBean, orderId, name and code at
 * tap time, so the caller sets them before rows can be tapped. codeId carries the tapped voucher's
 * code across the asynchronous request to the response handler.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.EatUseActivity;
import com.zenmemex.hdm.activity.TransferCouponActivity;
import com.zenmemex.hdm.activity.TransferDetailsActivity;
import com.zenmemex.hdm.bean.CommodityDetailsBean;
import com.zenmemex.hdm.bean.PayItemBean;
import com.zenmemex.hdm.dialog.EatDetailsDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayIthemAdapter extends BaseAdapter implements HttpRequestListener {
    private List<PayItemBean> list = new ArrayList<>();
    private Context context;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * name is sent as the "title" extra after a transfer-init succeeds, and code picks which
     * transfer path a tap takes; both are set by the caller through the setters.
     */
    private String name, num, code;
    private String sessionToken;
    /**
     * Marks the transfer-init request so that httpRequestSuccess can pick its response out;
     * responses with any other tag are ignored.
     */
    private static final String TRANS_INIT_TAG = "trans_init_tag";
    private CommodityDetailsBean commodityDetailsBean;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    /**
     * Voucher code of the row whose transfer button was tapped last; if two taps happen before a
     * response, the later one wins.
     */
    private String codeId;
    private String orderId;

    public PayIthemAdapter(Context context, List<PayItemBean> list) {
        this.context = context;
        this.list = list;
        mySharedPreferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        // Read once at construction, so a token stored later is not seen by this adapter; the
        // default is an empty string.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommodityDetailsBean(CommodityDetailsBean commodityDetailsBean) {
        this.commodityDetailsBean = commodityDetailsBean;
    }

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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh holder is built on every call, but for a recycled view it is replaced by the one
        // stored in the view's tag.
        ViewHold viewHold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_pay_item, null);
            viewHold.tv_order = view.findViewById(R.id.tv_order);
            viewHold.tv_use = view.findViewById(R.id.tv_use);
            viewHold.tv_cope = view.findViewById(R.id.tv_cope);
            viewHold.tv_zr = view.findViewById(R.id.tv_zr);
            viewHold.tv_check = view.findViewById(R.id.tv_check);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        if ("used".equals(list.get(i).getVoucherStatus())) {
            viewHold.tv_use.setTextColor(context.getResources().getColor(R.color.color_999));
            viewHold.tv_order.setTextColor(context.getResources().getColor(R.color.color_999));
            viewHold.tv_use.setText(context.getString(R.string.bean_use));
            viewHold.tv_order.setText(insertSpace(list.get(i).getVoucherCode()));
            // setFlags replaces every paint flag with strike-through only; the "sold" branch sets
            // the flags back to 0, so a recycled row drops the line.
            viewHold.tv_order.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_wirte3);
            viewHold.tv_cope.setVisibility(View.GONE);//已使用
            viewHold.tv_zr.setVisibility(View.GONE);
            viewHold.tv_check.setVisibility(View.GONE);
        } else if ("sold".equals(list.get(i).getVoucherStatus())) {
            viewHold.tv_use.setText(context.getString(R.string.use1));
            viewHold.tv_cope.setVisibility(View.GONE);//剩余
            viewHold.tv_order.setText(insertSpace(list.get(i).getVoucherCode()));
            viewHold.tv_use.setTextColor(context.getResources().getColor(R.color.black));
            viewHold.tv_order.setTextColor(context.getResources().getColor(R.color.black));
            // Clears strike-through left by a recycled "used", "expired" or "given" row.
            viewHold.tv_order.getPaint().setFlags(0);
            viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_bt_cop_red);
            viewHold.tv_zr.setVisibility(View.VISIBLE);
            viewHold.tv_check.setVisibility(View.GONE);
            viewHold.tv_use.setTextColor(context.getResources().getColor(R.color.white));
        } else if ("expired".equals(list.get(i).getVoucherStatus())) {
            viewHold.tv_use.setTextColor(context.getResources().getColor(R.color.color_999));
            viewHold.tv_use.setText(context.getString(R.string.past_use));
            viewHold.tv_cope.setVisibility(View.GONE);//已过期
            // The code is grouped by insertSpace, and its first 9 characters (two groups plus a
            // space) are masked. For example, "1234567890AB" becomes "1234 5678 90AB" and then
            // "******** 90AB". A raw code shorter than 8 characters makes substring throw.
            viewHold.tv_order.setText(insertSpace(list.get(i).getVoucherCode()).replace(insertSpace(list.get(i).getVoucherCode()).substring(0, 9), "********"));
            viewHold.tv_use.setBackgroundColor(R.color.white);
            viewHold.tv_order.setTextColor(context.getResources().getColor(R.color.color_999));
            viewHold.tv_order.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_wirte3);
            viewHold.tv_zr.setVisibility(View.GONE);
            viewHold.tv_check.setVisibility(View.GONE);
        } else if ("given".equals(list.get(i).getVoucherStatus())) {
            viewHold.tv_use.setTextColor(context.getResources().getColor(R.color.color_999));
            viewHold.tv_use.setText(context.getString(R.string.sent));
            viewHold.tv_cope.setVisibility(View.GONE);//已转赠
            viewHold.tv_order.setText(insertSpace(list.get(i).getVoucherCode()).replace(insertSpace(list.get(i).getVoucherCode()).substring(0, 9), "********"));
            viewHold.tv_use.setBackgroundColor(R.color.white);
            viewHold.tv_order.setTextColor(context.getResources().getColor(R.color.color_999));
            viewHold.tv_order.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHold.tv_use.setBackgroundResource(R.drawable.by_gradient_wirte3);
            viewHold.tv_zr.setVisibility(View.GONE);
            // Only given vouchers show the check button, which opens the recipient's details.
            viewHold.tv_check.setVisibility(View.VISIBLE);
        }
        viewHold.tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at tap time, so only a voucher that is still "sold"
                // in the list opens the use screen.
                if ("sold".equals(list.get(i).getVoucherStatus())) {
                    // Commodity fields come from commodityDetailsBean, which must be set by now;
                    // "order" carries the raw voucher code without spaces.
                    context.startActivity(new Intent(context, EatUseActivity.class)
                            .putExtra("name", commodityDetailsBean.getCommodityName())
                            .putExtra("img", commodityDetailsBean.getCommodityLogo())
                            .putExtra("remark", commodityDetailsBean.getCommodityRemark())
                            .putExtra("amount", commodityDetailsBean.getCommodityPriceOriginal4String())
                            .putExtra("starTime", commodityDetailsBean.getCommodityValidStartTime())
                            .putExtra("endTime", commodityDetailsBean.getCommodityValidEndTime())
                            .putExtra("order", list.get(i).getVoucherCode())
                            .putExtra("unit", commodityDetailsBean.getCommodityPriceCurrency())
                    );
                }
            }
        });
        viewHold.tv_cope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String text;
                // Copies the raw code, not the spaced text shown in tv_order.
                text = list.get(i).getVoucherCode();
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(context, context.getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
            }
        });

        viewHold.tv_zr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved here because the transfer-init response arrives later and needs to forward
                // this code.
                codeId = list.get(i).getVoucherCode();
                // TextUtils.isEmpty is true for both null and "". In that case no recipient is
                // known yet, so the transfer screen is opened with a count of "1". Otherwise the
                // transfer is initialised on the server for the given member code.
                if (TextUtils.isEmpty(code)) {
                    context.startActivity(new Intent(context, TransferCouponActivity.class)
                            .putExtra("name", commodityDetailsBean.getCommodityName())
                            .putExtra("img", commodityDetailsBean.getCommodityLogo())
                            .putExtra("remark", commodityDetailsBean.getCommodityRemark())
                            .putExtra("amount", commodityDetailsBean.getCommodityPriceOriginal4String())
                            .putExtra("starTime", commodityDetailsBean.getCommodityValidStartTime())
                            .putExtra("endTime", commodityDetailsBean.getCommodityValidEndTime())
                            .putExtra("order", list.get(i).getVoucherCode())
                            .putExtra("unit", commodityDetailsBean.getCommodityPriceCurrency())
                            .putExtra("orderId", orderId)
                            .putExtra("num", "1")
                    );
                } else {
                    HashMap<Object, Object> params_pass = new HashMap<>();
                    params_pass.put("memberCode", code);
                    params_pass.put("oldOrderId", orderId);
                    params_pass.put("voucherCode", list.get(i).getVoucherCode());
                    // The context must be an Activity here; any other Context throws
                    // ClassCastException.
                    Activity activity=(Activity)context;
                    // The result comes back through httpRequestSuccess or httpRequestFail, with
                    // TRANS_INIT_TAG as reqTag.
                    WebHelper.post(null, activity,PayIthemAdapter.this, params_pass, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG);
                }
            }
        });

        viewHold.tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EatDetailsDialog eatDetailsDialog = new EatDetailsDialog(context);
                // Passes this row's recipient name, member code, portrait and creation time to the
                // dialog.
                eatDetailsDialog.getTexString(list.get(i).getUserName(), list.get(i).getMemberCode(), list.get(i).getUserPortrait(), list.get(i).getCreateTime());
                eatDetailsDialog.show();
            }
        });
        return view;
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> requestParams, String reqTag) {
            if (TRANS_INIT_TAG.equals(reqTag)){
                // "00000" is the only retCode that opens the details screen; every other code
                // leaves the screen unchanged.
                if (response.optString("retCode").equals("00000")){
                    try {
                        Intent intent = new Intent(context, TransferDetailsActivity.class);
                        // getString and getInt throw JSONException when a key is missing, which
                        // ends in the retry toast instead of opening the screen.
                        intent.putExtra("aimPhone",response.getString("aimPhone"));
                        intent.putExtra("aimMemberCode",response.getString("aimMemberCode"));
                        intent.putExtra("aimName",response.getString("aimName"));
                        intent.putExtra("orderId",response.getString("orderId"));
                        intent.putExtra("aimPortrait", response.getString("aimPortrait"));
                        intent.putExtra("maxNum", response.getInt("maxNum"));
                        // name and codeId are read when the response arrives, not when the request
                        // was made.
                        intent.putExtra("title", name);
                        intent.putExtra("num", "1");
                        intent.putExtra("voucherCode", codeId);
                        context.startActivity(intent);
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.retry_text), Toast.LENGTH_SHORT).show();
                    }
                }else if (response.optString("retCode").equals("02001")) {

                }
            }
    }

    /**
     * A failed request shows nothing to the user.
     */
    @Override
    public void httpRequestFail(VolleyError error, String reqTag) {

    }

    class ViewHold {
        private TextView tv_order, tv_use, tv_cope, tv_zr, tv_check;
    }


    /**
     * Builds a new SimpleDateFormat with the default locale on each call, since instances are not
     * shared.
     */
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    /**
     * 每四位插入一个空格
     */
    private String insertSpace(String order) {

        // Recursion splits off 4 characters at a time, so "ABCDEFGHIJ" becomes "ABCD EFGH IJ". A
        // string of 4 or fewer characters comes back unchanged with no trailing space, and a null
        // order throws.
        if (order.length() > 4) {
            return order.substring(0, 4) + " " + insertSpace(order.substring(4, order.length()));
        } else {
            return order;
        }
    }


    /**
     * Lets other code recognise requests made with this adapter's tag.
     */
    public static String getTransInitTag() {
        return TRANS_INIT_TAG;
    }
}
