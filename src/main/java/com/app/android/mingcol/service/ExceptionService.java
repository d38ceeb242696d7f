/*
 * Uploads a device log to the server. It starts from SignUtil's base parameters and adds the log
 * text and app version from the intent extras, the device model and Android release, and the
 * stored account token. NetworkRequest sends them, with this service as the callback. All
 * callbacks are empty, so the upload's result is never used.
 */
package com.app.android.mingcol.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.util.SignUtil;

import java.util.Map;

import org.xutils.x;

/**
 * 功能：应用异常日志上传
 */
public class ExceptionService extends IntentService implements NetworkRequest.NetworkRequestCallBack {

    public ExceptionService() {
        super("com.app.android.mingcol.service.ExceptionService");
    }

    public ExceptionService(String name) {
        super("com.app.android.mingcol.service.ExceptionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Map<String,Object> reqParams = SignUtil.getRequestParams();
        reqParams.put("action","device_log");
        reqParams.put("log",intent.getStringExtra("deviceLog"));
        // The model and the release are joined by a single comma, with no space.
        reqParams.put("device",Build.MODEL + "," + Build.VERSION.RELEASE);
        reqParams.put("version",intent.getStringExtra("appVersion"));
        // The token is read on the worker thread from the same "AccountInfo" preferences the
        // receiver uses.
        reqParams.put("token",this.onGetClientToken());

        NetworkRequest client = new NetworkRequest(this, this);
        // Parameters must be added before request is called.
        client.addReqParams(reqParams); client.request();
    }

    private String onGetClientToken(){

        SharedPreferences userAccountData = x.app()
                .getSharedPreferences("AccountInfo",Context.MODE_PRIVATE);
        // When no account is stored, an empty token is sent.
        return userAccountData.getString("account_token","");
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onExpired() {

    }
}
