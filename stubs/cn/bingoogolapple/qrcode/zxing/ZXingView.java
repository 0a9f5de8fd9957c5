// Stand-in for the QR library's zxing scanner view (cn.bingoogolapple.qrcode.zxing.ZXingView). The
// camera is a stand-in: startSpot takes its one frame from the image file named by the system
// property "hdm.qr.frame" (when set), decodes it for real with zxing core on a background thread,
// and reports a found code to the delegate's onScanQRCodeSuccess on the main thread. With no file,
// or no code in it, nothing is reported (as a camera that sees no code). stopCamera drops a result
// still on its way.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean spotting;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startSpot() {
        final String framePath = System.getProperty("hdm.qr.frame");
        if (TextUtils.isEmpty(framePath)) {
            return;
        }
        spotting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = QRCodeDecoder.syncDecodeQRCode(BitmapFactory.decodeFile(framePath));
                if (result == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (spotting) {
                            spotting = false;
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        spotting = false;
    }
}
