/*
 * Lets the user write a feedback entry with a title, a type picked on another screen, body text
 * and an optional picture, and posts it as an advice_post request. onOpinionCheck validates the
 * fields in a fixed order. With a picture attached, it uploads through PictureUploadExecutor and
 * submits from onUploadSuccess; otherwise it submits at once with an empty img value. Pictures
 * come from PicturePicker, pass through ActivityPreview and reach photo_path in onActivityResult,
 * and opinionRemove's visibility marks whether one is attached. A successful post clears the form
 * for another entry.
 */
package com.app.android.mingcol.wejoin.part.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.PicturePicker;
import com.app.android.mingcol.facility.network.PictureUploadExecutor;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityPreview;
import com.app.android.mingcol.wejoin.helper.ActivitySelect;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/******************************
 *
 * 意见反馈
 *
 *******************************/

public class ActivityOpinion extends ActivityBase implements PicturePicker.PickItemClickListener,
        PictureUploadExecutor.PictureUploadCallback, NetworkRequest.NetworkRequestCallBack {

    /**
     * Created on the first tap of the pick control and reused; onDestroy detaches its listener.
     */
    private PicturePicker picker;

    private NetworkRequest networkRequest;
    /**
     * Created on the first submit that has a picture and reused afterwards; it reports back
     * through onUploadSuccess, onUploadFailure and onUploadExpired.
     */
    private PictureUploadExecutor executor;

    @BindView(R.id.opinionTopic)
    MyEditText opinionTopic;
    /**
     * The tag holds the selected type ID and the text holds its name; only the tag is validated
     * and sent.
     */
    @BindView(R.id.opinionType)
    TextView opinionType;
    @BindView(R.id.opinionContent)
    EmojiconEditText opinionContent;
    @BindView(R.id.opinionScreen)
    ImageView opinionScreen;
    /**
     * Shown when a preview result attaches a picture and hidden by onRemovePicture; onOpinionCheck
     * reads its visibility to decide whether to upload.
     */
    @BindView(R.id.opinionRemove)
    ImageView opinionRemove;

    /**
     * Path of the attached picture. Preview results replace it, and removal sets it back to null.
     */
    private String photo_path;
    /**
     * Where the camera writes its photo. onPhotoPath sets it before the camera returns, which case
     * 4 relies on; a cancelled capture leaves photo_path as it was.
     */
    private String camera_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
    }



    /**
     * Checks run in order: title, type tag, then body text. The first empty one shows its
     * snackbar, and nothing is sent.
     */
    public void onOpinionCheck(View view){
        if(TextUtils.isEmpty(opinionTopic.getTextEnter())){
            onShowSnackBar(true, R.string.option_title_enter);
        }else if(opinionType.getTag() == null){
            onShowSnackBar(true, R.string.option_type_enter);
        }else if(TextUtils.isEmpty(opinionContent.getText().toString())){
            onShowSnackBar(true, R.string.option_content_enter);
        }else {
            // With a picture, the loading dialog opens before the upload starts, and the actual
            // post waits for onUploadSuccess.
            if(opinionRemove.getVisibility() == View.VISIBLE){
                if(executor == null){
                    executor = new PictureUploadExecutor();
                    executor.setPictureUploadCallback(this);
                }

                executor.onAddTask(photo_path);

                showLoading("正在提交您的宝贵意见建议", false);

                executor.onStartTask();
            }else {
                showLoading("正在提交您的宝贵意见建议", false);
                // Without a picture, the post goes out at once with an empty string as img.
                onOpinionSubmit("");
            }
        }
    }

    public void onOpinionPick(View view){
        if(picker == null){
            picker = new PicturePicker(this);
            picker.setOnPickItemClickListener(this);
        }

        // The picker offers the picture sources; when the camera is used, it reports the target
        // file through onPhotoPath.
        picker.onShowView();
    }

    @Override
    public void onCheckLarge() {
    }

    public void onCheckPicture(View view){
        // Opens the full-size viewer on the current photo_path.
        intent.setClass(this, ActivityWatcher.class);
        intent.putExtra("WatcherPath", photo_path);
        startActivity(intent);
    }

    public void onOptionTypeSelect(View view){
        intent.setClass(this, ActivitySelect.class);
        // SELECT_TYPE 2 and the title configure ActivitySelect; its answer returns under
        // SELECT_OPTION_TYPE.
        intent.putExtra("SELECT_TYPE", 2);
        intent.putExtra("SelectTitle", "选择反馈类型");
        startActivityForResult(intent, ErrorCode.SELECT_OPTION_TYPE);
    }

    /**
     * The view parameter is not read, so any view can be passed, as onSuccess does.
     */
    public void onRemovePicture(View view){
        opinionScreen.setImageDrawable(null);
        photo_path = null;
        opinionScreen.setVisibility(View.GONE);
        opinionRemove.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "添加意见反馈页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "添加意见反馈页");
    }

    @Override
    public void onPhotoPath(String path) {
        camera_path = path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2: 反馈类型, 3: 相册选图, 4: 拍照, 11: 图片预览结果
        switch (requestCode){
            case ErrorCode.SELECT_OPTION_TYPE:

                // The type result is applied whenever data is present, without checking
                // resultCode.
                if(data != null){
                    opinionType.setTag(data.getStringExtra("SELECT_ID"));
                    opinionType.setText(data.getStringExtra("SELECT_NAME"));
                }

                break;

            case ErrorCode.PICK_FROM_LOCAL:

                // The returned content URI is turned into a file path with getRealPathFromURI
                // before preview; compress is false here, as in the camera case.
                if(resultCode == RESULT_OK){
                    Intent previewIntent = new Intent(this, ActivityPreview.class);
                    previewIntent.putExtra("photoData", getRealPathFromURI(data.getData()));
                    previewIntent.putExtra("requestCode", ErrorCode.PICK_FROM_LOCAL);
                    previewIntent.putExtra("compress", false);
                    startActivityForResult(previewIntent, ErrorCode.PHOTO_PREVIEW);
                }

                break;

            case ErrorCode.PICK_FROM_CAMERA:
                // The camera path comes from camera_path, set earlier by onPhotoPath. It goes to
                // the preview in a Bundle with an empty orientation.
                if(resultCode == RESULT_OK){
                    Intent previewIntent = new Intent(this, ActivityPreview.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("photo_path", camera_path);
                    bundle.putString("orientation", "");

                    previewIntent.putExtra("photoData", bundle);
                    previewIntent.putExtra("requestCode", ErrorCode.PICK_FROM_CAMERA);
                    previewIntent.putExtra("compress", false);

                    startActivityForResult(previewIntent, ErrorCode.PHOTO_PREVIEW);
                }

                break;

            case ErrorCode.PHOTO_PREVIEW:
                // A non-null result must carry a deal_result bundle; its photo_path replaces any
                // earlier picture. Glide loads it with the application context from x.app(), so
                // the load is tied to the application rather than this activity, and the base
                // class's reqOption supplies center-crop.
                if(data != null){
                    Bundle bundle = data.getBundleExtra("deal_result");
                    photo_path = bundle.getString("photo_path");

                    opinionScreen.setVisibility(View.VISIBLE);
                    opinionRemove.setVisibility(View.VISIBLE);
                    Glide.with(x.app()).setDefaultRequestOptions(reqOption.centerCrop()).load(photo_path).into(opinionScreen);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onUploadSuccess(ArrayList<String> imgList) {
        // One path is added per submit, so the first returned entry is sent as img.
        onOpinionSubmit(imgList.get(0));
    }

    @Override
    public void onUploadFailure(String message) {
        // The upload callbacks close the loading dialog themselves; onFinished runs only for the
        // network request, and no request has started at this point.
        hideLoading();
        showWarming(message);
    }

    @Override
    public void onUploadExpired() {
        hideLoading();
        onInfoExpired();
    }

    private void onOpinionSubmit(String path){
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "advice_post");
        params.put("token", getToken());
        // type is the tag object set from SELECT_ID, sent as it is.
        params.put("type", opinionType.getTag());
        params.put("title", opinionTopic.getTextEnter());
        params.put("content", opinionContent.getText().toString());
        params.put("img", path);

        if(networkRequest == null){
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String response) {
        // Clears the title, type and text, and removes the picture, so the next entry starts
        // empty.
        opinionContent.setText(null);
        opinionTopic.setText(null);
        opinionType.setText(null);
        opinionType.setTag(null);
        onRemovePicture(opinionType);
        showWarming("感谢您的宝贵意见，我们会努力做得更好!");
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String response) {
        showWarming(response);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        // Closes the loading dialog opened in onOpinionCheck once the post request ends.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each helper's callback is cleared before its reference is dropped, so the helpers no
        // longer point back at this activity.
        if(executor != null){
            executor.setPictureUploadCallback(null);
        }
        executor = null;

        if(networkRequest != null){
            networkRequest.destroy();
        }
        networkRequest = null;

        if(picker != null){
            picker.setOnPickItemClickListener(null);
        }
        picker = null;

        photo_path = null;

        // FileUtils.deleteFile is called as part of teardown, before the screen is unregistered
        // from ExitApp.
        FileUtils.deleteFile();

        ExitApp.getInstance().onRemoveActivity(this);
    }
}
