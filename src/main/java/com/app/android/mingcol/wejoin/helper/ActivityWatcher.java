/*
 * Full-screen viewer for one or more images passed by intent, either as a single path or as an
 * array, starting at a chosen index. A ViewPager pages through the paths using a fixed pool of
 * four PhotoViews. Tapping any picture slides the toolbar away or back, and the title tracks the
 * page as "n/total". A handle action opens a PictureHandler, and its save or share choice runs on
 * a fresh worker thread that reads the current page's path. A share result comes back through
 * MyHandler, which opens the system share chooser. onDestroy drops the lists and the listener and
 * calls FileUtils.deleteShareFile.
 */
package com.app.android.mingcol.wejoin.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.facility.PictureHandler;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.x;

/**
 * Describe: 用于大图浏览及处理的定义页面
 */

public class ActivityWatcher extends ActivityBase implements ViewPager.OnPageChangeListener, PictureHandler.HandleClickListener {
    /**
     * Page count used as the title's denominator, set once in onInitView.
     */
    private int size = 0;
    /**
     * Index of the shown page; the save/share worker reads it to choose which path to process.
     */
    private int position;
    private boolean isHidden;  //true隐藏，false 显示
    /**
     * Tells the shared runnable whether to save or share. The worker reads it when it runs, not
     * when the thread is started.
     */
    private boolean isSave;
    private PictureHandler pictureHandler;                         //图片处理类
    private ArrayList<PhotoView> LargeImageList;                  //图片列表集合
    /**
     * Created with the activity on the main thread, so share messages sent from the worker are
     * handled on the main thread.
     */
    private MyHandler myHandler = new MyHandler(this);
    private List<String> photoPaths;

    @BindView(R.id.watcherTitle)
    TextView watcherTitle;
    @BindView(R.id.watcherToolBar)
    FrameLayout watcherToolBar;
    @BindView(R.id.watcherPager)
    MyViewPager watcherPager;

    /**
     * Recycles four PhotoViews across any number of pages: page p uses view p % 4, so pages 1 and
     * 5 share view 1. This only works while the pager keeps at most four pages attached at once.
     */
    private static class MyLargeImageListAdapter extends PagerAdapter {
        private List<String> imagePath;
        private ArrayList<PhotoView> imageList;
        private RequestOptions requestOptions;
        private ViewGroup.LayoutParams params;

        MyLargeImageListAdapter(List<String> imagePath, ArrayList<PhotoView> imageList) {
            this.imagePath = imagePath;
            this.imageList = imageList;
            this.params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Glide shows the loading drawable until the image arrives and the error drawable if
            // loading fails.
            this.requestOptions = new RequestOptions().placeholder(R.drawable.icon_pic_loading).error(R.drawable.icon_pic_error);
        }

