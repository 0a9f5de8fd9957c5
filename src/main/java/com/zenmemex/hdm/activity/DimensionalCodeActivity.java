/*
 * Shows the image from the "imageUri" extra and, on tapping the right-hand text, downsamples it,
 * decodes a QR code and tries AES decryption, keeping the raw text if that throws. The intent's
 * "type" extra then picks the action. With no type, a URL-like result is returned to the caller.
 * "myStore" starts a voucher write-off. Other types need "hdk" in the text and then look up a user
 * ("addeg"), start a voucher transfer ("typeEatCoupon") or start a ticket transfer. Each request
 * carries its own tag, and httpRequestSuccess opens the matching next screen. The activity is
 * registered on EventBus from initPageView until onDestroy, and HxSuccessBean or SendCouponBean
 * events close it.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.Add1ExBean;
import com.zenmemex.hdm.bean.CommodityDetailsBean;
import com.zenmemex.hdm.bean.EventScanBean;
import com.zenmemex.hdm.bean.HxSuccessBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.help.AESCipher;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.load_image.GlideLoadImage;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DimensionalCodeActivity extends BaseActivity implements HttpRequestListener {
    /**
     * Read once in initPageView with "" as default. httpDate and httpDate2 use this copy, while
     * getUserInfo and httpDate1 read the preference again.
     */
    private String sessionToken;
    /**
     * Tags passed to WebHelper.post so that httpRequestSuccess can tell the four response kinds
     * apart: ticket transfer, voucher transfer, write-off init, and user lookup
     * (GET_CONTACT_INFO).
     */
    private static final String TRANS_INIT_TAG = "trans_init_tag";
    private static final String TRANS_INIT_TAG1 = "trans_init_tag1";
    private static final String GET_VER = "writeOffInit_tag";

    private SharedPreferences mySharedPreferences;
    TextView rightText;
    ImageView image;
    String imageUri;
    String buttonText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("OOM测试", "onCreate");
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_dimensional_code, View.GONE, getString(R.string.scan_text)));
    }

    @Override
    protected void getData() {
        imageUri = getIntent().getStringExtra("imageUri");
    }

    @Override
    protected void initPageView() {
        // Registration happens here and is undone in onDestroy, so the two Event subscribers can
        // close this screen only while it exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = this.getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        image = findViewById(R.id.image);
        GlideLoadImage.getInstance().loadImage(this, image, imageUri, 0, 0);
        rightText = findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.now_scan_string));
    }

    /**
     * An IOException shows the failure toast. A null bitmap, meaning the size could not be read,
     * skips decoding without a message.
     */
    public void onRightTextClick(View v) {
        Bitmap smallerBitmap = null;
        try {
            Uri uri = Uri.parse(imageUri);
            grantUriPermission("com.zenmemex.hdm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            smallerBitmap = getBitmapFormUri(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
            ToastCommon.showToast(this, getString(R.string.qcode_ana_fail_string));
        }

        if (smallerBitmap != null) {
            decode(smallerBitmap, getString(R.string.qcode_ana_fail_string));
        }
    }

    /**
     * Integer division gives n = pixels/160000, and both sides are scaled by 1/sqrt(n). Example:
     * 2000x1000 gives n = 12, a factor of about 0.289, and about 577x289. For n <= 1 the same
     * bitmap is returned.
     */
    public Bitmap getSmallerBitmap(Bitmap bitmap) {
        int n = (bitmap.getWidth() * bitmap.getHeight()) / (400 * 400);
        if (n <= 1) {
            return bitmap;
        }

        Matrix m = new Matrix();
        m.postScale((float) (1 / Math.sqrt(n)), (float) (1 / Math.sqrt(n)));

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void decode(Bitmap bitmap, final String err) {
        QRCodeDecoder.decodeQRCode(bitmap, new QRCodeDecoder.Delegate() {
            @Override
            public void onDecodeQRCodeSuccess(String result) {
                // falls back to the raw content when decryption fails
                String data = result;
                try {
                    data = AESCipher.decryptAES(result, "AES_KEY_PLACEHOLDER");
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Every exception is caught, so data keeps the raw decoded text whenever
                    // decryption fails.
                    e.printStackTrace();
                }
                // TextUtils.isEmpty treats both a missing and an empty "type" extra as this
                // branch.
                if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    if (data.contains("?")) {
                        Intent intent = new Intent();
                        intent.putExtra("codeUrl", data);
                        // The result has to be set before finish for the caller to receive
                        // resultCode 2 with "codeUrl". The EventScanBean post after finish still
                        // runs, because finish does not stop this callback.
                        setResult(2, intent);
                        finish();
                        EventBus.getDefault().post(new EventScanBean(data));
                    } else {
                        Toast.makeText(DimensionalCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                    }
                } else if ("myStore".equals(getIntent().getStringExtra("type"))) {
                    // replace removes every occurrence of "voucher_", not only a prefix, so
                    // "voucher_ABC" is sent as "ABC".
                    if (data.contains("voucher_")) {//扫商家二维码核销
                        httpDate1(data.replace("voucher_", ""));
                    } else {
                        Toast.makeText(DimensionalCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every type except none and "myStore" ends up here and needs "hdk" in the
                    // text. Only "addeg" strips "hdk" before sending. The transfer requests send
                    // the full string.
                    if (data.contains("hdk")) {//扫用户二维码
                        if ("addeg".equals(getIntent().getStringExtra("type"))) {
                            getUserInfo(data.replace("hdk", "").toString());
                        } else {
                            if ("typeEatCoupon".equals(getIntent().getStringExtra("type"))) {//餐券转赠
                                httpDate2(data);
                            } else {
                                httpDate(data);
                            }
                        }
                    } else {
                        Toast.makeText(DimensionalCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onDecodeQRCodeFailure() {
                ToastCommon.showToast(DimensionalCodeActivity.this, err);
            }
        });
    }

    private static final String GET_CONTACT_INFO = "get_contact_info_tag";

    /**
     * Looks up a user from the stripped QR string. A tagList of null is passed where the transfer
     * requests pass super.tagList. The response is handled under GET_CONTACT_INFO.
     */
    private void getUserInfo(String code) {
        Map<Object, Object> params = new HashMap<>();
        params.put("qrcodeString", code);
        WebHelper.post(null, this, this, params, WebSite.getUserInfo4Staff(mySharedPreferences.getString("sessionToken", "")), GET_CONTACT_INFO);
    }

    /**
     * Runs on the main thread when any component posts HxSuccessBean while this activity is
     * registered, and closes the scanner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HxSuccessBean o) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown. Without it EventBus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the voucher code with the "voucher_" text removed. The reply is handled under GET_VER.
     */
    private void httpDate1(String voucherCode) {
        Map<Object, Object> map = new HashMap<>();
        map.put("voucherCode", voucherCode);
        WebHelper.post(null, this, DimensionalCodeActivity.this, map, WebSite.writeOffInit(mySharedPreferences.getString("sessionToken", "")), GET_VER);
    }

    /**
     * oldOrderId is always sent, as null when the "orderId" extra is missing, while voucherCode is
     * added only when that extra is non-empty. The reply is handled under TRANS_INIT_TAG1.
     */
    private void httpDate2(String qrcodeString) {
        Map<Object, Object> map = new HashMap<>();
        map.put("qrcodeString", qrcodeString);
        map.put("oldOrderId", getIntent().getStringExtra("orderId"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("voucherCode"))) {
            map.put("voucherCode", getIntent().getStringExtra("voucherCode"));
        }
        WebHelper.post(super.tagList, this, DimensionalCodeActivity.this, map, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG1);
    }

    /**
     * Posts the scanned string with the intent's "type" as commodityType. The reply is handled
     * under TRANS_INIT_TAG.
     */
    private void httpDate(String qrcodeString) {
        Map<Object, Object> map = new HashMap<>();
        map.put("qrcodeString", qrcodeString);
        map.put("commodityType", getIntent().getStringExtra("type"));
        WebHelper.post(super.tagList, this, DimensionalCodeActivity.this, map, WebSite.transferTicketInit(sessionToken), TRANS_INIT_TAG);
    }

    /**
     * 压缩图片方法一：从URI通过decodeStream方法
     *
     * @param ac
     * @param uri
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri)
            throws FileNotFoundException, IOException {
        // First pass reads only the dimensions. Because that consumes the stream, a second stream
        // is opened for the pixel decode.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // -1 means BitmapFactory could not read a size, so null tells the caller to skip decoding.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        // 图片分辨率以480x800为标准
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Only the longer side counts. Example: 3000x2000 gives 3000/480 = 6.25, truncated to 6.
        // BitmapFactory rounds inSampleSize down to a power of two, so it decodes at a quarter
        // size, 750x500. A portrait 1000x2000 gives 2000/800 = 2.5, so 2, which is 500x1000.
        if (originalWidth >= originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;// 设置缩放比例
        bitmapOptions.inDither = true;// optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        } finally {
            input.close();
        }
        return bitmap;
    }

    /**
     * 压缩图片方法二:按质量压缩
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String TAG) {
        // Ticket transfer: forwards the recipient fields plus the caller's "type" and "timeLong"
        // extras, then finishes. A missing field throws JSONException, which is caught, so nothing
        // opens.
        if (TRANS_INIT_TAG.equals(TAG)) {
            if (jsonObject.optString("retCode").equals("00000")) {
                try {
                    Intent intent = new Intent(DimensionalCodeActivity.this, TransferDetailsActivity.class);
                    intent.putExtra("aimPhone", jsonObject.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", jsonObject.getString("aimMemberCode"));
                    intent.putExtra("aimName", jsonObject.getString("aimName"));
                    intent.putExtra("recordId", jsonObject.getString("recordId"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("aimPortrait", jsonObject.getString("aimPortrait"));
                    intent.putExtra("timeLong", getIntent().getStringExtra("timeLong"));
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (GET_VER.equals(TAG)) {
            if ("00000".equals(jsonObject.optString("retCode"))) {
                try {
                    JSONObject volv = jsonObject.getJSONObject("voucherdDetail");
                    CommodityDetailsBean bean = new Gson().fromJson(volv.toString(), CommodityDetailsBean.class);
                    startActivity(new Intent(DimensionalCodeActivity.this, MyEatDetailsActivity.class)
                            .putExtra("toCX", "toCX")
                            .putExtra("commodityBean", bean));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (GET_CONTACT_INFO.equals(TAG)) {
            if ("00000".equals(jsonObject.optString("retCode"))) {
                try {
                    // The event is posted before any user field is read, so it goes out even if a
                    // later getString throws JSONException.
                    EventBus.getDefault().post(new Add1ExBean());
                    String portrait = jsonObject.optJSONObject("user").getString("userPortrait");
                    String areaCode = jsonObject.optJSONObject("user").getString("areaCode");
                    String memberCode = jsonObject.optJSONObject("user").getString("memberCode");
                    String userName = jsonObject.optJSONObject("user").getString("userName");
                    String userPhone = jsonObject.optJSONObject("user").getString("userPhone");

                    startActivity(new Intent(DimensionalCodeActivity.this, AddContactActivity.class)
                            .putExtra("headImg", portrait)
                            .putExtra("areaCode", areaCode)
                            .putExtra("memberCode", memberCode)
                            .putExtra("userName", userName)
                            .putExtra("userPhone", userPhone));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (TRANS_INIT_TAG1.equals(TAG)) {
            if (jsonObject.optString("retCode").equals("00000")) {
                try {
                    Intent intent = new Intent(DimensionalCodeActivity.this, TransferDetailsActivity.class);
                    intent.putExtra("aimPhone", jsonObject.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", jsonObject.getString("aimMemberCode"));
                    intent.putExtra("aimName", jsonObject.getString("aimName"));
                    intent.putExtra("orderId", jsonObject.getString("orderId"));
                    intent.putExtra("aimPortrait", jsonObject.getString("aimPortrait"));
                    intent.putExtra("maxNum", jsonObject.getInt("maxNum"));
                    intent.putExtra("title", getIntent().getStringExtra("name"));
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
                        intent.putExtra("num", getIntent().getStringExtra("num"));
                        intent.putExtra("voucherCode", getIntent().getStringExtra("voucherCode"));
                    }
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (jsonObject.optString("retCode").equals("02001")) {
                ToastCommon.showToast(this, getString(R.string.into_emtry));
            }

        }
    }

    /**
     * Nothing is done on failure, so the screen stays as it was.
     */
    @Override
    public void httpRequestFail(VolleyError error, String TAG) {

    }

    /**
     * Closes the scanner on the main thread when a SendCouponBean is posted while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean sendCouponBean) {
        finish();
    }
}
