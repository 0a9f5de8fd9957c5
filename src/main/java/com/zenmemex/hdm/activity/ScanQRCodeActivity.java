/*
 * Scans a QR code with the camera or reads one from a picked gallery image, tries to AES-decrypt
 * its text, and routes it by the launching intent's "type" extra. The result is either handed back
 * to a waiting caller or sent to one of five server requests. Each request goes through
 * WebHelper.post with this activity as listener and a tag constant, and httpRequestSuccess
 * switches on that tag to open the next screen with fields from the response. Scanning starts once
 * camera permission is held, stops in onStop, and restarts in onRestart or through handler message
 * 0 after an unrecognised camera scan. EventBus subscriptions close this screen when certain beans
 * are posted, and resultZ carries the last scanned order code from the scan to its batch response.
 */
package com.zenmemex.hdm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.Add1ExBean;
import com.zenmemex.hdm.bean.AddExBean;
import com.zenmemex.hdm.bean.CommodityDetails1Bean;
import com.zenmemex.hdm.bean.CommodityDetailsBean;
import com.zenmemex.hdm.bean.EventScanBean;
import com.zenmemex.hdm.bean.HxSuccess1Bean;
import com.zenmemex.hdm.bean.HxSuccessBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.help.AESCipher;
import com.zenmemex.hdm.help.ErrorNoticeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

/**
 * 扫描二维码识别界面
 */
