/*
 * Configurable message dialog: the caller sets a title, an image, up to five text lines and up to
 * two buttons, and each of the three clickable views reports through CommonInterFace. The
 * constructor stores a JSONObject and a map that the dialog never reads itself. It hands them back
 * unchanged to leftClick, confirm or cancel so the caller can tell which item the dialog was
 * about. Views are looked up in onCreate, so every setter except setTopIntro must be called after
 * the dialog is shown; called earlier, they dereference null fields.
 */
package com.zenmemex.hdm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;

import java.util.Map;

import org.json.JSONObject;

public class CommonDialog extends Dialog implements View.OnClickListener {
    Context context;
    RelativeLayout titleLayout;
    TextView titleText;
    ImageView showImage, cancelImage;
    LinearLayout textLayout, twoButtonLayout;
    TextView topIntro, topText, bottomText, bottomIntro;
    private TextView centerInfo;
    Button leftButton;
    RelativeLayout whiteLayout;
    Button confirm;
    CommonInterFace commonInterFace;
    JSONObject jsonObject;
    /**
     * Caller payload, returned along with jsonObject on each click.
     */
    Map<Object, Object> map;

    @Override
    public void onClick(View v) {
        // Each branch notifies the interface before dismissing, so the callback runs while the
        // dialog is still visible; a null commonInterFace throws here.
        switch (v.getId()) {
            case R.id.cancelImage:
                commonInterFace.cancel(jsonObject, map);
                dismiss();
                break;
            case R.id.confirm:
                commonInterFace.confirm(jsonObject, map);
                dismiss();
                break;
            case R.id.leftButton:
                commonInterFace.leftClick(jsonObject, map);
                dismiss();
                break;
        }
    }

    public interface CommonInterFace {
        void leftClick(JSONObject jsonObject, Map<Object, Object> map);

        void confirm(JSONObject jsonObject, Map<Object, Object> map);

        void cancel(JSONObject jsonObject, Map<Object, Object> map);
    }

    public CommonDialog(Context context, JSONObject jsonObject, Map<Object, Object> map, CommonInterFace commonInterFace) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.commonInterFace = commonInterFace;
        this.jsonObject = jsonObject;
        this.map = map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, and every setter depends on the fields filled here.
        setContentView(R.layout.common_dialog);

        titleLayout = findViewById(R.id.titleLayout);
        titleText = findViewById(R.id.titleText);
        showImage = findViewById(R.id.showImage);
        textLayout = findViewById(R.id.textLayout);
        topIntro = findViewById(R.id.topIntro);
        centerInfo = (TextView) findViewById(R.id.centerInfo);
        topText = findViewById(R.id.topText);
        bottomText = findViewById(R.id.bottomText);
        bottomIntro = findViewById(R.id.bottomIntro);
        twoButtonLayout = findViewById(R.id.twoButtonLayout);
        leftButton = findViewById(R.id.leftButton);
        whiteLayout = findViewById(R.id.whiteLayout);
        confirm = findViewById(R.id.confirm);
        cancelImage = findViewById(R.id.cancelImage);
        cancelImage.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * A null or empty title removes the whole title bar with GONE, so it takes no space; any other
     * text shows the bar.
     */
    public void setTitleLayout(String title) {
        if (title == null || "".equals(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * 0 is the "no resource" value, so passing 0 hides the image.
     */
    public void setShowImage(int imageResource) {
        if (imageResource == 0) {
            showImage.setVisibility(View.GONE);
        } else {
            showImage.setVisibility(View.VISIBLE);
            showImage.setImageResource(imageResource);
        }
    }

    /**
     * Only intro and text are hidden when empty; when info, top or bottom is empty, that view
     * keeps the text from the layout or from an earlier call. For example, setTextLayout("",
     * "Done", null, null, null) hides topIntro, shows "Done" and leaves the other three unchanged.
     * A view hidden here is not made visible again by a later call that passes text.
     */
    public void setTextLayout(String intro, String text, String info, String top, String bottom) {
        if (!isEmpty(intro)) {
            topIntro.setText(intro);
        }else {
            topIntro.setVisibility(View.GONE);
        }
        if (!isEmpty(text)) {
            centerInfo.setText(text);
        }else {
            centerInfo.setVisibility(View.GONE);
        }
        if (!isEmpty(info)){
            bottomIntro.setText(info);
        }
        if (!isEmpty(top)) {
            topText.setText(top);
        }
        if (!isEmpty(bottom)) {
            bottomText.setText(bottom);
        }
    }

    /**
     * The null check makes this a no-op before onCreate; textSize is taken in scaled pixels, the
     * unit setTextSize(float) uses.
     */
    public void setTopIntro(int color, int textSize) {
        if (topIntro != null) {
            topIntro.setTextColor(color);
            topIntro.setTextSize(textSize);
        }
    }

    public boolean isEmpty(String value) {
        if (value == null || "".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the whole twoButtonLayout row based only on the left label.
     */
    public void setButtonLayout(String left) {
        if (isEmpty(left)) {
            twoButtonLayout.setVisibility(View.GONE);
        } else {
            twoButtonLayout.setVisibility(View.VISIBLE);
            leftButton.setText(left);
        }
    }

    public void setConfirmButton(String confirmButton) {
        if (isEmpty(confirmButton)) {
            confirm.setVisibility(View.GONE);
        } else {
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(confirmButton);
        }
    }

    /**
     * Works one way only: false hides whiteLayout, and true leaves it as it is without showing it
     * again.
     */
    public void setWhiteLayout(boolean isVisibility) {
        if (!isVisibility) {
            whiteLayout.setVisibility(View.GONE);
        }
    }

}
