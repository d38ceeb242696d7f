/*
 * Sends a parameter map to the server as an HTTP POST on a pool thread, parses the JSON reply, and
 * hands one outcome to a callback on the thread that built the object. A call to request() runs
 * the shared runnable on the executor; the worker prepares a Looper and calls onRequest, which
 * calls onNetRequest (with getRequestData for the body) and then posts a SUCCESS, EXPIRED, ERROR
 * or FAILURE message to MyHandler. MyHandler calls onFinished and then the matching callback.
 * addReqParams and setTimeOut should come before request(), because the worker reads params and
 * TIME_OUT when it sends. destroy clears the params and the handler and shuts the pool down, so it
 * comes last.
 */
package com.app.android.mingcol.facility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.android.mingcol.wejoin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class NetworkRequest {

    /**
     * The what codes that request and onRequest post and MyHandler.handleMessage switches on; each
     * path through them posts one code.
     */
    private static final int SUCCESS = 0; // 成功
    private static final int EXPIRED = 1; // 过期
    private static final int ERROR = 2; // 请求错误
    private static final int FAILURE = 3; // 网络错误

    private ExecutorService executor;
    private MyHandler myHandler;
    /**
     * Owned by this object: addReqParams refills it, and the worker thread reads it only when it
     * builds the body.
     */
    private Map<String, Object> params;
    /**
     * Milliseconds, passed only to setConnectTimeout, so the 30000 default is 30 s to connect.
     */
    private int TIME_OUT = 30000;
    /**
     * How long a worker keeps its Looper after the request: a short toast's 2 s on screen, with
     * time to spare for its showing and hiding.
     */
    private static final int TOAST_TIME = 3500;
    public NetworkRequest(Context context, NetworkRequestCallBack networkRequestCallBack) {
        // The Handler is built with no explicit Looper, so it binds to the constructing thread's
        // Looper; build this object on the UI thread (or another Looper thread), and every
        // callback runs there.
        myHandler = new MyHandler(context, networkRequestCallBack);
        // Like a cached pool, but a thread that has run a request ends instead of idling: its Looper
        // has been quit, and a thread can never prepare another one.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * Copies the entries and drops the ones from any earlier call, so later changes to the
     * caller's map don't reach the request; a null argument makes putAll throw.
     */
    public void addReqParams(Map<String, Object> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        this.params.clear();
        this.params.putAll(params);
    }

    /**
     * The worker thread needs a Looper because onRequest shows Toasts off the UI thread. Such a
     * Toast is shown and hidden later, through messages the system posts to that Looper, so it is
     * quit only once a toast would be gone; then loop() returns and the thread ends.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            onRequest();
            // This Handler is created after Looper.prepare, so it posts to this worker's own
            // Looper; quitSafely still runs messages that are due before it, such as a toast's
            // hide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quitSafely();
                }
            }, TOAST_TIME);
            // Blocks until the quit above, so each request keeps its thread for about 3.5 s after
            // the reply has been handled.
            Looper.loop();
        }
    };

    public void request() {
        // If the check fails, no thread starts and both the toast and FAILURE are posted from the
        // caller's thread.
        if (Manipulate.onCheckNetworkAvailable()) {
            // Every call hands the same runnable to the pool; calls that overlap each get their
            // own thread and share params and TIME_OUT.
            executor.execute(runnable);
        } else {
            Toast.makeText(x.app(), R.string.app_network_unavailable, Toast.LENGTH_SHORT).show();
            if (myHandler != null) {
                myHandler.sendEmptyMessage(FAILURE);
            }
        }
    }

    public void setTimeOut(int TIME_OUT) {
        this.TIME_OUT = TIME_OUT;
    }

    /**
     * Turns the reply into one message. "success": true gives SUCCESS with "data". error_code 4
     * gives EXPIRED and 1000 gives ERROR with "error_text". An empty body, unparseable JSON, a
     * missing key or any other code gives FAILURE, codes 1 to 3 after a toast.
     */
    private void onRequest() {
        // Blocks this worker for the whole POST; an empty string means there is no usable reply.
        String respond = onNetRequest(params, TIME_OUT);
        if (!TextUtils.isEmpty(respond)) {
            try {
                JSONObject jsonObject = new JSONObject(respond);
                // getBoolean also takes the strings "true" or "false"; any other value throws
                // JSONException and ends as FAILURE.
                if (jsonObject.getBoolean("success")) {
                    if (myHandler != null) {
                        Bundle bundle = new Bundle();
                        // getString turns a non-string value into text, so a nested "data" object
                        // reaches onSuccess as its JSON text.
                        bundle.putString("DESC", jsonObject.getString("data"));
                        Message message = new Message();
                        message.setData(bundle);
                        message.what = SUCCESS;
                        // The message goes from the worker thread to the handler's thread, where
                        // MyHandler reads "DESC" back.
                        myHandler.sendMessage(message);
                    }
                } else {
                    // getInt also takes numeric strings, so "error_code": "1000" lands in case
                    // 1000 just as 1000 does.
                    switch (jsonObject.getInt("error_code")) {
                        // Codes 1 to 3 show their toast, then end as a FAILURE.
                        case 1:
                            Toast.makeText(x.app(), "请求出错，错误代码0x000001，签名错误，请重试", Toast.LENGTH_SHORT).show();
                            if (myHandler != null) {
                                myHandler.sendEmptyMessage(FAILURE);
                            }
                            break;
                        case 2:
                            Toast.makeText(x.app(), "请求出错，错误代码0x000002，暂留，请重试", Toast.LENGTH_SHORT).show();
                            if (myHandler != null) {
                                myHandler.sendEmptyMessage(FAILURE);
                            }
                            break;
                        case 3:
                            Toast.makeText(x.app(), "请求出错，错误代码0x000003，参数缺失或无效，请重试", Toast.LENGTH_SHORT).show();
                            if (myHandler != null) {
                                myHandler.sendEmptyMessage(FAILURE);
                            }
                            break;
                        case 4:
                            if (myHandler != null) {
                                myHandler.sendEmptyMessage(EXPIRED);
                            }
                            break;
                        case 1000:
                            if (myHandler != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("DESC", jsonObject.getString("error_text"));
                                Message message = new Message();
                                message.setData(bundle);
                                message.what = ERROR;
                                myHandler.sendMessage(message);
                            }
                            break;
                        default:
                            if (myHandler != null) {
                                myHandler.sendEmptyMessage(FAILURE);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(FAILURE);
                }
            }
        } else {
            if (myHandler != null) {
                myHandler.sendEmptyMessage(FAILURE);
            }
        }
    }

    /**
     * Posts "request=<url-encoded JSON>" to the server's api_app URL. Returns "" on any IOException or non-200
     * status, which onRequest reports as FAILURE.
     */
    private static String onNetRequest(Map<String, Object> params, int timeout) {
        BufferedReader reader = null;
        StringBuilder stringBuffer = new StringBuilder();
        HttpURLConnection httpURLConnection = null;
        PrintWriter printWriter = null;
        try {
            URL url = new URL(Manipulate.getHost("https://www.app-server.example") + "/apis/api_app");
            // NO_PROXY bypasses any proxy set on the device.
            httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Accept", "*/*");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            // The body is a single form field, so the form content type fits it.
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            httpURLConnection.connect();
            printWriter = new PrintWriter(httpURLConnection.getOutputStream());
            // The body is ASCII once it is URL-encoded, so the writer's default charset doesn't
            // change it; for example, {"a":1} is sent as request=%7B%22a%22%3A1%7D.
            printWriter.print("request=" + getRequestData(params));
            printWriter.flush();
            // For status 400 and above, getInputStream throws, so the catch below leaves the
            // result empty; the check on the next line also drops other non-200 replies.
            reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                // readLine strips line breaks, which is harmless here because JSON doesn't need
                // whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If reading fails partway, the text read so far is still returned, and onRequest then
        // tries to parse it.
        return stringBuffer.toString();
    }

    private static String getRequestData(Map<String, Object> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so entries whose
            // value is null are not sent.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            // Non-ASCII text becomes UTF-8 percent escapes; for example, 中 becomes %E4%B8%AD.
            return URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception the result is null, and string concatenation then turns the body into
        // request=null.
        return null;
    }

    /**
     * Holds the Context only weakly and the callback strongly; it is a static class, so it keeps
     * no NetworkRequest alive. Once the Context has been collected, messages are dropped without
     * any callback, not even onFinished.
     */
    private static class MyHandler extends Handler {

        final WeakReference<Context> handlerReference;
        final NetworkRequestCallBack networkRequestCallBack;

        MyHandler(Context context, NetworkRequestCallBack networkRequestCallBack) {
            this.networkRequestCallBack = networkRequestCallBack;
            handlerReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (handlerReference.get() != null) {
                switch (msg.what) {
                    case SUCCESS:
                        // In every case onFinished runs before the callback for that outcome.
                        networkRequestCallBack.onFinished();
                        networkRequestCallBack.onSuccess(msg.getData().getString("DESC"));
                        // This also removes any other SUCCESS still queued on this handler, so two
                        // successes queued together give one callback.
                        this.removeMessages(SUCCESS);
                        break;
                    case EXPIRED:
                        networkRequestCallBack.onFinished();
                        networkRequestCallBack.onExpired();
                        this.removeMessages(EXPIRED);
                        break;
                    case ERROR:
                        networkRequestCallBack.onFinished();
                        networkRequestCallBack.onError(msg.getData().getString("DESC"));
                        this.removeMessages(ERROR);
                        break;
                    case FAILURE:
                        networkRequestCallBack.onFinished();
                        networkRequestCallBack.onFailure();
                        this.removeMessages(FAILURE);
                        break;
                }
            }
        }
    }

    /**
     * shutdown does not interrupt a request that is already running; it only stops the pool from
     * taking new ones.
     */
    public void destroy() {
        if (params != null) {
            // 请求参数清空
            params.clear();
        }
        params = null;
        // 线程池关闭
        executor.shutdown();
        if (myHandler != null) {
            // 释放Handler
            myHandler.removeCallbacks(runnable);
            // A null token removes every pending message and callback on this handler.
            myHandler.removeCallbacksAndMessages(null);
        }
        myHandler = null;
        executor = null;
    }

    /**
     * For each outcome, onFinished is called first and then one of the other four methods;
     * onSuccess receives the reply's "data" and onError its "error_text".
     */
    public interface NetworkRequestCallBack {

        void onSuccess(String description);

        void onError(String description);

        void onExpired();

        void onFailure();

        void onFinished();
    }
}
