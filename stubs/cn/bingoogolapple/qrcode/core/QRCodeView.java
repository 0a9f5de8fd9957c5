// Stand-in for the QR scanner view's base class (cn.bingoogolapple.qrcode.core.QRCodeView). There
// is no camera or flashlight here: the view draws nothing, and a subclass supplies the frame and the
// decoding (see zxing.ZXingView).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    /**
     * Starts looking for a code; the result goes to the delegate on the main thread.
     */
    public abstract void startSpot();

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
