/*
 * Starts a WeChat payment from a prepay id supplied by the server. The constructor registers the
 * app id with the WeChat API, and pay builds and signs a PayReq and hands it over. The result
 * returns through another activity, so pay itself reports only failure: it broadcasts an error
 * code when WeChat is missing or refuses the request.
 */
package com.app.android.mingcol.facility.payment.wechatpay;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 微信支付：用服务端给的 prepay_id 组成 PayReq 交给微信。结果由微信回到 wxapi.WXPayEntryActivity，
 * 再以广播 ACTION_WE_CHAT_PAY_RESULT（result_code）通知支付界面；微信未安装或拒收请求时，
 * 这里直接以同一广播报告失败。
 */
public class WeChatPay {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
    private static final String PAY_KEY = "YOUR_WECHAT_PAY_KEY";

    private final Context context;
    private final IWXAPI iwxapi;

    public WeChatPay(Context context) {
        this.context = context;
        // The true argument makes the SDK check the WeChat app's signature. registerApp runs here
        // so that it always comes before any sendReq.
        iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }

    public void pay(String prepayId) {
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A random 32-character hex nonce: a UUID's 36 characters minus its four hyphens.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Unix time in whole seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 微信支付的签名：参数按名字排序拼接，末尾加商户密钥，取 MD5 大写
        req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + PAY_KEY).toUpperCase();
        // The check short-circuits, so sendReq is tried only when WeChat is installed. Either
        // failure leads to the same broadcast.
        if (!iwxapi.isWXAppInstalled() || !iwxapi.sendReq(req)) {
            Intent intent = new Intent("com.app.we.join.action.ACTION_WE_CHAT_PAY_RESULT");
            // Limiting the broadcast to this app's package means only this app's receivers get the
            // result.
            intent.setPackage(context.getPackageName());
            // ERR_COMM is the SDK's general error code, so the receiver treats this broadcast like
            // any failed payment.
            intent.putExtra("result_code", BaseResp.ErrCode.ERR_COMM);
            context.sendBroadcast(intent);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes BigInteger read the digest as positive. %032x restores the leading
            // zeros BigInteger drops, always giving 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
