/*
 * Shows a bottom dialog, as wide as the screen, with a save button and a share button. A tap on
 * either forwards to the HandleClickListener, if one is set, and then closes the dialog.
 */
package com.app.android.mingcol.facility;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.android.mingcol.wejoin.R;

import java.lang.ref.WeakReference;

import org.xutils.common.util.DensityUtil;

public class PictureHandler implements View.OnClickListener {

    private AlertDialog dialog;

    private Window window;

    private WeakReference<Activity> reference;

    private View rootView;

    private HandleClickListener handleClickListener;

    public PictureHandler(Activity activity) {
        reference = new WeakReference<>(activity);
        // Inflated with no parent; the view is attached only when show() sets it as the window
        // content.
        rootView = LayoutInflater.from(reference.get()).inflate(R.layout.popup_watcher, null);
        onInitView();
    }

    private void onInitView() {
        dialog = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        dialog.setCancelable(true);
        window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        rootView.findViewById(R.id.watcherSave).setOnClickListener(this);
        rootView.findViewById(R.id.watcherShare).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
        // The width is set after dialog.show(), once the window is laid out, so that it stretches
        // to the screen width.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtil.getScreenWidth();
        window.setAttributes(layoutParams);
        // setContentView after show replaces the AlertDialog's own content with the inflated view.
        window.setContentView(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.watcherSave:
                if (handleClickListener != null) {
                    handleClickListener.onSavePicture();
                }
                break;
            case R.id.watcherShare:
                if (handleClickListener != null) {
                    handleClickListener.onSharePicture();
                }
                break;
        }
        // The dialog closes on every click, even when no listener is set.
        dialog.dismiss();
    }

    public void setOnHandleClickListener(HandleClickListener handleClickListener) {
        this.handleClickListener = handleClickListener;
    }

    public interface HandleClickListener {
        void onSavePicture();

        void onSharePicture();
    }
}
