/*
 * Shows a full-screen, zoomable preview of a photo picked from storage or taken with the camera,
 * and saves it on request. onCreate posts a MyRunnable to MyHandler. The runnable decodes the
 * file, downsamples it, optionally scales it to 1000 px wide and rotates it. It stores the result
 * under the key "photo" in the shared soft-reference map and sends message 7, or 8 on any
 * exception. MyHandler turns these codes into calls on a listener that fills previewPhoto. Saving
 * reads the same map entry on a worker thread and reports back with message 9 or 10, so a bitmap
 * must have been decoded before a save can succeed.
 */
package com.app.android.mingcol.wejoin.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.wejoin.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class ActivityPreview extends ActivityBase {
    @BindView(R.id.previewPhoto)
    PhotoView previewPhoto;

    /**
     * Shared by reference with MyRunnable, MyHandler and SaveRun. Only the key "photo" is used:
     * the decoder writes it, and displaying and saving read it. Soft references let the bitmap be
     * reclaimed under memory pressure.
     */
    private Map<String, SoftReference<Bitmap>> imageMap = new HashMap<>();

    /**
     * Created during field initialisation, so the handler attaches to the looper of the thread
     * building the activity, which is the main thread. The listener therefore runs there and may
     * touch previewPhoto: success shows the decoded bitmap, failure shows the error drawable.
     */
    private MyHandler myHandler = new MyHandler(this, imageMap, new MyHandler.HandleListener() {
        @Override
        public void handleSuccess(Bitmap bitmap) {
            previewPhoto.setImageBitmap(bitmap);
        }

        @Override
        public void onFailure() {
            previewPhoto.setImageResource(R.drawable.icon_pic_error);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_preview);
        ExitApp.getInstance().onAddActivity(this);
        // Binding must follow setContentView so previewPhoto can be found, and onInitView relies
        // on it already being bound.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // The "photoData" bundle extra must be present; its "photo_path" names the file and its
        // "orientation" holds a rotation in degrees as text.
        Bundle bundle = getIntent().getBundleExtra("photoData");

        // Posted rather than called directly, so decoding runs on the handler's thread after
        // onCreate returns. requestCode defaults to camera handling and compress defaults to true.
        myHandler.post(new MyRunnable(this, imageMap, myHandler,
                getIntent().getIntExtra("requestCode", ErrorCode.PICK_FROM_CAMERA),
                bundle.getString("photo_path"),
                getIntent().getBooleanExtra("compress", true),
                bundle.getString("orientation")));
    }

    /*
    保存和使用
     */
    public void onPreviewEdit(View view) {
        showLoading("正在处理，请稍候", false);
        // Saving runs off the main thread. The outcome comes back as message 9, which also closes
        // this screen, or as message 10 when saving failed.
        new Thread(new SaveRun(imageMap, myHandler)).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending decode and any queued result messages, so none is handled after the
        // screen is gone.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().onRemoveActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the loading dialog here covers both the back key and the finish triggered by
        // message 9.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decoding job that holds the activity only weakly; its result travels back through the
     * handler as message 7, with the bitmap stored under "photo", or as message 8.
     */
    private static class MyRunnable implements Runnable {
        final WeakReference<Activity> reference;
        final MyHandler myHandler;
        private Map<String, SoftReference<Bitmap>> imageCache;
        private String photoPath, orientation;
        private int requestCode;
        private boolean compress;


        MyRunnable(Activity activity, Map<String, SoftReference<Bitmap>> imageCache, MyHandler handler, int requestCode, String photoPath, boolean compress, String orientation) {
            this.reference = new WeakReference<>(activity);
            this.myHandler = handler;
            this.imageCache = imageCache;
            this.requestCode = requestCode;
            this.photoPath = photoPath;
            this.compress = compress;
            this.orientation = orientation;
        }

        @Override
        public void run() {
            // Does nothing at all if the activity has already been collected.
            if (reference.get() != null) {
                onDealPhoto();
            }
        }

        private void onDealPhoto() {
            try {
                // A requestCode other than the two handled cases sends no message, leaving the
                // view empty.
                switch (requestCode) {
                    case ErrorCode.PICK_FROM_LOCAL:
                        photoDeal(photoPath);
                        break;
                    case ErrorCode.PICK_FROM_CAMERA:

                        int degree = FileUtils.readPictureDegree(photoPath);

                        // Only 90 or 270 degrees read from the file take this path. Other camera
                        // photos, 180 included, go through photoDeal, which rotates by the
                        // orientation extra instead.
                        if (degree == 90 || degree == 270) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            // Always halves both dimensions here, whatever the file size; for
                            // example, a 4000x3000 photo decodes to 2000x1500.
                            options.inSampleSize = 2;

                            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();


                            // Caps the width at 1000 and keeps the aspect ratio: 2000x1500 becomes
                            // 1000 wide and 1500*1000/2000 = 750 high. Integer division drops any
                            // fraction.
                            if (compress && bitmapWidth > 1000) {
                                bitmap = Bitmap.createScaledBitmap(
                                        bitmap,
                                        1000,
                                        bitmapHeight * 1000 / bitmapWidth,
                                        true);
                            }

                            Matrix matrix = new Matrix();
                            matrix.setRotate(degree);

                            // Rotation comes after scaling, so 1000x750 rotated by 90 ends up as
                            // 750x1000.
                            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                            imageCache.put("photo", new SoftReference<>(bm));

                            myHandler.sendEmptyMessage(7);
                        } else {
                            photoDeal(photoPath);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Also reached when decoding returns null, because getWidth then throws, and when
                // the orientation text does not parse.
                myHandler.sendEmptyMessage(8);
            }
        }

        /**
         * Handles gallery picks and camera photos that need no quarter turn. A null path decodes
         * nothing and sends no message.
         */
        private void photoDeal(String path) throws IOException {
            Bitmap bm = null;
            if (path != null) {
                FileInputStream inputStream = new FileInputStream(path);
                BitmapFactory.Options options = new BitmapFactory.Options();

                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Halves the dimensions when the stream reports more than 500 KiB. For example,
                // 600 KiB gives 614400/1024 = 600 > 500, so inSampleSize becomes 2.
                if (inputStream.available() / 1024 > 500) {
                    options.inSampleSize = 2;
                }

                bm = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                int bitmapWidth = bm.getWidth();
                int bitmapHeight = bm.getHeight();


                if (compress && bitmapWidth > 1000) {
                    bm = Bitmap.createScaledBitmap(
                            bm,
                            1000,
                            bitmapHeight * 1000 / bitmapWidth,
                            true);
                }

                Matrix matrix = new Matrix();
                int degree = 0;
                // A null or empty orientation means no rotation. Any other value must parse as an
                // integer, or the exception reaches onDealPhoto's catch and message 8 is sent.
                if (orientation != null && !"".equals(orientation)) {
                    degree = Integer.parseInt(orientation);
                }

                if (degree != 0) {
                    matrix.setRotate(degree);
                }

                Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

                imageCache.put("photo", new SoftReference<>(bitmap));

                myHandler.sendEmptyMessage(7);
            }

        }
    }

    /**
     * Main-thread dispatcher for result codes 7 to 10; it acts only while the activity can still
     * be reached through its weak reference.
     */
    private static class MyHandler extends Handler {
        private Map<String, SoftReference<Bitmap>> imageCache;

        private HandleListener listener;

        final WeakReference<Activity> reference;

        MyHandler(Activity activity, Map<String, SoftReference<Bitmap>> imageCache, HandleListener listener) {
            this.imageCache = imageCache;
            this.listener = listener;
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case 7://更新图片
                        // Reads the bitmap the decoder stored before sending 7; removeMessages
                        // then drops any duplicate 7s still queued.
                        listener.handleSuccess(imageCache.get("photo").get());
                        removeMessages(7);
                        break;
                    case 8:
                        listener.onFailure();
                        removeMessages(8);
                        break;
                    case 9:
                        Intent intent = new Intent();
                        // The result carries the whole message bundle, whose "photo_path" is the
                        // saved file, under result code PHOTO_PREVIEW. The overridden finish then
                        // hides the loading dialog.
                        intent.putExtra("deal_result", msg.getData());
                        reference.get().setResult(ErrorCode.PHOTO_PREVIEW, intent);
                        reference.get().finish();
                        removeMessages(9);
                        break;
                    case 10:
                        ((ActivityBase) reference.get()).hideLoading();
                        listener.onFailure();
                        Toast.makeText(x.app(), R.string.prompt_preview_failure, Toast.LENGTH_SHORT).show();
                        removeMessages(10);
                        break;
                }
            }
        }


        public interface HandleListener {
            void handleSuccess(Bitmap bitmap);

            void onFailure();
        }
    }

    /**
     * Saves the cached bitmap on a worker thread. It reports the saved path with message 9, or
     * sends 10 on any exception, including a missing or cleared cache entry.
     */
    private static class SaveRun implements Runnable {
        private Map<String, SoftReference<Bitmap>> imageCache;

        private MyHandler myHandler;

        SaveRun(Map<String, SoftReference<Bitmap>> imageCache, MyHandler handler) {
            this.imageCache = imageCache;
            this.myHandler = handler;
        }

        @Override
        public void run() {
            Looper.prepare();

            try {
                // The file name is the current time in milliseconds followed by .jpg; the returned
                // path is what the calling screen receives.
                String photoPath = FileUtils.saveOriginal(imageCache.get("photo").get(), System.currentTimeMillis() + ".jpg");

                Bundle bundle = new Bundle();
                bundle.putString("photo_path", photoPath);

                Message message = new Message();
                message.what = 9;
                message.setData(bundle);
                myHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(10);
            }

            // The outcome goes to the main thread's handler and nothing runs on this looper, so it
            // quits at once: loop() returns and the thread ends.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
