/*
 * Runs an Alipay payment off the main thread and reports the outcome on the main thread. Callers
 * construct it with an activity and a listener, set the order string with setOrderInfo, then call
 * pay. destroy removes the handler's pending posts and drops both references, so a result that
 * arrives later reaches no listener.
 */
package com.app.android.mingcol.facility.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端给的订单信息交给支付宝 SDK 的 PayTask（在子线程里调用，它会等待支付宝的结果），
 * 结果回到主线程通知 ALiPayResultListener。resultStatus 为 "9000" 表示支付成功。
 */
public class ALiPay {

    private Activity activity;
    private ALiPayResultListener listener;
    private String orderInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ALiPay(Activity activity, ALiPayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void pay() {
        // These copies are taken before the thread starts, so a destroy() during payment cannot
        // null the activity the SDK call uses.
        final Activity payActivity = activity;
        final String info = orderInfo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes in Alipay, which is why it runs on its own
                // thread. The true argument asks the SDK to show its loading indicator.
                Map<String, String> result = new PayTask(payActivity).payV2(info, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, because destroy may have run while the
                        // payment was still open.
                        if (listener == null) {
                            return;
                        }
                        if ("9000".equals(status)) {
                            listener.onALiPaySuccess();
                        } else {
                            // "8000"：支付宝仍在处理，支付结果以服务端为准，可能已经成功
                            listener.onALiPayError("8000".equals(status));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 界面销毁时调用：之后到达的结果不再通知。
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        activity = null;
    }

    public interface ALiPayResultListener {
        void onALiPaySuccess();

        /**
         * The flag is true only when the status was "8000", so the outcome may still turn out to
         * be success.
         */
        void onALiPayError(boolean success);
    }
}
