/*
 * Stand-in for JPush's JCommonService (a push service whose app SDK is not served): the service
 * the app extends and declares so that JPush can run its work in the app's process. Plain: it
 * does nothing and binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
