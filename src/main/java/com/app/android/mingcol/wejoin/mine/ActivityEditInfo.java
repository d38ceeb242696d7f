/*
 * Lets the signed-in user edit their profile. Fields are filled from AccountInfo on create, then
 * edited through text inputs, the gender check boxes, a date picker popup, an education selection
 * screen and an image picker popup, and saved with one network request. When a new avatar was
 * picked, saving runs in two stages: PictureUploadExecutor first uploads the local path, and the
 * returned URL is passed to onSaveUserInfo. Otherwise the request goes out at once with an empty
 * avatar URL. The activity is the callback for the picker, uploader, date picker and request, and
 * onDestroy detaches them.
 */
package com.app.android.mingcol.wejoin.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.network.PictureUploadExecutor;
import com.app.android.mingcol.facility.popup.PopupDateTimePicker;
import com.app.android.mingcol.facility.popup.PopupPicker;
import com.app.android.mingcol.facility.util.PermissionUtils;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivitySelect;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.bumptech.glide.Glide;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * 个人资料编辑
 */

public class ActivityEditInfo extends ActivityBase implements PopupPicker.PicturePickerCallback,
        NetworkRequest.NetworkRequestCallBack, PictureUploadExecutor.PictureUploadCallback,
        PopupDateTimePicker.ResultHandler {

    @BindView(R.id.nameWrapper) TextInputLayout nameWrapper;
    @BindView(R.id.emailWrapper) TextInputLayout emailWrapper;
    @BindView(R.id.introduceWrapper) TextInputLayout introduceWrapper;
    @BindView(R.id.editProfile) MyCircleImageView editProfile;
    @BindView(R.id.editMale) CheckBox editMale;
    @BindView(R.id.editFemale) CheckBox editFemale;
    @BindView(R.id.editName) MyEditText editName;
    @BindView(R.id.editEmail) MyEditText editEmail;
    @BindView(R.id.editIntroduce) MyEditText editIntroduce;
    @BindView(R.id.editBirthday) TextView editBirthday;
    @BindView(R.id.editEducation) TextView editEducation;
    /**
     * Created lazily on the first save and reused for later saves; destroyed and nulled in
     * onDestroy.
     */
    private NetworkRequest networkRequest;
    /**
     * 1 for male, 2 for female; any other stored value stays as loaded until a box is tapped. It
     * is sent as a string in the save request.
     */
    private int gender;
    private PictureUploadExecutor executor;
    private PopupPicker picker;
    private PopupDateTimePicker dateTimePicker;
    /**
     * Local path of an avatar chosen on this screen; when non-empty, onEditCheck uploads it before
     * saving.
     */
    private String newAvatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);//调整状态栏颜色和状态
        onFitStatusText();
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and must precede onInitView, which uses them.
        ButterKnife.bind(this);//注解依赖
        onInitView();
    }

    private void onInitView() {
        nameWrapper.setHint(getResources().getString(R.string.edit_name));
        emailWrapper.setHint(getResources().getString(R.string.edit_email));
        introduceWrapper.setHint(getResources().getString(R.string.edit_introduce_enter));
        editName.setText(AccountInfo.getString("account_nickname", ""));
        editEmail.setText(AccountInfo.getString("account_email", ""));
        editIntroduce.setText(AccountInfo.getString("account_introduce", ""));
        editBirthday.setText(AccountInfo.getString("account_birthday", ""));
        // The education id is kept in the view's tag as a string and sent as the request value,
        // while the text shows its label; both use 0 when nothing is stored.
        editEducation.setTag(String.valueOf(AccountInfo.getInt("account_education", 0)));
        editEducation.setText(Manipulate.onEducation(AccountInfo.getInt("account_education", 0)));
        String profile = AccountInfo.getString("account_profile", "");
        if (TextUtils.isEmpty(profile)) {
            Glide.with(x.app()).load(R.drawable.icon_default_avatar).into(editProfile);
        } else {
            Glide.with(x.app()).load(profile).into(editProfile);
        }
        // Stored values other than 1 or 2 leave both boxes unchecked.
        gender = AccountInfo.getInt("account_gender", 0);
        if (gender == 1) {
            onEditMale(editMale);
        } else if (gender == 2) {
            // onEditFemale ignores its view argument, so passing editMale still checks the female
            // box.
            onEditFemale(editMale);
        }
    }

    public void onEditCheckProfile(View view) {
        // From Android 6.0 permissions are granted at runtime; if the camera check fails, the
        // permissions are requested and this call does not show the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.checkCameraPermission(getApplicationContext())) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
                onShowPicker();
            }
        } else {
            onShowPicker();
        }
    }

    private void onShowPicker() {
        // The picker is built once and reused; its callback is cleared in onDestroy.
        if (picker == null) {
            picker = new PopupPicker(this);
            picker.setPicturePickerCallback(this);
        }
        picker.show();
    }

    public void onEditMale(View view) {
        editMale.setChecked(true);
        editFemale.setChecked(false);
        gender = 1;
    }

    public void onEditFemale(View view) {
        editMale.setChecked(false);
        editFemale.setChecked(true);
        gender = 2;
    }

    public void onEditBirthday(View view) {
        // Drops focus from the three text fields before the popup opens; onEditRootFocus ignores
        // its argument.
        onEditRootFocus(editEmail);
        if (dateTimePicker == null) {
            // The range is bounded by the two literal timestamps, time columns are hidden, the
            // wheels loop, and the picker opens on today's date.
            dateTimePicker = new PopupDateTimePicker(this, this, "1949-01-01 00:00", "2030-01-01 00:00");
            dateTimePicker.showSpecificTime(false);
            dateTimePicker.setIsLoop(true);
        }
        dateTimePicker.show(Manipulate.getToday());
    }

    @Override
    public void handle(String time) {
        // The picked value is shown as it is and later sent unchanged as the birthday parameter.
        editBirthday.setText(time);
    }

    public void onEditEducation(View view) {
        onEditRootFocus(editEmail);
        // Request code SELECT_EDUCATION lets onActivityResult tell this result apart from picker
        // results.
        intent.setClass(this, ActivitySelect.class);
        intent.putExtra("SELECT_TYPE", 1);
        intent.putExtra("SelectTitle", "选择学历");
        startActivityForResult(intent, ErrorCode.SELECT_EDUCATION);
    }

    public void onEditRootFocus(View view) {
        editName.clearFocus();
        editEmail.clearFocus();
        editIntroduce.clearFocus();
    }

    public void onEditCheck(View view) {
        // Nickname is the only required field; the other fields may be sent empty.
        if (TextUtils.isEmpty(editName.getTextEnter())) {
            onShowSnackBar(true, R.string.edit_name_enter);
        } else {
            showLoading("正在保存个人资料", true);
            // With a new avatar, the save request waits for onUploadSuccess, and the loading
            // dialog stays up across both stages.
            if (!TextUtils.isEmpty(newAvatarPath)) {
                if (executor == null) {
                    executor = new PictureUploadExecutor();
                    executor.setPictureUploadCallback(this);
                }
                executor.onAddTask(newAvatarPath);
                executor.onStartTask();
            } else {
                onSaveUserInfo("");
            }
        }
    }

    private void onSaveUserInfo(String url) {
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        // Starts from SignUtil's base parameter map and adds the profile fields; url is empty when
        // no new avatar was chosen, so userface is sent empty.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "customer_info_alter");
        params.put("token", getToken());
        params.put("nickname", editName.getTextEnter());
        params.put("birthday", editBirthday.getText().toString());
        params.put("gender", String.valueOf(gender));
        params.put("email", editEmail.getTextEnter());
        // The tag is a string: either the stored id converted in onInitView or SELECT_ID returned
        // by the selection screen.
        params.put("education", editEducation.getTag());
        params.put("self_introduce", editIntroduce.getTextEnter());
        params.put("userface", url);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        onShowSnackBar(false, R.string.prompt_save_success);
        // Posts an update string on the default EventBus so subscribers can refresh profile data;
        // AccountInfo is not changed here.
        EventBus.getDefault().post("com.app.we.join.action.ACTION_INFO_UPDATE");
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String result) {
        showWarming(result);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_save_failure);
    }

    @Override
    public void onFinished() {
        // Hides the loading dialog opened in onEditCheck once the request has ended, whatever its
        // outcome.
        hideLoading();
    }

    @Override
    public void imagePicker(String picUrl) {
        // Kept until the next save and shown at once as a preview.
        this.newAvatarPath = picUrl;
        Glide.with(getApplicationContext()).load(picUrl).into(editProfile);
        editProfile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadSuccess(ArrayList<String> picInfo) {
        // Only the first returned entry is used; get(0) throws on an empty list.
        onSaveUserInfo(picInfo.get(0));
    }

    @Override
    public void onUploadFailure(String result) {
        // A failed upload ends the flow with no save request, so the dialog is hidden here rather
        // than by onFinished.
        hideLoading();
        showWarming(result);
    }

    @Override
    public void onUploadExpired() {
        hideLoading();
        onInfoExpired();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An education result needs non-null data; every other result, including an education
        // selection that returned null data, goes to the picker.
        if (requestCode == ErrorCode.SELECT_EDUCATION && intent != null) {
            editEducation.setTag(intent.getStringExtra("SELECT_ID"));
            editEducation.setText(intent.getStringExtra("SELECT_NAME"));
        } else {
            if (picker != null) {
                // Forwarded so the picker can handle its own camera or gallery results, which come
                // back through imagePicker.
                picker.pickerResult(requestCode, intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause under the same page name.
        StatService.trackBeginPage(this, "个人信息页面");//页面统计开始
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "个人信息页面");//页面统计结束
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press just finishes the screen, and unsaved edits are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//监控/拦截
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are cleared so the popup and uploader keep no reference back to this activity.
        if (picker != null) {
            picker.setPicturePickerCallback(null);
            picker = null;
        }
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        if (executor != null) {
            executor.setPictureUploadCallback(null);
            executor = null;
        }
        newAvatarPath = null;
        // deleteFile takes no argument, so FileUtils itself decides which files are removed.
        FileUtils.deleteFile();
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
