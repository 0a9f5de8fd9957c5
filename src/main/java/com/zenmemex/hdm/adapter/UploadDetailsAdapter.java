/*
 * Binds a ListView of clips for one slot, re-binding recycled rows in place through a cached view
 * holder. Each row shows the clip's air-time range, title, snapshot and upload or review state.
 * getView picks the state from two fields: an empty video id means not uploaded; otherwise the
 * review status selects passed, declined or pending. A non-empty review remark becomes a clickable
 * reason label built by getClickableSpanPay, and tapping it opens showTwo's dialog with the remark
 * text. stampToDate turns the millisecond timestamps into clock times.
 */
package com.zenmemex.hdm.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.UploadDetailsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UploadDetailsAdapter extends BaseAdapter {
    /**
     * Held by reference, so edits made by the owner appear after notifyDataSetChanged.
     */
    private List<UploadDetailsBean> list;
    private Context context;

    public UploadDetailsAdapter(List<UploadDetailsBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        UploadDetailsBean uploadDetailsBean = list.get(position);
        // A layout is inflated only when the ListView offers no recycled view; the holder rides in
        // the view's tag so reuse skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_upload_details, null);
            viewHolder.tv_stauts =  convertView.findViewById(R.id.tv_stauts);
            viewHolder.iv_head_img = convertView.findViewById(R.id.iv_head_img);
            viewHolder.ll_upload =convertView.findViewById(R.id.ll_upload);
            viewHolder.tv_upload =  convertView.findViewById(R.id.tv_upload);
            viewHolder.tv_time =  convertView.findViewById(R.id.tv_time);
            viewHolder.tv_name =  convertView.findViewById(R.id.tv_name);
            viewHolder.tv_status1 =  convertView.findViewById(R.id.tv_status1);
            // The layout's own text colours are saved before any branch recolours the text, so
            // declined and pending rows can restore them on a view that a passed row had turned
            // green.
            viewHolder.defaultStatusColors = viewHolder.tv_status1.getTextColors();
            viewHolder.ll_reson =  convertView.findViewById(R.id.ll_reson);
            viewHolder.tv_reson =  convertView.findViewById(R.id.tv_reson);
            viewHolder.iv_play =convertView.findViewById(R.id.iv_play);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Start and end are millisecond strings rendered as HH:mm:ss in the device's time zone;
        // with the zone at UTC, "3723000" to "3783000" shows as 01:02:03-01:03:03.
        viewHolder.tv_time.setText(context.getString(R.string.airtimew)+stampToDate(list.get(position).getClipStartTime())+"-"+stampToDate(list.get(position).getClipEndTime()));
        viewHolder.tv_name.setText(context.getString(R.string.title)+list.get(position).getVideoTitle());
        // The reason view gets a fixed clickable label, not the remark itself; the remark only
        // appears in the dialog opened from the label.
        if(!TextUtils.isEmpty( list.get(position).getReviewRemark())){
            viewHolder.tv_reson.setText( getClickableSpanPay(context,list.get(position).getReviewRemark()));
            viewHolder.tv_reson.setMovementMethod(LinkMovementMethod.getInstance());
            // Setting a movement method makes the TextView focusable; turning that off keeps the
            // text from taking focus away from the list row.
            viewHolder.tv_reson.setFocusable(false);
            viewHolder.tv_reson.setFocusableInTouchMode(false);
        } else {
            // Cleared so a recycled view does not keep a link that opens another item's remark.
            viewHolder.tv_reson.setText("");
        }
        // Without a snapshot URL the image view shows the placeholder, except in the
        // not-uploaded branch, which paints a solid colour.
        if (!TextUtils.isEmpty(list.get(position).getSnapshotUrl())) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.pic_event_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(list.get(position).getSnapshotUrl())
                    .apply(options)
                    .into(viewHolder.iv_head_img);

        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // item's snapshot cannot replace the placeholder later.
            Glide.with(context).clear(viewHolder.iv_head_img);
            viewHolder.iv_head_img.setImageResource(R.drawable.pic_event_placeholder);
        }
        // A non-empty video id marks an uploaded clip. A status other than the three below matches
        // no branch, so the row keeps whatever its previous binding set.
        if (!TextUtils.isEmpty(list.get(position).getVideoVid())) {

            final String reviewStatus = list.get(position).getReviewStatus();
            // Passed is the only state that shows the play icon and colours the status text green.
            if ("PASS".equals(reviewStatus)) {//已通过
                viewHolder.ll_reson.setVisibility(View.GONE);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_stauts.setVisibility(View.VISIBLE);
                viewHolder.ll_upload.setVisibility(View.GONE);
                viewHolder.tv_status1.setText(context.getString(R.string.passed));
                viewHolder.tv_stauts.setText(context.getString(R.string.passed));
                viewHolder.iv_play.setVisibility(View.VISIBLE);
                viewHolder.tv_stauts.setBackgroundResource(R.drawable.green_close_activity);
                viewHolder.tv_status1.setTextColor(context.getResources().getColor(R.color.color_1b7));
            }else   if ("NO_PASS".equals(reviewStatus)) {//已拒绝
                viewHolder.ll_reson.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setVisibility(View.GONE);
                viewHolder.tv_stauts.setVisibility(View.VISIBLE);
                viewHolder.ll_upload.setVisibility(View.VISIBLE);
                viewHolder.tv_upload.setVisibility(View.INVISIBLE);
                viewHolder.tv_status1.setText(context.getString(R.string.declinedd));
                // Restores the saved layout colour in case this view last showed a green passed
                // row.
                viewHolder.tv_status1.setTextColor(viewHolder.defaultStatusColors);
                viewHolder.tv_stauts.setText(context.getString(R.string.declinedd));
                viewHolder.iv_play.setVisibility(View.GONE);
                viewHolder.tv_stauts.setBackgroundResource(R.drawable.sh_close_activity);

            }else   if ("PENDING".equals(reviewStatus)) {//审核中
                viewHolder.ll_reson.setVisibility(View.GONE);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_stauts.setVisibility(View.VISIBLE);
                viewHolder.ll_upload.setVisibility(View.GONE);
                viewHolder.tv_status1.setText(context.getString(R.string.verifyingg));
                viewHolder.tv_status1.setTextColor(viewHolder.defaultStatusColors);
                viewHolder.tv_stauts.setText(context.getString(R.string.verifyingg));
                viewHolder.iv_play.setVisibility(View.GONE);
                viewHolder.tv_stauts.setBackgroundResource(R.drawable.sh_close_activity);

            }

        } else {
            // Not-uploaded rows hide the status badge and show the upload prompt in its place.
            viewHolder.tv_status1.setText(context.getString(R.string.not_uploaded));
            viewHolder.tv_stauts.setText(context.getString(R.string.not_uploaded));
            viewHolder.tv_status1.setTextColor(context.getResources().getColor(R.color.f4d4d4d));
            viewHolder.tv_stauts.setVisibility(View.GONE);
            viewHolder.ll_upload.setVisibility(View.VISIBLE);
            viewHolder.tv_upload.setVisibility(View.VISIBLE);
            // A colour resource replaces the image set above, giving a solid block instead of the
            // snapshot or placeholder.
            viewHolder.iv_head_img.setImageResource(R.color.color_444);
            viewHolder.ll_reson.setVisibility(View.GONE);
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.tv_name.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

    /**
     * Returns the reason label from resources, coloured and clickable over its full length; the
     * remark is captured only to feed showTwo on tap.
     */
    public SpannableString getClickableSpanPay(Context context, final String reson) {
        String reasonLabel = context.getString(R.string.reason_details);
        SpannableString ssb = new SpannableString(context.getString(R.string.reason_details));
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                showTwo(reson);

            }

        };
        // Both spans run from 0 to the label's length. reasonLabel and ssb come from the same
        // resource, so the range covers the whole text.
        ssb.setSpan(privacyClick, 0, reasonLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), 0, reasonLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;

    }

    /**
     * Shows the remark in a dialog whose single button closes it.
     */
    private void showTwo(final String reson) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.exit_dialog_title_string))
                .setMessage(reson )
                .setNegativeButton(context.getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context. getString(R.string.payment_failed_reserved).equals(reson)) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .create().show();
    }

    /**
     * Child views of item_upload_details cached per inflated row.
     */
    class ViewHolder {
        TextView tv_upload, tv_time, tv_name, tv_status1, tv_reson,tv_stauts;
        ImageView iv_head_img,iv_play;
        LinearLayout ll_upload;
        LinearLayout ll_reson;
        /**
         * Text colours of tv_status1 as inflated, saved once per view and used to undo the
         * passed-state green.
         */
        ColorStateList defaultStatusColors;


    }

    /**
     * Formats an epoch-millisecond string as HH:mm:ss in the default time zone; for example, "0"
     * gives 00:00:00 when that zone is UTC.
     */
    public static String stampToDate(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String res;
        // Parsing throws NumberFormatException for a null or non-numeric string, and that
        // exception leaves getView.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
}
