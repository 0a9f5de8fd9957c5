/*
 * Builds live comment rows, each a single TextView of styled text. Row 0 is drawn as a system
 * notice by getSpannableS: a speaker icon, the tips_sys label and the comment, with icon and label
 * in af4ff. Every other row is built by getClickableSpanCo: the user name and a full-width colon
 * in f1f2f52, then the comment. Names longer than ten characters are cut to ten.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CommentBean;

import java.util.List;

public class LiveCommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentBean> list;

    public LiveCommentAdapter(Context context, List<CommentBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHold holder = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_live_comment, null);
            holder.tv_comment = view.findViewById(R.id.tv_comment);
            view.setTag(holder);
        } else
            holder = (ViewHold) view.getTag();
        // Only the position decides the style, so whatever comment sits first in the list becomes
        // the notice.
        if (position != 0) {
            // The span covers the name plus "：", so "Tom" gives length 4 over "Tom：". A longer
            // name shows its first ten characters plus "...：", always 14 characters.
            if (list.get(position).getUserName().length() <= 10) {
                holder.tv_comment.setText(getClickableSpanCo(context, list.get(position).getUserName().length() + 1,
                        list.get(position).getUserName() + "：" + list.get(position).getComment()));
            } else {
                holder.tv_comment.setText(getClickableSpanCo(context, 14,
                        list.get(position).getUserName().substring(0, 10) + "...：" + list.get(position).getComment()));
            }
        } else {
            // The text is cleared first because append would otherwise add to text left by the
            // recycled row.
            holder.tv_comment.setText("");

            // Of the two leading spaces, the first is covered by the icon and the second is a gap.
            // The label length is passed so the spans end right after the label.
            holder.tv_comment.append(getSpannableS("  " + context.getString(R.string.tips_sys)+list.get(0).getComment(),context,(context.getString(R.string.tips_sys)).length()));
        }
        return view;
    }

    /**
     * With a label of length 4, the text "  LLLLcomment" gets the image on index 0, the clickable
     * span on 2..6 and the colour on 0..6, leaving the comment in the default colour. The drawable
     * bounds are set to its intrinsic size so ImageSpan has an area to draw in.
     */
    private SpannableString getSpannableS(String text,Context ctx,int length) {
        SpannableString spanString = new SpannableString(text);
        Drawable goodDrawable = ctx.getResources().getDrawable(R.drawable.laba_live);
        goodDrawable.setBounds(0, 0, goodDrawable.getIntrinsicWidth(), goodDrawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(goodDrawable, ImageSpan.ALIGN_BASELINE);
        spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {//去除下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        spanString.setSpan(clickSpan, 2, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.af4ff)), 0, length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        return spanString;
    }

    /**
     * Colours the first length characters and marks them clickable. length must not exceed the
     * text length, or setSpan throws IndexOutOfBoundsException. Being static, it needs no adapter
     * instance.
     */
    public static SpannableString getClickableSpanCo(Context ctx, int length, String text) {

        SpannableString spanString = new SpannableString(text);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {//去除下划线
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        spanString.setSpan(clickSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.f1f2f52)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
        return spanString;
    }

    class ViewHold {
        private TextView tv_comment;
    }
}