        @Override
        public int getCount() {
            return imagePath.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = imageList.get(position % 4);
            container.addView(photoView, params);

            //Glide加载图片
            Glide.with(x.app()).setDefaultRequestOptions(requestOptions).
                    load(imagePath.get(position)).into(photoView);
            // The view itself is the page key, which isViewFromObject compares by identity.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes whichever view slot p % 4 maps to; the view stays in the pool for a later
            // page.
            PhotoView photoView = imageList.get(position % 4);
            container.removeView(photoView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, and Android throws if it is
        // not.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setTheme also comes before setContentView so the full-screen theme applies to the
        // inflated layout.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_watcher);
        overridePendingTransition(R.anim.animation_zoom_in, R.anim.animation_nothing);

        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        onInitImageList();
        // A single "WatcherPath" takes precedence over the "WatcherPhotos" array. One of the two
        // is required, because photoPaths is read unconditionally below.
        if (getIntent().getStringExtra("WatcherPath") != null) {
            photoPaths = new ArrayList<>();
            photoPaths.add(getIntent().getStringExtra("WatcherPath"));
        } else if (getIntent().getStringArrayExtra("WatcherPhotos") != null)
            photoPaths = Arrays.asList(getIntent().getStringArrayExtra("WatcherPhotos"));

        position = 0;
        size = photoPaths.size();
        watcherPager.setAdapter(new MyLargeImageListAdapter(photoPaths, LargeImageList));
        int index = getIntent().getIntExtra("WatcherIndex", 0);
        watcherPager.addOnPageChangeListener(this);
        watcherPager.setCurrentItem(index);
        //设置标题
        watcherTitle.setText(String.valueOf(index + 1) + "/" + String.valueOf(size));
    }

    //加载图片到列表
    private void onInitImageList() {
        LargeImageList = new ArrayList<>();
        // Four views match the modulo in the adapter, and every view gets the same toggle-toolbar
        // click handler.
        for (int i = 0; i < 4; i++) {
            PhotoView photoView = new PhotoView(this);
            photoView.setEnabled(true);
            photoView.setOnClickListener(new View.OnClickListener() {          //设置点击事件
                @Override
                public void onClick(View v) {
                    onHideToolBar();
                }
            });
            LargeImageList.add(photoView);
        }
    }

    //隐藏和显示导航栏
    private void onHideToolBar() {
        // Slides the toolbar up by its own height to hide it and back to 0 to show it; for
        // example, a 120-pixel bar moves to -120. isHidden flips after the animation starts, so it
        // names the state being animated to.
        watcherToolBar.animate()
                .translationY(isHidden ? 0 : -watcherToolBar.getHeight())
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
        isHidden = !isHidden;
    }

    //处理点击事件
    public void onWatcherHandle(View view) {
        // Creates the PictureHandler on first use and reuses it after that, registering this
        // activity for its save and share callbacks.
        if (pictureHandler == null) {
            pictureHandler = new PictureHandler(this);
            pictureHandler.setOnHandleClickListener(this);
        }
        pictureHandler.show();
    }

    //保存到本地
    @Override
    public void onSavePicture() {
        isSave = true;
        new Thread(runnable).start();
    }

    //进行分享处理
    @Override
    public void onSharePicture() {
        isSave = false;
        new Thread(runnable).start();
    }

    /*************************************************************
     ********************PagerChangeLister***********************
     *************************************************************/
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        watcherTitle.setText(String.valueOf(position + 1) + "/" + String.valueOf(size));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_zoom_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down is consumed and routed through finish so the zoom-out animation plays.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //资源释放
        photoPaths = null;
        if (LargeImageList != null) {
            LargeImageList.clear();
            LargeImageList = null;
        }
        if (pictureHandler != null) {
            pictureHandler.setOnHandleClickListener(null);
            pictureHandler = null;
        }
        //删除用于分享的图片
        FileUtils.deleteShareFile();
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Runs on a worker thread. Looper.prepare gives the thread a looper, which the save's toast is
     * shown and hidden through; loop() blocks until that looper is quit, once the toast's time is
     * up (at once after a share), and the thread then ends.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            Looper.prepare();
            if (isSave)
                FileUtils.savePicture(photoPaths.get(position));
            else {
                // The share copy's path goes to the main thread in a message with what 6, the code
                // MyHandler handles.
                String path = FileUtils.sharePicture(photoPaths.get(position));
                Message message = new Message();
                message.what = 6;
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                message.setData(bundle);
                myHandler.sendMessage(message);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quitSafely();
                }
            }, isSave ? 3500 : 0);
            Looper.loop();
        }
    };
    private static class MyRunnable implements Runnable {
        final WeakReference<Context> runReference;
        MyRunnable(Context context) {
            this.runReference = new WeakReference<>(context);
        }

        @Override
        public void run() { }
    }

    /**
     * Holds the activity only weakly, and once it is collected, incoming messages are ignored.
     */
    private static class MyHandler extends Handler {
        final WeakReference<Context> reference;

        MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null)
                switch (msg.what) {
                    case 6:
                        String path = msg.getData().getString("path");
                        if (!TextUtils.isEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("image/*");
                            reference.get().startActivity(Intent.createChooser(intent, "分享到"));
                            removeMessages(6);
                        }
                        break;
                }
        }
    }
}
