/*
 * Turns the WeChat SDK's response to a login or share that was started elsewhere in the app into a
 * broadcast for the app's receivers. onCreate builds the API object and passes it the launching
 * intent, and onNewIntent does the same for intents that reach a running instance; the SDK then
 * calls back into onResp. onResp picks the login or share action from the response type and the
 * code from the error code. The successful-login branch and sendResult both send the broadcast and
 * finish the activity.
 */
package com.app.android.mingcol.wejoin.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK callbacks for login and share. Each result is broadcast inside this app only
 * (LocalBroadcastManager), and then the activity finishes.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI iwxapi;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent
        // instead of the launching one.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response type other than send-message, not only auth, is treated as a login and
        // broadcast under the WX_LOGIN action.
        boolean isShare = baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        String action = isShare ? "com.app.we.join.action.WX_SHARE" : "com.app.we.join.action.WX_LOGIN";
        // Error codes not listed here (send failed, communication error, unsupported, ...) go out as they are.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(getApplicationContext(), "用户取消", Toast.LENGTH_SHORT).show();
                // Receivers get the SDK's cancel code unchanged.
                sendResult(BaseResp.ErrCode.ERR_USER_CANCEL, action);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(getApplicationContext(), "用户拒绝授权", Toast.LENGTH_SHORT).show();
                // a denied authorization is reported to the receivers as -1
                sendResult(-1, action);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful share needs only the code, but a successful login also has to
                // deliver the auth code, so that branch builds its own intent.
                if (isShare) {
                    sendResult(BaseResp.ErrCode.ERR_OK, action);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setPackage(getPackageName());
                    intent.putExtra("WX_RESP_CODE", BaseResp.ErrCode.ERR_OK);
                    // The cast requires a non-share response to be a SendAuth.Resp; its code goes
                    // out under WX_LOGIN_CODE next to WX_RESP_CODE.
                    intent.putExtra("WX_LOGIN_CODE", ((SendAuth.Resp) baseResp).code);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                sendResult(baseResp.errCode, action);
                break;
        }
    }

    /**
     * Broadcasts the code under WX_RESP_CODE inside this app only, then closes the activity.
     */
    private void sendResult(int code, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(getPackageName());
        intent.putExtra("WX_RESP_CODE", code);
        // The local manager reaches only receivers registered with it in this process, not ones
        // registered through Context.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
