/*
 * Receives the WeChat pay result. The API object is created in onCreate and handles the launching
 * intent, or a later one from onNewIntent, and onResp broadcasts a pay response's error code under
 * result_code to this app's package, then finishes.
 */
package com.app.android.mingcol.wejoin.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

	private IWXAPI iwxapi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		iwxapi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Responses of any other type are ignored, and the activity then stays open.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			intent.setAction("com.app.we.join.action.ACTION_WE_CHAT_PAY_RESULT");
			intent.setPackage(getPackageName());
			intent.putExtra("result_code", baseResp.errCode);
			// Unlike the login and share callbacks, this is a Context broadcast, so receivers must
			// be registered through a Context, not LocalBroadcastManager.
			sendBroadcast(intent);
			finish();
		}
	}
}
