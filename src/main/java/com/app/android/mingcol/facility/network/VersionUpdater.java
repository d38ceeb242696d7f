/*
 * Asks the server whether a newer app version exists and, if so, offers to download it. The
 * constructor reads the installed version name and builds the check_update request. In automatic
 * mode it sends the check at once and stays silent. In manual mode the caller invokes
 * onVersionCompare, which shows a loading dialog and later a toast if the app is already up to
 * date. A positive answer stores the download URL and shows an alert whose confirm button starts
 * VersionUpdateService with that URL. The context is held through a WeakReference, so the updater
 * does not keep it alive.
 */
package com.app.android.mingcol.facility.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.service.VersionUpdateService;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.alert.WeJoinAlert;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VersionUpdater implements Callback.CommonCallback<String> {

    private RequestParams reqParams;

    private WeakReference<Context> reference;

    /**
     * True for a background check, which means no loading dialog and no latest-version toast.
     */
    private boolean Auto;

    private AlertDialog Loading;

    private String updateUrl;

    public VersionUpdater(Context context, boolean autoUpdateCheck) {
        this.Auto = autoUpdateCheck;
        reference = new WeakReference<>(context);
        onGetPackageInfo();
    }

    /**
     * Sends the installed versionName as the version parameter; the request is built once here and
     * reused by every later check.
     */
    private void onGetPackageInfo() {
        try {
            PackageManager manager = reference.get().getPackageManager();
            PackageInfo info = manager.getPackageInfo(reference.get().getPackageName(), 0);
            String version = info.versionName;
            Map<String, Object> map = SignUtil.getRequestParams();
            map.put("action", "check_update");
            map.put("version", version);
            reqParams = new RequestParams(Manipulate.gainReqURL(map));
            if (Auto)
                onVersionCompare();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, the toast appears in both modes and no request is sent.
     */
    public void onVersionCompare() {
        if (Manipulate.onCheckNetworkAvailable()) {
            if (!Auto)
                showLoading();
            x.http().get(reqParams, this);
        } else
            Toast.makeText(x.app(), R.string.app_network_unavailable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        // The loading dialog is closed first, so it goes away whatever the response holds.
        onHideLoading();
        if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                if (response.getBoolean("success")) {
                    // The data value is read as a string and parsed again, which works whether the
                    // server sends it as a nested object or as JSON text.
                    JSONObject object = new JSONObject(response.getString("data"));
                    if (object.getBoolean("update")) {
                        updateUrl = object.getString("url");
                        onShowVersion(object.getString("desc"));
                    } else {
                        // Only a manual check tells the user that no update exists; a false
                        // success flag or malformed JSON shows nothing in either mode.
                        if (!Auto)
                            Toast.makeText(x.app(), "已安装最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A failed request only closes the dialog, and the user gets no message.
        onHideLoading();
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    private void onShowVersion(String versionDesc) {
        WeJoinAlert alert = new WeJoinAlert(reference.get());
        alert.setTitle(reference.get().getResources().getString(R.string.app_version_update));
        alert.setContent(versionDesc);
        alert.setPositiveButton(reference.get().getResources().getString(R.string.app_download_update));
        alert.setNegativeButton(reference.get().getResources().getString(R.string.app_next_time));
        alert.setOnWeJoinAlertClickListener(new WeJoinAlert.WeJoinAlertClickListener() {
            @Override
            public void onOptClick(boolean isConfirm) {
                // Cancel just closes the alert; only confirm starts the download.
                if (isConfirm)
                    onStartDownLoad();
            }
        });
        alert.show();
    }


    private void showLoading() {
        Loading = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        View parent = LayoutInflater.from(reference.get()).inflate(R.layout.popup_loading, null);
        ImageView loadImg = parent.findViewById(R.id.strainLoad);
        TextView title = parent.findViewById(R.id.strainText);
        title.setText("正在检查更新....");
        final AnimationDrawable drawable = (AnimationDrawable) loadImg.getDrawable();
        drawable.start();
        Loading.setCancelable(true);
        Loading.show();
        // The custom view is set after show(), because the dialog lays out its own content when
        // first shown and would replace a view set earlier.
        if (Loading.getWindow() != null)
            Loading.getWindow().setContentView(parent);
        // Stopping the animation on dismiss covers both onHideLoading and the user cancelling,
        // which setCancelable(true) allows.
        Loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                drawable.stop();
            }
        });
    }

    private void onHideLoading() {
        // In automatic mode no dialog is ever created, so Loading stays null.
        if (Loading != null)
            Loading.dismiss();
    }

    private void onStartDownLoad() {
        Toast.makeText(x.app(), "开始下载...", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(reference.get(), VersionUpdateService.class);
        // This is the updateUrl stored by the most recent successful check that offered an update.
        intent.putExtra("downloadUrl", updateUrl);
        reference.get().startService(intent);
    }
}
