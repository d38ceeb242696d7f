/*
 * Stand-in for BGA QRCode's QRCodeView (a camera scanner, not served): a device, so a plain view
 * with no camera and no flashlight. It keeps the camera and spotting states the screen sets; the text a
 * camera would decode is handed in through onScanned and reaches the delegate, as the camera would
 * hand it, only while the camera is on and spotting.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
    }

    public void showScanRect() {
    }

    public void startSpotAndShowRect() {
        showScanRect();
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * What the camera decoded: handed to the delegate when the camera is on and spotting; spotting
     * then goes on until the screen stops it.
     */
    public void onScanned(String text) {
        if (cameraOn && spotting) {
            delegate.onScanQRCodeSuccess(text);
        }
    }
}
