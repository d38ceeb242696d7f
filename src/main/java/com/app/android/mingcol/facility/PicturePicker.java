/*
 * Offers a bottom dialog for picking an image either from the gallery or from the camera. Both
 * choices call startActivityForResult on the held Activity with the codes from ErrorCode, so the
 * result comes back in that Activity's onActivityResult. For the camera, the photo goes to a new
 * file in the images directory under WeJoinPath, and its path is given to onPhotoPath before the
 * camera opens so that the caller can find the file afterwards.
 */
package com.app.android.mingcol.facility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.WeJoin;

import java.io.File;
import java.lang.ref.WeakReference;

import org.xutils.common.util.DensityUtil;

public class PicturePicker implements View.OnClickListener {

    private AlertDialog picturePicker;

    private Window window;

    private WeakReference<Activity> reference;

    private View rootView;

    private PickItemClickListener pickItemClickListener;

    private File holder;

    public PicturePicker(Activity activity) {
        reference = new WeakReference<>(activity);
        rootView = LayoutInflater.from(reference.get()).inflate(R.layout.popup_pick, null);
        onInitView();
    }

    private void onInitView() {
        picturePicker = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        picturePicker.setCancelable(true);
        window = picturePicker.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        rootView.findViewById(R.id.pickerLocal).setOnClickListener(this);
        rootView.findViewById(R.id.pickerCamera).setOnClickListener(this);
        onInitData();
    }

    private void onInitData() {
        // The directory is made when the object is built, so it exists before any camera file is
        // named in it.
        holder = new File(WeJoin.WeJoinPath + "/images");
        if (!holder.exists()) {
            holder.mkdirs();
        }
    }

    public void onShowView() {
        picturePicker.show();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtil.getScreenWidth();
        window.setAttributes(layoutParams);
        window.setContentView(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pickerLocal:
                // 本地文件
                onPickFromLocal();
                picturePicker.dismiss();
                break;
            case R.id.pickerCamera:
                // 照相
                onPickFromCamera();
                picturePicker.dismiss();
                break;
        }
    }

    /**
     * 从本地获取
     */
    private void onPickFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back as a content URI in the result Intent's data.
        reference.get().startActivityForResult(intent, ErrorCode.PICK_FROM_LOCAL);
    }

    /**
     * 使用系统自带摄像头
     */
    private void onPickFromCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named by the current time in milliseconds, so each capture writes to a new file in
        // holder.
        File file = new File(holder, System.currentTimeMillis() + ".jpg");
        if (pickItemClickListener != null) {
            // Reported before the camera starts: the camera result carries no path of its own when
            // EXTRA_OUTPUT is set.
            pickItemClickListener.onPhotoPath(file + "");
        }
        Uri uri = getUri(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        reference.get().startActivityForResult(intent, ErrorCode.PICK_FROM_CAMERA);
    }

    private Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".FileProvider" and must match a provider
            // declared in the manifest.
            return FileProvider.getUriForFile(reference.get(), reference.get().getPackageName() + ".FileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public void setOnPickItemClickListener(PickItemClickListener pickItemClickListener) {
        this.pickItemClickListener = pickItemClickListener;
    }

    public interface PickItemClickListener {
        void onPhotoPath(String path);

        void onCheckLarge();
    }
}
