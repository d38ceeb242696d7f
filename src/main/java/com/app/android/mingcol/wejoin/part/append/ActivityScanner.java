/*
 * Camera barcode scanner for books. It makes the system bars transparent and drives the scanning
 * view through the activity lifecycle. On a decode it plays a sound, vibrates and opens the
 * book-add screen with the decoded text as "BOOK_ISBN". The flashlight checkbox can't be clicked
 * itself: a separate handler flips its checked state, and the checked-change listener switches the
 * light. onDestroy releases the scanning view and the media player and removes the ExitApp
 * registration.
 */
package com.app.android.mingcol.wejoin.part.append;

import android.app.Service;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookAppend;

public class ActivityScanner extends ActivityBase implements QRCodeView.Delegate {

    @BindView(R.id.scannerView)
    ZXingView scannerView;
    @BindView(R.id.scannerFlash)
    CheckBox scannerFlash;

    private MediaPlayer player;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // 透明状态栏和导航栏
        setFitsSystemWindows(false);
        // KitKat uses the translucent bar flags; Lollipop and later clear them and draw
        // transparent bars; older versions keep the default bars.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These layout flags let the camera preview extend under the status bar and the
            // navigation bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // 匹配扫描成功声音
        player = MediaPlayer.create(this, R.raw.sound);
        // 震动
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // 闪光灯
        scannerFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The light always follows the checkbox state, whether the change comes from the
                // handler or from code.
                if (isChecked) scannerView.openFlashlight();
                else scannerView.closeFlashlight();
            }
        });
        // Direct taps on the checkbox are blocked, so only onSwitchFlashLight changes it.
        scannerFlash.setClickable(false);
        scannerView.setDelegate(this);
    }

    // 切换闪光灯
    public void onSwitchFlashLight(View v) {
        // setChecked fires the listener above, which turns the light on or off.
        scannerFlash.setChecked(!scannerFlash.isChecked());
    }

    // 返回上一页面
    @Override
    public void onClickFinish(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart already started the camera; this call also starts decoding and shows the scan
        // frame.
        scannerView.startCamera();
        scannerView.startSpotAndShowRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        scannerView.startCamera();
        // Only shows the frame here; decoding starts in onResume, which follows onStart.
        scannerView.showScanRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is released whenever the screen is no longer visible, including while the
        // book-add screen is open.
        scannerView.stopCamera();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Decoding stops so one scan opens only one screen; returning here runs onStart and
        // onResume, which restart it.
        scannerView.stopSpot();
        player.start();
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
        intent.setClass(this, ActivityBookAppend.class);
        intent.putExtra("BOOK_ISBN", result);
        startActivity(intent);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scannerView.onDestroy();
        // MediaPlayer.create returns null when it can't prepare the sound, so the release is
        // guarded.
        if (player != null) player.release();
        player = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
