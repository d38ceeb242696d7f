/*
 * Bottom sheet that shares a web page to a chat session or the timeline through the WeChat open
 * SDK. setShareData builds the message and request from the JSON keys url, image, title and
 * content, and starts a Glide load whose callbacks fill the thumbnail later. onClick sends only
 * once thumb is set, so a tap before that shows a wait toast. Both buttons reuse one request
 * object and only change its scene before sending.
 */
package com.app.android.mingcol.facility.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.wejoin.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressWarnings("unused")
public class PopupShare implements View.OnClickListener {
    private WeakReference<Context> reference;
    /**
     * Supplied by setShareData; while null, taps send nothing.
     */
    private IWXAPI iwxapi;
    private WXMediaMessage message;
    private SendMessageToWX.Req req;
    /**
     * Null until a Glide callback runs, so it also serves as the ready flag for onClick.
     */
    private Bitmap thumb = null;
    private BottomSheetDialog sheetDialog;

    public PopupShare(Context context) {
        this.reference = new WeakReference<>(context);
        this.sheetDialog = new BottomSheetDialog(reference.get());
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(reference.get()).inflate(R.layout.popup_share, null);
        view.findViewById(R.id.shareFriend).setOnClickListener(this);
        view.findViewById(R.id.shareEvent).setOnClickListener(this);
        this.sheetDialog.setContentView(view);
    }

    public void show() {
        this.sheetDialog.show();
    }

    /**
     * Any missing key throws JSONException partway through; req is rebuilt only at the end, so
     * after a throw it still holds the previous request.
     */
    public void setShareData(IWXAPI iwxapi, JSONObject data) throws JSONException {
        this.iwxapi = iwxapi;
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = data.getString("url");
        message = new WXMediaMessage(web);
        // Asynchronous; thumbData is written into message later, and req holds the same message
        // object, so the image still reaches the request.
        getBitmap(data.getString("image"));
        message.title = data.getString("title");
        message.description = data.getString("content");
        req = new SendMessageToWX.Req();
        req.transaction = "webPage";
        req.message = message;
    }

    private void getBitmap(String url) {
        Glide.with(reference.get()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Assumes Glide delivers a BitmapDrawable; a null or recycled bitmap falls back to
                // the app icon.
                thumb = ((BitmapDrawable) resource).getBitmap();
                if (thumb == null || thumb.isRecycled()) {
                    thumb = BitmapFactory.decodeResource(x.app().getResources(), R.drawable.app_icon);
                }
                // The thumbnail bytes come from AppUtils.bitmapToByteArray.
                message.thumbData = AppUtils.bitmapToByteArray(thumb);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // An image that can't be had is shared with the app icon instead.
                thumb = BitmapFactory.decodeResource(x.app().getResources(), R.drawable.app_icon);
                message.thumbData = AppUtils.bitmapToByteArray(thumb);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // thumb is set only in the Glide callbacks. A tap before the image arrives or fails shows
        // a wait toast and leaves the sheet open.
        if (this.thumb != null) {
            switch (v.getId()) {
                case R.id.shareFriend:
                    if (iwxapi != null && req != null) {
                        // Session sends to a chat, and the other button below uses the timeline;
                        // the rest of req is shared.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        iwxapi.sendReq(req);
                    }
                    break;
                case R.id.shareEvent:
                    if (iwxapi != null && req != null) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        iwxapi.sendReq(req);
                    }
                    break;
            }
            // The sheet closes after either button, whether or not a request was sent.
            sheetDialog.dismiss();
        } else
            Toast.makeText(reference.get(), "请等待必要资源加载完成，大概需要2~3秒时间....", Toast.LENGTH_SHORT).show();
    }
}
