/*
 * Backs a ListView of red-envelope rows from a list of RedListBean. For each row, getView chooses
 * one of four looks from the envelope type ("2" or anything else) and the opened and got flags. It
 * first shows a bundled drawable, then asks Glide for a remote image whose URL is read from the
 * "user" preferences; when that image arrives it replaces the background and the row is set to 140
 * dp tall. Each row holder keeps its pending Glide target, so a recycled row cancels the old load
 * before starting a new one. Row taps reach the ItemClickListener through a listener that drops
 * repeat taps within 900 ms.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.bean.RedListBean;
import com.zenmemex.hdm.tools.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 红包列表适配
 *
 */
public class RedListAdapter extends BaseAdapter {

    /**
     * The "user" preferences, read in getView for the four background image URL keys.
     */
    private    final SharedPreferences mySharedPreferences;
    private Context context;
    /**
     * The constructor and setList keep the caller's list by reference, and getList returns that
     * same instance.
     */
    private List<RedListBean> list = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private final SharedPreferences.Editor mEditor;
    public RedListAdapter(Context context, List<RedListBean> list) {
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        this.context = context;
        this.list = list;
    }

    public List<RedListBean> getList() {
        return list;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so the ListView asks for its count and
     * rows again.
     */
    public void setList(List<RedListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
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
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Caches a row's views when it is inflated: qiangColors holds the layout's original text
     * colors for the open button, and bgTarget holds the Glide target of the row's latest
     * background load.
     */
    class ViewHold {
        private RelativeLayout rl_red;
        private TextView tv_qiang;
        private TextView tv_remark;
        private ColorStateList qiangColors;
        private SimpleTarget<Bitmap> bgTarget;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        final ViewHold viewHold;
        if (view == null) {
            viewHold = new ViewHold();
            view = View.inflate(context, R.layout.item_red_list, null);
            viewHold.rl_red  = (RelativeLayout) view.findViewById(R.id.rl_red);
            viewHold.tv_qiang  = (TextView) view.findViewById(R.id.tv_qiang);
            viewHold.tv_remark  = (TextView) view.findViewById(R.id.tv_remark);
            // Captured once per inflated row, because the unopened type "2" case recolors this
            // text, and the original colors must be restored when the row is reused.
            viewHold.qiangColors = viewHold.tv_qiang.getTextColors();
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        // Cancels any load started for the row's previous position, so a slow image can't land on
        // the row after it is rebound. On a freshly inflated row bgTarget is still null.
        Glide.with(context).clear(viewHold.bgTarget);
        // The open button text is 14sp when getLanguageTags maps the current language to "en_US",
        // and 18sp otherwise.
        if ("en_US".equals(ZenmemexApplication.getLanguageTags(getCurrentLanguage()))) {
            viewHold.tv_qiang.setTextSize(14);
        }else {
            viewHold.tv_qiang.setTextSize(18);
        }
        // Puts back the colors saved at inflation before any case may override them.
        viewHold.tv_qiang.setTextColor(viewHold.qiangColors);
        viewHold.tv_remark.setText(list.get(i).getRedEnvelopeComment());
        // Type "2" uses the gold drawables with the keys redBgBGot and redBgListB. Any other type,
        // null included, uses the list drawables with redBgAGot and redBgListA.
        if ("2".equals(list.get(i).getRedEnvelopeType())) {

            // An opened envelope shows the finished background. If it was also got, the button
            // reads "opened" and the remark is shown; if not, the button reads finished_qiang.
            if (list.get(i).isOpened()) {
                viewHold.rl_red.setBackgroundResource(R.drawable.gold_red_finish_bg);
                viewHold.tv_remark.setTextColor(context.getResources().getColor(R.color.white));
                if ( list.get(i).isGot()) {
                    viewHold.tv_qiang.setText(context.getString(R.string.opened));
                    viewHold.tv_remark.setText(list.get(i).getRedEnvelopeComment());
                    viewHold.tv_remark.setVisibility(View.VISIBLE);
                }else  viewHold.tv_qiang.setText(context.getString(R.string.finished_qiang));
                // Placeholder and error are the same drawable set just above, so if the remote
                // load fails the row keeps that bundled background.
                viewHold.bgTarget = Glide.with(context).asBitmap().load(mySharedPreferences.getString("redBgBGot", "")).apply(new RequestOptions().placeholder(R.drawable.gold_red_finish_bg).error(R.drawable.gold_red_finish_bg)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Runs on the main thread once the bitmap is loaded; the 140 dp height is
                        // applied only here, so a row whose image never loads keeps its layout
                        // height.
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        viewHold.rl_red.setBackground(bd);
                        ViewGroup.LayoutParams layoutParams = viewHold.rl_red.getLayoutParams();
                        layoutParams.height = dip2px(context,140);
                        viewHold.rl_red.setLayoutParams(layoutParams);
                    }
                });



            } else {
                viewHold.rl_red.setBackgroundResource(R.drawable.gold_red_bg);
                viewHold.bgTarget = Glide.with(context).asBitmap().load(mySharedPreferences.getString("redBgListB", "")).apply(new RequestOptions().placeholder(R.drawable.gold_red_bg).error(R.drawable.gold_red_bg)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        viewHold.rl_red.setBackground(bd);
                        ViewGroup.LayoutParams layoutParams = viewHold.rl_red.getLayoutParams();
                        layoutParams.height = dip2px(context,140);
                        viewHold.rl_red.setLayoutParams(layoutParams);
                    }
                });

                viewHold.tv_qiang.setText(context.getString(R.string.open));
                viewHold.tv_qiang.setTextColor(context.getResources().getColor(R.color.af4sff));
                viewHold.tv_remark.setTextColor(context.getResources().getColor(R.color.white));
                viewHold.tv_remark.setText(list.get(i).getRedEnvelopeComment());




            }
        }else {

            if(list.get(i).isOpened())
            {
                viewHold.rl_red.setBackgroundResource( R.drawable.list_red_finish_bg);
                viewHold.tv_remark.setTextColor(context.getResources().getColor(R.color.white));
                if (list.get(i).isGot()) {
                    viewHold.tv_qiang.setText(context.getString(R.string.opened));
                    viewHold.tv_remark.setText(list.get(i).getRedEnvelopeComment());
                    viewHold.tv_remark.setVisibility(View.VISIBLE);
                } else viewHold.tv_qiang.setText(context.getString(R.string.finished_qiang));
                viewHold.bgTarget = Glide.with(context).asBitmap().load(mySharedPreferences.getString("redBgAGot", "")).apply(new RequestOptions().placeholder(R.drawable.list_red_finish_bg).error(R.drawable.list_red_finish_bg)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        viewHold.rl_red.setBackground(bd);
                        ViewGroup.LayoutParams layoutParams = viewHold.rl_red.getLayoutParams();
                        layoutParams.height = dip2px(context,140);
                        viewHold.rl_red.setLayoutParams(layoutParams);
                    }
                });


            }else {
                // Unopened envelope of any type other than "2": the remark is white and made
                // visible, and the button reads "open".
                viewHold.rl_red.setBackgroundResource( R.drawable.listbg_red);
                viewHold.bgTarget = Glide.with(context).asBitmap().load(mySharedPreferences.getString("redBgListA", "")).apply(new RequestOptions().placeholder(R.drawable.listbg_red).error(R.drawable.listbg_red)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(resource);
                        viewHold.rl_red.setBackground(bd);
                        ViewGroup.LayoutParams layoutParams = viewHold.rl_red.getLayoutParams();
                        layoutParams.height = dip2px(context,140);
                        viewHold.rl_red.setLayoutParams(layoutParams);
                    }
                });
                viewHold.tv_remark.setTextColor(context.getResources().getColor(R.color.white));

                viewHold.tv_qiang.setText(context.getString(R.string.open));
                viewHold.tv_remark.setText(list.get(i).getRedEnvelopeComment());
                viewHold.tv_remark.setVisibility(View.VISIBLE);


            }

        }

        // The click handler is attached only if a listener is already set when the row is bound. A
        // new OnNoDoubleClickListener is made on each bind, so its 900 ms window starts again.
        if (itemClickListener!=null){
            viewHold.rl_red.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Reports the position this row was bound to, captured as final i.
                    itemClickListener.onItemClick(i);
                }
            });
        }

        return view;
    }

    /**
     * 将dp转换为px
     * @param context
     * @param dipValue
     * @return
     */
    private int dip2px(Context context, float dipValue){
        // Scales dp by the display density and truncates to int. For example, 140 dp at density
        // 3.0 gives 420 px, and at density 1.5 gives 210 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    //Date format conversion string
    public static String dateToString(Date data, String formatStr) {
        // A new formatter is made for each call, using the default locale and time zone. A
        // malformed pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        String str = sdf.format(data);
        return str;
    }

    /**
     * Identification of this one point in time multiple clicks
     */
    public abstract class OnNoDoubleClickListener implements View.OnClickListener {

        // Record last click time
        private long lastClickTime = 0;
        // Preset time interval
        public static final int MIN_CLICK_DELAY_TIME = 900;

        /**
         * lastClickTime starts at 0, so the first tap is always far past the interval and is
         * accepted.
         */
        public OnNoDoubleClickListener() {
        }

        /**
         * rewrite onClick method
         */
        public void onClick(View v) {

            // The comparison is strict. Taps 900 ms apart are ignored and 901 ms apart are
            // accepted. Ignored taps don't move lastClickTime, so the window is counted from the
            // last accepted tap.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // If the time between two clicks is not more than the time interval, the click is ignored
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                // Update the last click time
                lastClickTime = currentTime;
                // Successful matching, the click event to perform
                onNoDoubleClick(v);
            }

        }

        protected abstract void onNoDoubleClick(View v);
    }

    public interface ItemClickListener  {
         void onItemClick(int position);
    }

    /**
     * A non-empty "language" value saved in "languageSelect" wins. Otherwise it falls back to the
     * country code of the system locale, such as "US", which is not a full language tag.
     */
    public String getCurrentLanguage () {
        SharedPreferences mySharedPre = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String languageSelect = mySharedPre.getString("language", "");
        if (!"".equals(languageSelect)) {
            return languageSelect;
        } else {
            return UIUtils.getResources().getConfiguration().locale.getCountry();
        }
    }

}
