/*
 * Handles push broadcasts by their action string, and only an opened notification leads anywhere.
 * For an opened notification, dealMsg parses the extra as JSON and uses its "type" to pick an
 * activity. It fills that activity's extras, mostly the id found under "data", and starts it
 * through the application context. The account preferences are loaded in onReceive before dealMsg
 * runs, because the news case reads the account id from them.
 */
package com.app.android.mingcol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.wejoin.helper.ActivityVoucher;
import com.app.android.mingcol.wejoin.mine.ActivityCoupon;
import com.app.android.mingcol.wejoin.mine.ActivityPoint;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyBorrow;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyLend;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderBorrow;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderLend;
import com.app.android.mingcol.wejoin.part.feedback.ActivityReply;
import com.app.android.mingcol.wejoin.part.wallet.ActivityWallet;
import com.app.android.mingcol.wejoin.party.ActivityWebPage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class WeJoinMessageReceiver extends BroadcastReceiver {

    /**
     * Set again on every onReceive and read only by the news case in dealMsg.
     */
    private SharedPreferences AccountInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read when a push arrives: a declared receiver can be made before WeJoin has set up x.app().
        AccountInfo = context.getSharedPreferences("AccountInfo",Context.MODE_PRIVATE);
        // A switch on a null String throws a NullPointerException, so a missing action must return
        // here first.
        if (intent.getAction() == null) return;
        Bundle bundle = intent.getExtras();
        switch (intent.getAction()) {
            case "cn.jpush.android.intent.REGISTRATION":
                bundle.getString("cn.jpush.android.REGISTRATION_ID");
                break;

            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                // 自定义消息不做处理
                break;

            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                // A notification that has only arrived is logged, not acted on.
                Manipulate.Log("收到了通知=  " + bundle.getString("cn.jpush.android.EXTRA"));
                break;

            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                // The notification's JSON extra is what dealMsg parses.
                dealMsg(context, bundle.getString("cn.jpush.android.EXTRA"));
                break;

            default:
                Manipulate.Log("Unhandled intent - " + intent.getAction());
        }
    }

    private void dealMsg(Context context,String msgInfo){

        Intent intent = new Intent();
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and the
        // start below goes through the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try{

            JSONObject msgObject = new JSONObject(msgInfo);
            // A missing "type" key throws JSONException, so the catch below runs and no page
            // opens.
            switch (msgObject.getString("type")){

                case "points": // 积分变动

                    intent.setClass(context, ActivityPoint.class);
                    intent.putExtra("POINT_TITLE", "我的积分");
                    intent.putExtra("POINT_ACTION", "my_points");
                    break;

                case "multi_coupon": // 多张电子券

                    intent.setClass(context, ActivityCoupon.class);
                    break;

                case "coupon": // 单张电子券

                    intent.setClass(context, ActivityVoucher.class);
                    // Every case that reads data.id throws JSONException when "data" or "id" is
                    // absent, and nothing is started.
                    intent.putExtra("voucherID",msgObject.getJSONObject("data").getString("id"));
                    break;

                case "balance": // 余额变动

                    intent.setClass(context, ActivityWallet.class);
                    break;

                case "news": //  推送新闻

                    intent.setClass(context, ActivityWebPage.class);
                    intent.putExtra("WEB_TITLE","新消息");
                    // Joins the host from Manipulate.getHost, the news path, the message id and
                    // the account id. For id 42 the URL ends in "/cnews/id/42/customer_id/"
                    // followed by the stored account_id, or by nothing if none is stored.
                    intent.putExtra("WEB_URL",Manipulate.getHost("https://www.app-server.example") + "/apis/info_information/cnews/id/"
                            + msgObject.getJSONObject("data").getString("id")
                            + "/customer_id/" + AccountInfo.getString("account_id",""));

                    break;

                case "borrow_appointment": // 图书预约结果

                    intent.setClass(context, ActivityApplyBorrow.class);
                    intent.putExtra("BORROW_ID",msgObject.getJSONObject("data").getString("id"));
                    break;

                case "rent_appointment": // 图书预约结果

                    intent.setClass(context, ActivityApplyLend.class);
                    intent.putExtra("LEND_ID",msgObject.getJSONObject("data").getString("id"));
                    break;

                case "borrow_order": // 图书订单变更通知

                    intent.setClass(context, ActivityOrderBorrow.class);
                    // Only the borrow order case sets isBorrow.
                    intent.putExtra("isBorrow", true);
                    intent.putExtra("ORDER_ID",msgObject.getJSONObject("data").getString("id"));
                    break;

                case "rent_order": // 图书订单变更通知

                    intent.setClass(context, ActivityOrderLend.class);
                    intent.putExtra("ORDER_ID", msgObject.getJSONObject("data").getString("id"));
                    break;

                case "advices": // 意见反馈留言

                    intent.setClass(context, ActivityReply.class);
                    intent.putExtra("Feedback_ID",msgObject.getJSONObject("data").getString("id"));
                    break;

                // Returns before startActivity, so unknown types open nothing.
                default:return; // 未知类型不打开任何页面
            }

            // Reached only when a case matched and every JSON read in it succeeded.
            x.app().startActivity(intent);

        }catch (JSONException e){
            // Parse errors are only printed, and no activity is launched.
            e.printStackTrace();
        }
    }

}
