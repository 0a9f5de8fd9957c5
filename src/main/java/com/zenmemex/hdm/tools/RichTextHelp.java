/*
 * Builds SpannableStrings for agreement, contact and community notices. Each method loads one
 * string resource and adds clickable spans plus color spans, and sometimes bold spans, over
 * character ranges fixed by count. When timeZone is CN, TW, HK or MO one set of offsets is used,
 * and otherwise a longer set, so each branch is tied to the length of the matching localized text.
 * Ranges are measured from the end of the string or, in getClickableSpanCo, from the "、"
 * separator, so editing a resource string means recounting these numbers.
 */
package com.zenmemex.hdm.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.ContactCustomServiceActivity;
import com.zenmemex.hdm.activity.PostThemeActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.http.WebSite;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class RichTextHelp {
    /**
     * 创建可点击的文字
     */
    public static SpannableString getClickableSpanCo(final Context context, String timeZone) {
        // content only supplies lengths and separator positions; the spannable is built from a
        // second lookup of the same resource, so both hold the same text.
        String content = context.getString(R.string.company_regist_notice);

        SpannableString spanableStr = new SpannableString(context.getString(R.string.company_regist_notice));
        // A null or unknown timeZone fails every equals check and takes the else branch. Here the
        // user-agreement link is the 9 characters right before "、"; with "、" at index 20 the range
        // is 11 to 20, and the business agreement runs from 21 to the end. A string without "、"
        // makes indexOf return -1, giving a negative start that setSpan rejects.
        if("CN".equals(timeZone) || "TW".equals(timeZone) || "HK".equals(timeZone)|| "MO".equals(timeZone)){
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Both links open SingleH5Activity with the same title resource; only the
                    // webAddress extra differs.
                    context.startActivity(new Intent(context,SingleH5Activity.class)
                            .putExtra("title",context.getString(R.string.user_protrol_text))
                            .putExtra("webAddress", WebSite.agreementH5));
                }
            }, content.indexOf("、") - 9, content.indexOf("、"), SPAN_EXCLUSIVE_EXCLUSIVE);
            // The color span repeats the clickable range so the linked words are tinted;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), content.indexOf("、") - 9, content.indexOf("、"), SPAN_EXCLUSIVE_EXCLUSIVE);
            //企业账户服务协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class)
                            .putExtra("title",context.getString(R.string.user_protrol_text))
                            .putExtra("webAddress", WebSite.businessAgreementH5Site));
                }
            }, content.indexOf("、") + 1, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // Runs from just after the separator to the end of the string, so the separator itself
            // stays uncolored.
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), content.indexOf("、") + 1, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class)
                            .putExtra("title",context.getString(R.string.user_protrol_text))
                            .putExtra("webAddress", WebSite.agreementH5));
                }
            }, content.indexOf("、") - 22, content.indexOf("、"), SPAN_EXCLUSIVE_EXCLUSIVE);
            // The else branch reaches 22 characters back from "、" instead of 9; with "、" at index
            // 40 the range is 18 to 40.
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), content.indexOf("、") - 22, content.indexOf("、"), SPAN_EXCLUSIVE_EXCLUSIVE);
            //企业账户服务协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class)
                            .putExtra("title",context.getString(R.string.user_protrol_text))
                            .putExtra("webAddress", WebSite.businessAgreementH5Site));
                }
            }, content.indexOf("、") + 1, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), content.indexOf("、") + 1, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Taps reach these ClickableSpans only if the TextView showing the result uses a movement
        // method such as LinkMovementMethod; a new spannable is built on every call.
        return spanableStr;
    }

    /**
     * 创建可点击的文字
     */
    public static SpannableString getClickableSpanPer(final Context context,String timeZone) {
        // Only the tail of the text is linked: the last 9 characters in the CN, TW, HK and MO
        // branch, the last 22 otherwise. With a 50-character string that is 41 to 50 or 28 to 50,
        // and a string shorter than the count gives a negative start.
        String content = context.getString(R.string.next_content_text);

        SpannableString spanableStr = new SpannableString(context.getString(R.string.next_content_text));

        // Same region test as getClickableSpanCo; any other value, including null, uses the
        // 22-character offset.
        if("CN".equals(timeZone) || "TW".equals(timeZone) || "HK".equals(timeZone)|| "MO".equals(timeZone)){
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class)
                            .putExtra("title",context.getString(R.string.user_protrol_text))
                            .putExtra("webAddress", WebSite.agreementH5));
                }
            }, content.length() - 9, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), content.length() - 9, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class)
                            .putExtra("title",context.getString(R.string.user_protrol_text))
                            .putExtra("webAddress", WebSite.agreementH5));
                }
            }, content.length() - 22, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), content.length() - 22, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableStr;
    }

    /**
     * 创建可点击的文字
     */
    public static SpannableString getClickableSpanLogin(final Context context,String timeZone) {
        // Two links sit at the end of the text with one plain character between them. In the CN,
        // TW, HK and MO branch, for a 30-character string, the privacy link is 26 to 30 and the
        // user agreement 14 to 25, leaving index 25 unstyled.
        String content = context.getString(R.string.login_agreement);

        SpannableString spanableStr = new SpannableString(context.getString(R.string.login_agreement));

        if("CN".equals(timeZone) || "TW".equals(timeZone) || "HK".equals(timeZone)|| "MO".equals(timeZone)){
            //隐私协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Unlike getClickableSpanCo, these intents carry only a webAddress extra and
                    // no title.
                    context.startActivity(new Intent(context,SingleH5Activity.class).putExtra("webAddress", WebSite.privacyAgreement1));
                }
            }, content.length() - 4, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 4, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The user-agreement link uses agreementH51 here, while getClickableSpanCo and
                    // getClickableSpanPer use agreementH5.
                    context.startActivity(new Intent(context,SingleH5Activity.class).putExtra("webAddress",WebSite.agreementH51));
                }
            }, content.length() - 16, content.length() - 5, SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 16, content.length() - 5, SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            //隐私协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class).putExtra("webAddress", WebSite.privacyAgreement1));
                }
            }, content.length() - 14, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // Otherwise the privacy link covers the last 14 characters and the user agreement runs
            // from length minus 39 to length minus 15, again leaving one plain character between
            // them.
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 14, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class).putExtra("webAddress",WebSite.agreementH51));
                }
            }, content.length() - 39, content.length() - 15, SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 39, content.length() - 15, SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableStr;
    }

    /**
     * 创建可点击的文字
     */
    public static SpannableString getClickableSpanReigster(final Context context,String timeZone) {
        // Same two links as getClickableSpanLogin. In the CN, TW, HK and MO branch the user
        // agreement spans 14 characters ending 5 before the end, 11 to 25 for a 30-character
        // string, and the privacy link keeps the last 4.
        String content = context.getString(R.string.register_agreement);

        SpannableString spanableStr = new SpannableString(context.getString(R.string.register_agreement));
        if("CN".equals(timeZone) || "TW".equals(timeZone) || "HK".equals(timeZone)|| "MO".equals(timeZone)){
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context,SingleH5Activity.class).putExtra("webAddress",WebSite.agreementH51));
                }
            }, content.length() - 19, content.length() - 5, SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 19, content.length() - 5, SPAN_EXCLUSIVE_EXCLUSIVE);
            //隐私协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, SingleH5Activity.class).putExtra("webAddress", WebSite.privacyAgreement1));
                }
            }, content.length() - 4, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 4, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            //用户协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // These else-branch offsets equal those in getClickableSpanLogin, so both
                    // strings must end with the same link lengths.
                    context.startActivity(new Intent(context,SingleH5Activity.class).putExtra("webAddress",WebSite.agreementH51));
                }
            }, content.length() - 39, content.length() - 15, SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 39, content.length() - 15, SPAN_EXCLUSIVE_EXCLUSIVE);
            //隐私协议
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The privacy link covers the last 14 characters, ending exactly where the
                    // string ends.
                    context.startActivity(new Intent(context, SingleH5Activity.class).putExtra("webAddress", WebSite.privacyAgreement1));
                }
            }, content.length() - 14, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)),
                    content.length() - 14, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableStr;
    }

    /**
     * 创建可点击的文字
     */
    public static SpannableString getClickableSpanLian(final Context context,String timeZone) {
        // Marks the trailing contact text as clickable, tinted and bold: the last 4 characters, or
        // the last 29 otherwise. A click opens ContactCustomServiceActivity with type "1".
        String content = context.getString(R.string.correctly_submit);

        SpannableString spanableStr = new SpannableString(context.getString(R.string.correctly_submit));
        if("CN".equals(timeZone) || "TW".equals(timeZone) || "HK".equals(timeZone)|| "MO".equals(timeZone)){
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, ContactCustomServiceActivity.class).putExtra("type", "1"));
                }
            }, content.length() - 4, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击效果
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f6534de1)),
                    content.length() - 4, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold is applied over exactly the clickable range, so the three spans start and end
            // together.
            spanableStr.setSpan(new StyleSpan( Typeface.BOLD), content.length() - 4, content.length() , SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, ContactCustomServiceActivity.class).putExtra("type", "1"));
                }
            }, content.length() - 29, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击效果
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f6534de1)),
                    content.length() - 29, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // In the else branch the 29-character tail gets the same three spans; for a
            // 60-character string that is 31 to 60.
            spanableStr.setSpan(new StyleSpan( Typeface.BOLD), content.length() - 29, content.length() , SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableStr;
    }

    /**
     * 创建可点击的文字社区
     */
    public static SpannableString getClickableSpanPost(final Context context,String timeZone) {
        // Same pattern for the community link: the last 2 characters, or the last 8 outside the
        // CN, TW, HK and MO branch, open PostThemeActivity with type "1". For a 12-character
        // string the CN range is 10 to 12.
        String content = context.getString(R.string.community_page);

        SpannableString spanableStr = new SpannableString(context.getString(R.string.community_page));
        if("CN".equals(timeZone) || "TW".equals(timeZone) || "HK".equals(timeZone)|| "MO".equals(timeZone)){
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, PostThemeActivity.class).putExtra("type", "1"));
                }
            }, content.length() - 2, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击效果
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f6534de1)),
                    content.length() - 2, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableStr.setSpan(new StyleSpan(Typeface.BOLD), content.length() - 2, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            spanableStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    context.startActivity(new Intent(context, PostThemeActivity.class).putExtra("type", "1"));
                }
            }, content.length() - 8, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击效果
            spanableStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.f6534de1)),
                    content.length() - 8, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold and tint cover exactly the 8 linked characters, 4 to 12 for a 12-character
            // string.
            spanableStr.setSpan(new StyleSpan(Typeface.BOLD), content.length() - 8, content.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableStr;
    }
}
