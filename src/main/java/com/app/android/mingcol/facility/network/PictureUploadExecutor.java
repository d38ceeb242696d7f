/*
 * Uploads queued local image files to the server one at a time and collects the server path
 * returned for each. Paths are queued with onAddTask and onStartTask posts the first; each
 * successful response in onSuccess adds the returned path and posts the next. After the last file
 * the collected paths go to onUploadSuccess and both lists are cleared. Any failure is reported
 * once through the callback and stops the chain, leaving the queue in place so onStartTask can
 * restart from the first file. setPictureUploadCallback must be called before starting.
 */
package com.app.android.mingcol.facility.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PictureUploadExecutor implements Callback.CommonCallback<String> {

    private PictureUploadCallback pictureUploadCallback;

    /**
     * Queue order is upload order, and index points at the entry currently being posted.
     */
    private ArrayList<String> UploadList = new ArrayList<>();

    private ArrayList<String> SuccessPath = new ArrayList<>();

    private int index = 0;

    private SharedPreferences AccountInfo;

    public PictureUploadExecutor() {
        AccountInfo = x.app().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
    }

    /**
     * Only the queue is emptied; the collected server paths are reset by onStartTask instead.
     */
    public void clear() {
        UploadList.clear();
    }

    public void onAddTask(String path) {
        UploadList.add(path);
    }

    public boolean isEmptyTask() {
        return UploadList.size() == 0;
    }

    /**
     * The queue must hold at least one path, because get(0) throws on an empty list, so check
     * isEmptyTask first. When offline, only a toast is shown and nothing is posted.
     */
    public void onStartTask() {
        if (Manipulate.onCheckNetworkAvailable()) {
            index = 0;
            // drop paths left over from an earlier, interrupted run
            SuccessPath.clear();
            onPostFile(UploadList.get(0));
        } else
            Toast.makeText(x.app(), R.string.app_network_unavailable, Toast.LENGTH_SHORT).show();
    }

    public String getToken() {
        return AccountInfo.getString("account_token", "");
    }

    private void onPostFile(String localPath) {
        File file = new File(localPath);
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "image_upload");
        params.put("token", getToken());
        // The extension keeps its dot, so "photo.jpg" sends ".jpg"; a file name with no dot makes
        // lastIndexOf return -1, and substring then throws.
        params.put("file_ext", file.getName().substring(file.getName().lastIndexOf(".")));
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params) + "&file=" + localPath);
        reqParams.addQueryStringParameter("file", localPath);
        reqParams.setMultipart(true);
        try {
            // The file is sent as a multipart body part under the field name file, streamed from
            // disk.
            reqParams.addBodyParameter("file", new FileInputStream(file), "image/png/jpeg/jpg", file.getName());
            x.http().post(reqParams, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that is gone or can't be opened ends the run, as a failed upload does.
            pictureUploadCallback.onUploadFailure("图片上传失败，请重试");
        }
    }

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.getBoolean("success")) {
                    SuccessPath.add(object.getJSONObject("data").getString("path"));
                    // With three queued paths, index 0 and 1 lead to posting entries 1 and 2; at
                    // index 2 the test 2 > 2 fails, so the run completes.
                    if (UploadList.size() - 1 > index) {
                        index++;
                        onPostFile(UploadList.get(index));
                    } else {
                        pictureUploadCallback.onUploadSuccess(SuccessPath);
                        SuccessPath.clear();
                        UploadList.clear();
                    }
                } else {
                    // Error code 1000 passes the server's error_text to the user, code 4 reports
                    // an expired session through onUploadExpired, and any other code gives the
                    // generic retry message; a missing error_code throws JSONException and ends in
                    // that same message.
                    if (object.getInt("error_code") == 1000)
                        pictureUploadCallback.onUploadFailure(object.getString("error_text"));
                    else if (object.getInt("error_code") == 4)
                        pictureUploadCallback.onUploadExpired();
                    else
                        pictureUploadCallback.onUploadFailure("图片上传失败，请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pictureUploadCallback.onUploadFailure("图片上传失败，请重试");
            }
        } else
            pictureUploadCallback.onUploadFailure("图片上传失败，请重试");
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Network or request errors end the run without moving index or trimming the queue.
        pictureUploadCallback.onUploadFailure("图片上传失败，请重试");
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    public void setPictureUploadCallback(PictureUploadCallback pictureUploadCallback) {
        this.pictureUploadCallback = pictureUploadCallback;
    }

    public interface PictureUploadCallback {
        public void onUploadSuccess(ArrayList<String> fileList);

        public void onUploadFailure(String content);

        public void onUploadExpired();
    }
}
