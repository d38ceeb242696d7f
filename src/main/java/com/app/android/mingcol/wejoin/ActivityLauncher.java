/*
 * Start-up screen that plays an entry animation, then asks the server for a launch advertisement.
 * It either shows the ad with a four-second skip countdown or goes straight to the main screen.
 * The reply arrives in onSuccess, which checks the ad flag, the date range and two image slots in
 * turn. Any other outcome, including a server error, a network failure or malformed JSON, calls
 * pass. On the ad path, the nested timer's onFinish ends the screen; it is reached when the
 * countdown runs out, when skip is pressed or when the ad is clicked.
 */
package com.app.android.mingcol.wejoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;
import com.bumptech.glide.Glide;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ActivityLauncher extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.launcher)
    LinearLayout launcher;
    @BindView(R.id.launcherADCan)
    FrameLayout launcherADCan;
    @BindView(R.id.launcherAD)
    ImageView launcherAD;
    @BindView(R.id.launcherDelay)
    TextView launcherDelay;
    private NetworkRequest request;
    private TimeCounter counter;
    /**
     * Link of the shown ad, set together with its image; the click handler opens it only when it
     * is non-empty.
     */
    private String href;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ExitApp.getInstance().onAddActivity(this);
        ButterKnife.bind(this);
        initMTA();
        onStartAnim();
    }

    private void initMTA() {
        // A start failure is only logged, so the launch continues without statistics.
        try {
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.2");
        } catch (MtaSDkException e) {
            Manipulate.Log("MTA初始化失败" + e.toString());
        }
    }

    private void onStartAnim() {
        setFitsSystemWindows(false);
        // The translucent status flag lets the launcher content extend under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Animation animation = AnimationUtils.loadAnimation(x.app(), R.anim.animation_launcher_enter);
        launcher.startAnimation(animation);
        // The ad request is started only once the entry animation has ended.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // ignore
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onShowAd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // ignore
            }
        });
    }

    private void onShowAd() {
        if (request == null) {
            request = new NetworkRequest(this, this);
        }
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "launch_ad");
        request.addReqParams(params);
        // A 5 000 ms timeout limits how long this start-up request may take.
        request.setTimeOut(5000);
        request.request();
    }

    @Override
    public void onSuccess(String response) {
        // getBoolean, getJSONObject and getString throw on a missing key; e.g. an ad without href
        // lands in the catch and passes on before any image loads.
        try {
            JSONObject result = new JSONObject(response);
            if (result.getBoolean("ad")) {
                JSONObject data = result.getJSONObject("data");
                if (Manipulate.isPeriodTime(data.getString("start_date"), data.getString("end_date"))) {
                    // image_1 is preferred; image_2 is used only when image_1 is absent or empty,
                    // and with neither image the screen passes on.
                    if (data.has("image_1") &&
                            !TextUtils.isEmpty(data.getString("image_1"))) {
                        href = data.getString("href");
                        Glide.with(getApplicationContext()).load(data.getString("image_1")).into(launcherAD);
                        startCutDown();
                    } else if (data.has("image_2") &&
                            !TextUtils.isEmpty(data.getString("image_2"))) {
                        href = data.getString("href");
                        Glide.with(getApplicationContext()).load(data.getString("image_2")).into(launcherAD);
                        startCutDown();
                    } else {
                        pass();
                    }
                } else {
                    pass();
                }
            } else {
                pass();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pass();
        }
    }

    private void startCutDown() {
        launcherADCan.setVisibility(View.VISIBLE);
        launcherADCan.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
        // Created once, counting 4 000 ms in 1 000 ms ticks.
        if (counter == null) {
            counter = new TimeCounter(4 * 1000, 1000, launcherDelay, this);
        }
        counter.start();
    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onError(String response) {
        pass();
    }

    @Override
    public void onFailure() {
        pass();
    }

    /**
     * No loading dialog is shown for this request, so there is nothing to hide here.
     */
    @Override
    public void onFinished() {

    }

    /**
     * AD activity pass
     */
    private void pass() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityMain.class);
        startActivity(intent);
        finish();
    }

    /**
     * Launcher pass
     * @param view  view
     */
    @SuppressWarnings("unused")
    public void onPassAd(View view) {
        // Calling onFinish directly runs the same navigation as an expired countdown; onDestroy
        // cancels the timer afterwards.
        if (counter != null) {
            counter.onFinish();
        }
    }

    /**
     * Launcher click
     * @param view  view
     */
    @SuppressWarnings("unused")
    public void onClickAd(View view) {
        // The main screen is started and this one finished first; then the ad page, if there is
        // one, is started after it.
        if (counter != null) {
            counter.onFinish();
        }
        if (!TextUtils.isEmpty(href)) {
            intent = new Intent(this, ActivityWebPage.class);
            intent.putExtra("WEB_TITLE", "广告");
            intent.putExtra("WEB_URL", href);
            startActivity(intent);
        }
    }

    /**
     * 按钮点击
     *
     * @param keyCode   案件码
     * @param keyEvent  案件事件
     * @return          是否处理事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key-down is not passed to the superclass, so the base back handling does not
        // run on this screen.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != request) {
            request.destroy();
            request = null;
        }
        if (null != counter) {
            counter.cancel();
        }
        counter = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Counts down the skip label and, at the end, opens the main screen and finishes the launcher.
     * It reaches the launcher through a weak reference, so the pending timer does not hold the
     * activity.
     */
    private static class TimeCounter extends CountDownTimer {
        private TextView timeCounter;
        private WeakReference<Activity> reference;

        TimeCounter(long millisInFuture, long countDownInterval, TextView timeCounter, Activity activity) {
            super(millisInFuture, countDownInterval);
            this.timeCounter = timeCounter;
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining time: e.g. 2 600 ms left shows 2 s.
            timeCounter.setText(Manipulate.onDealString("跳过广告 ", millisUntilFinished / 1000 + " s"));
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent();
            intent.setClass(reference.get(), ActivityMain.class);
            reference.get().startActivity(intent);
            reference.get().finish();
        }
    }

}
