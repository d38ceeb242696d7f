/*
 * Application entry that initialises xUtils, QbSdk, JPush, the crash ExceptionHandler and
 * StatService lifecycle tracking once per process.
 */
package com.app.android.mingcol.wejoin;

import android.app.Application;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.app.android.mingcol.facility.loghandler.ExceptionHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.stat.StatService;

import org.xutils.x;

public class WeJoin extends Application {

    /**
     * Computed once at class load from the external storage root; for example, /storage/emulated/0
     * gives /storage/emulated/0/WeJoin.
     */
    public static final String WeJoinPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WeJoin";

    @Override
    public void onCreate() {
        super.onCreate();
        initiate();
    }

    private void initiate() {
        x.Ext.init(this);
        QbSdk.preInit(this);
        JPushInterface.init(this);
        ExceptionHandler.getInstance().init();
        StatService.registerActivityLifecycleCallbacks(this);
    }
}
