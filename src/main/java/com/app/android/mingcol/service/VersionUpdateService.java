/*
 * Downloads a new app version to WeJoinPath, naming the file after the last path segment of the
 * "downloadUrl" extra. If notifications are allowed, it shows an ongoing progress notification and
 * updates it as bytes arrive. On success it posts a string event on EventBus and opens the package
 * installer for the file. The notification fields are filled by showProgress and
 * getNotificationBuilder, and read by onLoading and onFinished. They stay null when the permission
 * check fails.
 */
package com.app.android.mingcol.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.WeJoin;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：应用新版本下载
 */
public class VersionUpdateService extends IntentService {

    /**
     * One fixed id lets every notify call update the same notification and onFinished cancel it.
     */
    private int notificationId = 1314;
    /**
     * Still null when showProgress returned early, which makes onLoading skip its updates.
     */
    private Notification notification;
    private RemoteViews remoteViews;
    /**
     * Assigned only in getNotificationBuilder, so onFinished must check it for null.
     */
    private NotificationManager manager;

    public VersionUpdateService() {
        super("com.app.android.mingcol.service.VersionUpdateService");
    }

    public VersionUpdateService(String name) {
        super("com.app.android.mingcol.service.VersionUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String downloadUrl = intent.getStringExtra("downloadUrl");
        // The "downloadUrl" extra must be present, or substring throws. For ".../files/app.apk"
        // the name is "app.apk". With no slash, lastIndexOf gives -1 and the whole string is used.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        File file = new File(WeJoin.WeJoinPath);

        // mkdir creates only the last directory, so WeJoinPath's parent must already exist.
        if(!file.exists()) file.mkdir();

        String target = file.getAbsolutePath() + "/" + fileName;
        RequestParams reqParams = new RequestParams(downloadUrl); // 下载地址
        // The download is saved straight to the target path under WeJoinPath.
        reqParams.setSaveFilePath(target); reqParams.setAutoResume(false);

        x.http().get(reqParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

                showProgress();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

                // 未显示通知时不更新; nor without a known length (total 0 or less)
                if (notification == null || total <= 0) return;

                // 下载进度百分比
                int rate = (int) (100 * (current) / (total));

                // 更新UI
                remoteViews.setTextViewText(R.id.updateProgressT, "已下载" + rate + "%");
                // With total 10,000,000 and current 2,500,000, the rate is 100 × 2,500,000 /
                // 10,000,000 = 25. The product is a long, so large files do not overflow.
                remoteViews.setProgressBar(R.id.updateProgress, 100, rate, false);
                // The notification is posted again because RemoteViews changes show only after a
                // new notify.
                notification.contentView = remoteViews;
                manager.notify(notificationId, notification);
            }

            @Override
            public void onSuccess(File result) {

                // 推送新版本更新完成消息
                EventBus.getDefault().post("com.app.we.join.action.ACTION_PUSH_NEWER_UPDATE");

                // 安装文件
                Intent installIntent =new Intent(Intent.ACTION_VIEW);
                // The start comes from a Service, so a new task is required.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    Uri contentUri = FileProvider.getUriForFile(x.app(), getPackageName() +
                            ".FileProvider", result);
                    // Without the read grant, the installer could not open the content URI.
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.setDataAndType(contentUri,
                            "application/vnd.android.package-archive");

                } else installIntent.setDataAndType(Uri.fromFile(result),
                        "application/vnd.android.package-archive");

                startActivity(installIntent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Runs after either success or error and removes the progress notification.
            @Override
            public void onFinished() {

                //取消通知
                if (manager != null) manager.cancel(notificationId);
            }
        });
    }

    private void showProgress(){

        // Returning here leaves manager, remoteViews and notification unset, so later updates do
        // nothing.
        if(!AppUtils.isOpenPermission(this)) return; // 判断是否打开了通知权限

        NotificationCompat.Builder mBuilder = getNotificationBuilder();
        // The layout must contain the updateProgressT text and the updateProgress bar that
        // onLoading updates.
        remoteViews = new RemoteViews(getPackageName(), R.layout.view_notification);

        // 设置常驻
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(false);
        mBuilder.setCustomContentView(remoteViews);
        mBuilder.setVibrate(new long[]{0});

        notification = mBuilder.build();
        manager.notify(notificationId,notification);
    }

    private NotificationCompat.Builder getNotificationBuilder() {

        // 创建 通知管理
        manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Notifications need a channel from Android O on. The id here must equal the one given to
        // the builder below.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "channel_id";
            String channelName = "channel_name";

            // Low importance posts the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.canShowBadge();
            channel.getGroup();

            // This runs on every download. Creating a channel whose id already exists does not
            // make a second channel.
            manager.createNotificationChannel(channel);
        }

        // The same channel id is passed on older releases too, where the builder does not use it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"channel_id");
        builder.setContentTitle(getString(com.qq.mid.R.string.app_name) + "更新");
        builder.setContentText(getString(R.string.app_update_tip));
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setAutoCancel(false);
        return builder;
    }
}
