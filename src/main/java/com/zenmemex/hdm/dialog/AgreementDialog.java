/*
 * Shows a non-cancelable terms dialog whose agreement text carries a tappable privacy link, and
 * reports the user's choice through one of two callbacks. onCreate picks a language code from the
 * "languageSelect" preferences, or from the device locale's country when none is saved. It passes
 * that code to getClickableSpanLogin, which places the link at fixed character offsets chosen by
 * the code. Tapping the link starts SingleH5Activity with WebSite.privacyAgreement, and the
 * decline and agree buttons each dismiss the dialog and then call their own listener.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.UIUtils;

import java.util.Locale;

public class AgreementDialog extends Dialog {
    /**
     * Used by onCreate for preferences, the link spans and activity launches; of the three
     * constructors, only the three-argument one and the protected one assign it.
     */
    Context context;
    public AgreementDialog.ExitListener exitListener;
    public AgreementDialog.ExitListener1 exitListener1;
    /**
     * Country-style code such as "CN" or "TW" that decides where getClickableSpanLogin places the
     * link.
     */
    private String currentLanguage;
    public AgreementDialog(Context context, AgreementDialog.ExitListener exitListener, AgreementDialog.ExitListener1 exitListener1) {
        super(context);
        this.context = context;
        this.exitListener = exitListener;
        this.exitListener1 = exitListener1;
    }

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AgreementDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.agreement_dialog);
        // Back press and outside taps cannot close the dialog, so the user leaves only through one
        // of the two buttons below.
        this.setCancelable(false);
        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String country = sharedPreferences.getString("language", "");
        Configuration configuration = UIUtils.getResources().getConfiguration();
        // An empty stored value means no language was chosen, so the device default applies; with
        // a device locale of zh_CN the code becomes "CN" and the Chinese offsets are used.
        if (!"".equals(country)) {
            currentLanguage = country;
            // Any saved code other than these four maps to English but is kept as-is in
            // currentLanguage, so it also gets the non-Chinese link offsets.
            if ("CN".equals(country)) {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(country)) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            } else if ("HK".equals(country)) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            } else if ("MO".equals(country)) {
                configuration.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                configuration.locale = Locale.ENGLISH;
            }
        } else {
            configuration.locale = Locale.getDefault();
            currentLanguage = configuration.locale.getCountry();
        }
        TextView tv_server_context = (TextView) findViewById(R.id.tv_server_context);
        tv_server_context.setText(getClickableSpanLogin(context,currentLanguage));
        // LinkMovementMethod is what lets the ClickableSpan react to taps; without it the link
        // text would only be colored.
        tv_server_context.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_not_user = findViewById(R.id.tv_not_user);
        TextView tv_agree = findViewById(R.id.tv_agree);
        tv_not_user.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
                // Decline path: the dialog is dismissed first and exitListener1 is notified after;
                // both listeners must be non-null or the click throws.
                exitListener1.onExit();
            }
        });
        tv_agree.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
                exitListener.onExit();
            }
        });
    }

    public interface ExitListener {
        void onExit();
    }
    public interface ExitListener1 {
        void onExit();
    }
    /**
     * Builds the agreement string and marks its privacy link with a click span and a color span
     * over the same range. The range is a pair of fixed character offsets into the localized
     * server_agreement_context text: 20 to 27 for CN, TW, HK and MO, and 27 to 42 for every other
     * code. Editing that string in any language means updating these numbers, and text shorter
     * than the end offset makes setSpan throw.
     */
    public static SpannableString getClickableSpanLogin(Context context,String currentLanguage) {
        SpannableString spannableString = new SpannableString(context.getString(R.string.server_agreement_context));
        ClickableSpan privacyLinkSpan;
        if("CN".equals(currentLanguage)||"TW".equals(currentLanguage)||"HK".equals(currentLanguage)||"MO".equals(currentLanguage)){
            privacyLinkSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SingleH5Activity.class)
                            .putExtra("webAddress", WebSite.privacyAgreement));
                }
            };
            spannableString.setSpan(privacyLinkSpan, 20, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), 20, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else {
            privacyLinkSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, SingleH5Activity.class)
                            .putExtra("webAddress", WebSite.privacyAgreement));
                }
            };
            spannableString.setSpan(privacyLinkSpan, 27, 42, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6)), 27, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }
}