public class ScanQRCodeActivity extends BaseActivity implements QRCodeView.Delegate,HttpRequestListener {
    /**
     * Tags that name each request so httpRequestSuccess can tell the responses apart, so they must
     * stay distinct. TRANS_INIT_TAG belongs to httpDate, TRANS_INIT_TAG1 to httpDate2, GET_VER to
     * httpDate1, GET_BATCH to httpDate3 and GET_CONTACT_INFO to getUserInfo.
     */
    private static final String TRANS_INIT_TAG = "trans_init_tag";
    private static final String TRANS_INIT_TAG1 = "trans_init_tag1";
    private static final String GET_VER = "writeOffInit_tag";
    private static final String GET_BATCH = "batchWriteOffInit_tag";
    private static final String GET_CONTACT_INFO = "get_contact_info_tag";
    private QRCodeView zxView;
    ImageView flash;
    private SharedPreferences mySharedPreferences;
    /**
     * Read once in initPageView and used only by httpDate and httpDate2; the other three requests
     * read the token from preferences again on each call.
     */
    private String sessionToken;
    /**
     * Order code with every "order_" removed, stored when an order code is scanned and forwarded
     * as the "resultZ" extra when the GET_BATCH response arrives, so it always reflects the most
     * recent order scan.
     */
    private String resultZ;
    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity.
     * Message 0 restarts scanning after a camera scan whose text was not accepted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message value is ignored.
            if (msg.what == 0) {
                startScanQRCode();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_scan_qrcode,0,getString(R.string.scan_text)));
    }

    @Override
    protected void getData() {
        super.getData();
    }
    @Override
    protected void initPageView() {
        // Registering lets the Event methods below close this screen whenever any of their bean
        // types is posted while the activity exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        // Falls back to an empty string when no token has been saved, and that value is then used
        // as-is to build the request URLs.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        flash = (ImageView) findViewById(R.id.flash);
        // The view is a ZXingView but is kept as QRCodeView, so only the base scanner API is used
        // on it.
        zxView = (ZXingView) findViewById(R.id.zxView);
        // Decoded camera text arrives in onScanQRCodeSuccess and camera open failures in
        // onScanQRCodeOpenCameraError.
        zxView.setResultHandler(this);
        check();

    }

    /**
     * Without camera permission it asks for it with request code 3, and the answer comes back in
     * onRequestPermissionsResult; with permission already held it starts scanning at once.
     */
    public void check() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
        } else {
            startScanQRCode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // On a grant the screen relaunches itself from a copy of its own intent and finishes.
            // FLAG_ACTIVITY_FORWARD_RESULT makes a caller waiting through startActivityForResult
            // get its result from the new instance instead of from this one.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
            } else {
                // On a denial every path closes the screen: the positive button first opens this
                // app's system settings page, and the negative button and back-cancel just finish.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.permission_notice))
                        .setPositiveButton(getString(R.string.set_permission), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Sets the flash icon to its off image, then startSpot begins decoding and startCamera opens
     * the preview.
     */
    public void startScanQRCode() {
        flash.setBackgroundResource(R.drawable.icon_flash_close);
        zxView.startSpot();
        zxView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Switching the torch off when paused keeps isFlashOn, the icon and the real flashlight in
        // step after the screen returns.
        if (isFlashOn) {
            if (zxView != null) {
                zxView.closeFlashlight();
                isFlashOn = false;
                flash.setBackgroundResource(R.drawable.icon_flash_close);
            }
        }
    }

    /**
     * Each subscriber closes this screen when its bean is posted. EventScanBean is also posted by
     * this activity itself after a result is returned, and that post reaches this handler too
     * until onDestroy unregisters it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventScanBean bean) {
                finish();
            }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HxSuccessBean bean) {
                finish();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Add1ExBean bean) {
        finish();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(HxSuccess1Bean bean) {
        finish();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in initPageView. The camera is also stopped in
        // onStop and started again in onRestart.
        EventBus.getDefault().unregister(this);
        if (zxView != null) {
            zxView.stopCamera();
        }
    }

    /**
     * Called with the text decoded from the camera. Decryption is tried first, and if any of the
     * caught exceptions is thrown, result keeps the raw scanned text and routing goes on with
     * that.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        try {
            result = AESCipher.decryptAES(result, "YOUR_AES_KEY");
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The "type" extra picks the flow. With no type, a caller waiting for a result gets any
        // text containing "?" back with result code 2; without such a caller it is a transfer.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type")) && getCallingActivity() != null) {
            if (result.contains("?")) {
                Intent intent = new Intent();
                intent.putExtra("codeUrl", result);
                setResult(2, intent);
                // finish is called before the post, so the result is already set when the caller's
                // own EventScanBean subscribers run.
                finish();
                EventBus.getDefault().post(new EventScanBean(result));
            } else {
                Toast.makeText(ScanQRCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                // Restarts scanning through the handler so the user can aim at another code.
                handler.sendEmptyMessage(0);
            }
        } else {
            // In the "myStore" flow "voucher_" is checked before "order_", so text holding both
            // takes the voucher path. replace removes every occurrence, not only a prefix; for
            // example "order_123" becomes "123".
            if("myStore".equals(getIntent().getStringExtra("type"))){
                if (result.contains("voucher_")) {
                    httpDate1(result.replace("voucher_", ""));
                } else if(result.contains("order_")){
                    // Kept for the GET_BATCH response, which passes it on to UserEatActivity.
                    resultZ=result.replace("order_", "");
                    httpDate3(result.replace("order_", ""));
                }else {
                    Toast.makeText(ScanQRCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }

            }else {
                // Every other case needs "hdk" in the text, including a missing type with no
                // waiting caller. "addeg" strips every "hdk" (for example "hdk42" sends "42"),
                // while "typeEatCoupon" and all other types send the full text.
                if (result.contains("hdk")) {
                    if ("addeg".equals(getIntent().getStringExtra("type"))){
                        getUserInfo(result.replace("hdk", ""));
                    }else if ("typeEatCoupon".equals(getIntent().getStringExtra("type"))){
                        httpDate2(result);
                    } else {
                        httpDate(result);
                    }
                }else {
                    Toast.makeText(ScanQRCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }
    /**
     * Posts the scanned code as qrcodeString to the staff user-info endpoint, reading the token
     * from preferences again; the answer comes back under GET_CONTACT_INFO.
     */
    private void getUserInfo(String code) {
        final Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("qrcodeString", code);
        WebHelper.post(null, this, this, map, WebSite.getUserInfo4Staff(mySharedPreferences.getString("sessionToken", "")), GET_CONTACT_INFO);
    }
    /**
     * Posts the voucher code to the write-off init endpoint; the answer comes back under GET_VER.
     */
    private void httpDate1(String code) {
        final Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("voucherCode", code);
        WebHelper.post(null, this, this, map, WebSite.writeOffInit(mySharedPreferences.getString("sessionToken", "")), GET_VER);
    }
    /**
     * Posts the order code to the batch write-off init endpoint; the answer comes back under
     * GET_BATCH.
     */
    private void httpDate3(String code) {
        final Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("orderQRCode", code);
        WebHelper.post(null, this, this, map, WebSite.batchWriteOffInit(mySharedPreferences.getString("sessionToken", "")), GET_BATCH);
    }
    /**
     * Sends the code along with the "timeLong" and "type" extras of the launching intent, which go
     * in as null when absent, and uses the cached session token.
     */
    private void httpDate(String code) {
        final Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("qrcodeString", code);
        map.put("slotVideoDuration", getIntent().getStringExtra("timeLong"));
        map.put("commodityType", getIntent().getStringExtra("type"));
        WebHelper.post(tagList, this, this, map, WebSite.transferTicketInit(sessionToken), TRANS_INIT_TAG);
    }
    /**
     * oldOrderId comes from the "orderId" extra, and voucherCode is added only when the "order"
     * extra is non-empty.
     */
    private void httpDate2(String code) {
        final Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("qrcodeString", code);
        map.put("oldOrderId", getIntent().getStringExtra("orderId"));
        if(!TextUtils.isEmpty(getIntent().getStringExtra("order"))){
            map.put("voucherCode", getIntent().getStringExtra("order"));
        }

        WebHelper.post(tagList, this, this, map, WebSite.transferVoucherInit(sessionToken), TRANS_INIT_TAG1);
    }
    /**
     * The scanner could not open the camera; both dismissing the dialog and pressing its button
     * close this screen.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.camera_step))
                .setTitle(getString(R.string.open_camera_permission))
                .setNegativeButton(getString(R.string.know_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
    }

    /**
     * 闪光灯是否开启了
     */
    boolean isFlashOn = false;

    /**
     * Toggles the torch, keeping the icon and isFlashOn in step; the view argument is not read.
     */
    public void onFlash(View view) {

        if (!isFlashOn) {
            zxView.openFlashlight();
            flash.setBackgroundResource(R.drawable.icon_flash);
            isFlashOn = true;
        } else {
            zxView.closeFlashlight();
            isFlashOn = false;
            flash.setBackgroundResource(R.drawable.icon_flash_close);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        if (zxView != null) {
            zxView.stopCamera();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Scanning resumes only with permission already held; otherwise onRequestPermissionsResult
        // or the permission dialog decides what happens.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanQRCode();
        }
    }


    /**
     * 调取相册请求码
     */
    int REQUEST_CODE = 1;
    /**
     * 返回码,选择完成
     */

    final int RESULT_CODE_OK = -1;
    /**
     * 返回码，选择取消
     */
    final int RESULT_CODE_CANCEL = 0;
    /**
     * 调取系统相册
     *
     * @param view
     */
    public void onGallery(View view) {
        //调取系统相册
        Intent intent = new Intent();
        // Opens the system image picker on external images; the chosen image comes back to
        // onActivityResult under REQUEST_CODE.
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The values -1 and 0 match the platform's RESULT_OK and RESULT_CANCELED codes, and any
        // other result code is ignored.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_CODE_OK:
                    //已选择图片
                    sentUriToDimenCodeActivity(data);
                    break;
                case RESULT_CODE_CANCEL:
                    ToastCommon.showToast(this, getString(R.string.image_no_select_string));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送Uri至二维码界面，解析识别图片二维码
     *
     * @param data
     */
    public void sentUriToDimenCodeActivity(Intent data) {
        // Stops here when ErrorNoticeHelper reports a problem with the returned intent.
        if (ErrorNoticeHelper.intentError(this, data)) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        Log.d("OOM测试", "sentUriToDimenCodeActivity");
        try {
            // Grants read access on the picked uri, then loads a downscaled bitmap. Any exception
            // leaves bitmap null, and then nothing more happens and no message is shown.
            uri = Uri.parse(uri.toString());
            grantUriPermission("com.zenmemex.hdm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            bitmap =  getBitmapFormUri(this, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            decode(bitmap, getString(R.string.qcode_ana_fail_string));
        }
    }

    /**
     * Routes decoded gallery text exactly like onScanQRCodeSuccess, with two differences:
     * decryption failures are caught as any Exception, and unaccepted text only shows a toast
     * without restarting camera scanning.
     */
    private void decode(Bitmap bitmap, final String err) {
        QRCodeDecoder.decodeQRCode(bitmap, new QRCodeDecoder.Delegate() {
            @Override
            public void onDecodeQRCodeSuccess(String result) {
                try {
                    result = AESCipher.decryptAES(result, "YOUR_AES_KEY");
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
                    e.printStackTrace();
                }
                // If decryption threw, result is still the raw decoded text here.
                if (TextUtils.isEmpty(getIntent().getStringExtra("type")) && getCallingActivity() != null) {
                    if (result.contains("?")) {
                        Intent intent = new Intent();
                        intent.putExtra("codeUrl", result);
                        setResult(2, intent);
                        finish();
                        EventBus.getDefault().post(new EventScanBean(result));
                    } else {
                        Toast.makeText(ScanQRCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if("myStore".equals(getIntent().getStringExtra("type"))){
                        if (result.contains("voucher_")) {
                            httpDate1(result.replace("voucher_", ""));
                        } else if(result.contains("order_")){
                            resultZ=result.replace("order_", "");
                            httpDate3(result.replace("order_", ""));
                        }else {
                            Toast.makeText(ScanQRCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        if (result.contains("hdk")) {
                            if ("addeg".equals(getIntent().getStringExtra("type"))){
                                getUserInfo(result.replace("hdk", ""));
                            }else if ("typeEatCoupon".equals(getIntent().getStringExtra("type"))){
                                httpDate2(result);
                            } else {
                                httpDate(result);
                            }
                        }else {
                            Toast.makeText(ScanQRCodeActivity.this, getString(R.string.no_scan_qcode_string), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onDecodeQRCodeFailure() {
                // Shows the message passed in by the caller, here the analysis-failure string.
                ToastCommon.showToast(ScanQRCodeActivity.this, err);
            }
        });


    }
    /**
     * Decodes in two passes. The first reads only the image size without loading pixels, and an
     * unreadable image reports -1 and gives null. The second decodes with a sample size chosen
     * from the longer side, and the stream is opened again because the first pass used it up.
     */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Only the longer side is compared with its limit, and the result is truncated. For
        // example, 3000x2000 gives 3000 / 480 = 6.25, so 6; 1000x2400 gives 2400 / 800 = 3. If
        // width equals height, the width branch applies.
        if (originalWidth >= originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        //比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder rounds the sample size down to a power of two, so a computed 6 actually
        // samples by 4 and 3 samples by 2.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

/*压缩图片到100kb*/
    public static Bitmap compressImage(Bitmap image) {

        // Re-encodes as JPEG at falling quality until the size in whole kilobytes is at most 100.
        // The first pass and the first loop pass both use quality 100, then 90, 80 and so on.
        // Integer division means 102500 bytes counts as 100 KB and stops the loop. After quality 0
        // is tried, options becomes -10 and the loop ends whatever the size.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差 ，第三个参数：保存压缩后的数据的流
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decodes the last encoded bytes back into a new bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean bean) {
        // Closes this screen when a SendCouponBean is posted.
        finish();
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> payload, String tag) {
        // Acts only on retCode "00000", plus "02001" for TRANS_INIT_TAG1. Other codes, and any
        // JSONException thrown while reading a field, leave the scanner open without a message.
        if(TRANS_INIT_TAG.equals(tag)){
            if (response.optString("retCode").equals("00000")) {
                try {
                    // A missing response key makes getString throw before startActivity, so no
                    // screen opens. The "type" and "timeLong" extras are passed on unchanged.
                    Intent intent=new Intent(this, TransferDetailsActivity.class);
                    intent.putExtra("aimPhone", response.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", response.getString("aimMemberCode"));
                    intent.putExtra("aimName", response.getString("aimName"));
                    intent.putExtra("recordId", response.getString("recordId"));
                    intent.putExtra("aimPortrait", response.getString("aimPortrait"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                    intent.putExtra("timeLong", getIntent().getStringExtra("timeLong"));
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (GET_VER.equals(tag)){
            if ("00000".equals(response.optString("retCode"))) {
                try {
                    JSONObject object1 = response.getJSONObject("voucherdDetail");
                    CommodityDetailsBean bean=new Gson().fromJson(object1.toString(), CommodityDetailsBean.class);
                    // The bean can go into the intent only because putExtra accepts Serializable
                    // or Parcelable values. This branch does not finish the scanner, so it stays
                    // in the back stack.
                    startActivity(new Intent(ScanQRCodeActivity.this, MyEatDetailsActivity.class).putExtra("toCX", "toCX").putExtra("commodityBean", bean));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (GET_CONTACT_INFO.equals(tag)){
            if ("00000".equals(response.optString("retCode"))) {
                try {
                    // AddExBean is posted before the contact screen opens, and the five user
                    // fields are read from the "user" object.
                    EventBus.getDefault().post(new AddExBean());
                    String headImg = response.optJSONObject("user").getString("userPortrait");
                    String areaCode = response.optJSONObject("user").getString("areaCode");
                    String memberCode = response.optJSONObject("user").getString("memberCode");
                    String userName = response.optJSONObject("user").getString("userName");
                    String userPhone = response.optJSONObject("user").getString("userPhone");
                    startActivity(new Intent(ScanQRCodeActivity.this, AddContactActivity.class).putExtra("headImg", headImg).putExtra("areaCode", areaCode).putExtra("memberCode", memberCode).putExtra("userName", userName).putExtra("userPhone", userPhone));
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }else if (TRANS_INIT_TAG1.equals(tag)){
            if (response.optString("retCode").equals("00000")) {
                try {
                    Intent intent=new Intent(this, TransferDetailsActivity.class);
                    intent.putExtra("aimPhone", response.getString("aimPhone"));
                    intent.putExtra("aimMemberCode", response.getString("aimMemberCode"));
                    intent.putExtra("aimName", response.getString("aimName"));
                    intent.putExtra("orderId", response.getString("orderId"));
                    intent.putExtra("aimPortrait", response.getString("aimPortrait"));
                    intent.putExtra("title", getIntent().getStringExtra("name"));
                    // maxNum is read as an int. "num" and the "order" extra (sent as voucherCode)
                    // are forwarded only when the "num" extra is non-empty, and the title comes
                    // from the "name" extra.
                    intent.putExtra("maxNum", response.getInt("maxNum"));
                    if(!TextUtils.isEmpty(getIntent().getStringExtra("num"))){
                        intent.putExtra("num", getIntent().getStringExtra("num"));
                        intent.putExtra("voucherCode", getIntent().getStringExtra("order"));

                    }
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (response.optString("retCode").equals("02001")) {
                // Code "02001" shows a toast and leaves this screen open.
                ToastCommon.showToast(ScanQRCodeActivity.this, getString(R.string.into_emtry));
            }
        }else if (GET_BATCH.equals(tag)){
            if ("00000".equals(response.optString("retCode"))) {
                try {
                    JSONObject object1 = response.getJSONObject("commodity");
                    CommodityDetails1Bean bean=new Gson().fromJson(object1.toString(), CommodityDetails1Bean.class);
                    // resultZ is the order code saved at scan time, since this response does not
                    // carry it. As with GET_VER, the scanner is not finished here.
                    startActivity(new Intent(ScanQRCodeActivity.this, UserEatActivity.class).putExtra("commodityBean", bean).putExtra("maxNum", response.getInt("maxNum")).putExtra("resultZ",resultZ));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failed requests are ignored: no message appears and camera scanning is not restarted.
     */
    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }
}
