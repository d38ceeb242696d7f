/*
 * Fetches the launch-ad settings from the server and stores them in the "AppAssets" preferences.
 * It then hands the ad image URL to the xUtils image loader. The request runs asynchronously, so
 * onHandleIntent returns before onSuccess runs. saveFileToSD writes a bitmap as a JPEG into an
 * Advertisement folder under WeJoinPath.
 */
package com.app.android.mingcol.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.app.android.mingcol.wejoin.WeJoin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：获取广告位信息以及广告图片
 */
public class AdvertisementService extends IntentService {

    // 请求广告
    private static final String req = "http://www.app-server.example/apis/api_app?request={%22action%22:%22launch_ad%22}";

    /**
     * The system creates services through a public no-argument constructor, so this one must stay.
     */
    public AdvertisementService() {
        super("com.app.android.mingcol.service.AdvertisementService");
    }

    public AdvertisementService(String name) {
        super("com.app.android.mingcol.service.AdvertisementService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Only onSuccess does any work; errors, cancellation and completion are ignored.
        x.http().get(new RequestParams(req), new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject resultJsonObj = new JSONObject(result);
                    // When "success" is false, the stored settings stay as they were and no image
                    // is requested.
                    if(resultJsonObj.getBoolean("success")){

                        // The outer "data" object carries the "ad" flag, and the nested "data"
                        // object carries the ad fields.
                        JSONObject advertiseJsonObj = resultJsonObj.getJSONObject("data").getJSONObject("data");

                        // Every get call throws JSONException on a missing key. Because apply
                        // comes after all the puts, a missing field leaves the preferences
                        // unchanged and skips the image.
                        SharedPreferences.Editor appAssets = getSharedPreferences("AppAssets", MODE_PRIVATE).edit();
                        appAssets.putBoolean("has_advertise",resultJsonObj.getJSONObject("data").getBoolean("ad"));
                        appAssets.putString("advertise_href",advertiseJsonObj.getString("href"));
                        appAssets.putString("advertise_start_date",advertiseJsonObj.getString("start_date"));
                        appAssets.putString("advertise_end_date",advertiseJsonObj.getString("end_date"));
                        appAssets.putString("advertise_end_date",advertiseJsonObj.getString("end_date"));
                        appAssets.apply();

                        // The image_1 URL is loaded only after the settings have been applied.
                        saveAdvertise(advertiseJsonObj.getString("image_1"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void saveAdvertise(String adUrl){

        x.image().loadFile(adUrl, null, new Callback.CacheCallback<File>() {
            @Override
            public boolean onCache(File result) {
                return false;
            }

            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Creates the folder, including any missing parents, then writes the bitmap to a hidden file,
     * whose name starts with a dot, replacing any earlier copy.
     */
    public void saveFileToSD(Bitmap bitmap){

        OutputStream os = null;
        try {
            File path = new File(WeJoin.WeJoinPath + "/Advertisement");
            // 文件
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, ".advertisement.jpg");

            os = new FileOutputStream(file);

            // Quality 100 is the highest JPEG quality, so the image is compressed as little as
            // possible.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            // Any failure, including a missing folder or a stream error, is only printed.
            e.printStackTrace();
        }
    }
}
