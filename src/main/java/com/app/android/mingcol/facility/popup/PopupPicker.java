/*
 * Bottom sheet that lets the user take a photo or pick one from the gallery, runs a square crop on
 * it, saves the result and hands the saved path to a callback. The host Activity must pass its
 * activity results to pickerResult: a camera result starts a crop of the captured file, a gallery
 * result crops the returned Uri, and a crop result decodes the output, saves it through
 * FileUtils.saveImage and calls the callback. cameraPath and bitmapUri carry state between these
 * steps, so one instance must see the whole sequence. Photo and crop files go to a cacheImg folder
 * under WeJoin.WeJoinPath, which destroy() deletes.
 */
package com.app.android.mingcol.facility.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;

import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.WeJoin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

@SuppressWarnings({"ResultOfMethodCallIgnored", "WeakerAccess", "unused"})
public class PopupPicker implements View.OnClickListener {
    // Request codes that pickerResult switches on; they must not clash with other request codes
    // the host Activity handles.
    private static final int IMAGE_CROP = 97;
    private static final int FROM_CAMERA = 98;
    private static final int FROM_LOCAL = 99;

    private BottomSheetDialog sheetDialog;
    private WeakReference<Activity> reference;
    // Optional; when unset, a finished crop is saved but nobody is told.
    private PicturePickerCallback callback;

    // Folder for camera captures and crop outputs, created on first use.
    private File holder;

    private String cameraPath;
    private Uri bitmapUri;

    public PopupPicker(Activity activity) {
        this.reference = new WeakReference<>(activity);
        this.sheetDialog = new BottomSheetDialog(this.reference.get());
        this.onInitView();
    }

    private void onInitView() {
        View rootView = LayoutInflater.from(reference.get()).inflate(R.layout.popup_pick, null);
        rootView.findViewById(R.id.pickerLocal).setOnClickListener(this);
        rootView.findViewById(R.id.pickerCamera).setOnClickListener(this);
        this.sheetDialog.setContentView(rootView);
        // Created once per instance; the mkdirs result is ignored.
        this.holder = new File(WeJoin.WeJoinPath + "/cacheImg");
        if (!this.holder.exists()) {
            this.holder.mkdirs();
        }
    }

    public void show() {
        this.sheetDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each button starts its activity and then closes the sheet.
        switch (v.getId()) {
            case R.id.pickerCamera:
                fromCamera();
                this.sheetDialog.dismiss();
                break;
            case R.id.pickerLocal:
                fromLocal();
                this.sheetDialog.dismiss();
                break;
        }
    }

    private void fromLocal() {
        // The chosen image comes back as data.getData() under FROM_LOCAL.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        reference.get().startActivityForResult(pick, FROM_LOCAL);
    }

    private void fromCamera() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named by the current milliseconds, so a time of 1234 gives 1234.jpg in holder.
        File cache = new File(holder, System.currentTimeMillis() + ".jpg");
        // Kept as a string because cropCameraPhoto needs the same file after the camera returns.
        cameraPath = cache + "";
        Uri cameraUri = getUri(cache);
        // From N the capture target is a FileProvider content Uri, which the camera app needs a
        // read grant to use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        reference.get().startActivityForResult(camera, FROM_CAMERA);
    }

    private Uri getUri(File file) {
        // The authority is the package name plus ".FileProvider" and must match a FileProvider the
        // app registers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(reference.get(), reference.get().getPackageName() + ".FileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private void cropCameraPhoto() {
        // Asks for a 1:1 crop scaled to 500 by 500 and written to a file, since return-data is
        // false.
        Intent crop = new Intent("com.android.camera.action.CROP");
        Uri imageUri = getUri(new File(cameraPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // bitmapUri records where the crop writes, so the IMAGE_CROP step can read it back.
        Uri cropUri = Uri.fromFile(getCacheFile());
        bitmapUri = cropUri;

        crop.putExtra("crop", true);
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", 500);
        crop.putExtra("outputY", 500);
        crop.putExtra("scale", true);
        crop.putExtra("return-data", false);
        if (imageUri != null) {
            crop.setDataAndType(imageUri, "image/*");
        }
        if (cropUri != null) {
            crop.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        }
        crop.putExtra("noFaceDetection", true);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        reference.get().startActivityForResult(crop, IMAGE_CROP);
    }

    private File getCacheFile() {
        // A new timestamp-named file on each call, shared by both crop paths.
        return new File(holder, System.currentTimeMillis() + ".jpg");
    }

    private void cropGalleryPhoto(Uri uri) {
        // Same crop settings as cropCameraPhoto, with the gallery Uri as input.
        Intent crop = new Intent("com.android.camera.action.CROP");
        Uri cropUri = Uri.fromFile(getCacheFile());
        bitmapUri = cropUri;

        crop.putExtra("crop", true);
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", 500);
        crop.putExtra("outputY", 500);
        crop.putExtra("scale", true);
        crop.putExtra("return-data", false);
        if (uri != null) {
            crop.setDataAndType(uri, "image/*");
        }
        if (cropUri != null) {
            crop.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        }
        crop.putExtra("noFaceDetection", true);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        reference.get().startActivityForResult(crop, IMAGE_CROP);
    }

    // Only the gallery case reads data; the camera and crop steps rely on cameraPath and bitmapUri
    // saved earlier.
    public void pickerResult(int requestCode, Intent data) {
        switch (requestCode) {
            case FROM_CAMERA:
                // Starts a crop of the file written to cameraPath.
                cropCameraPhoto();
                break;
            case IMAGE_CROP:
                Bitmap bitmap;
                // Reads the crop output from bitmapUri, closing the stream after. If that file is
                // missing the error is only logged and the callback is not called.
                try (InputStream stream = reference.get().getContentResolver().openInputStream(bitmapUri)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                    // The path returned by FileUtils.saveImage is what the callback receives.
                    String path = FileUtils.saveImage(bitmap);
                    if (callback != null) {
                        callback.imagePicker(path);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case FROM_LOCAL:
                // A gallery result without a Uri starts no crop.
                if (data != null && data.getData() != null) {
                    cropGalleryPhoto(data.getData());
                }
                break;
        }
    }

    public void setPicturePickerCallback(PicturePickerCallback callback) {
        this.callback = callback;
    }

    // Clears the step state and deletes the holder folder through FileUtils.onDelete.
    public void destroy() {
        bitmapUri = null;
        cameraPath = null;
        FileUtils.onDelete(holder);
    }

    public interface PicturePickerCallback {
        void imagePicker(String path);
    }
}
