/*
 * Lets the user publish a post with a title, body and up to nine pictures. A camera or gallery
 * result goes first to a preview page. Each previewed path is appended to both CheckList and
 * pictureList, and the grid shows them plus a trailing add cell. Submitting checks title and
 * content, uploads any pictures through PictureUploadExecutor, collects the returned URLs into
 * buffer, then sends one social_post request. onSuccess sets ErrorCode.EVENT_RELEASE as the result
 * and closes the page.
 */
package com.app.android.mingcol.wejoin.party;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.FileUtils;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.PicturePicker;
import com.app.android.mingcol.facility.entity.NameIDEntity;
import com.app.android.mingcol.facility.network.PictureUploadExecutor;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityPreview;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.widget.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.xutils.x;

/**
 * 发布动态页
 */
public class ActivityDeliver extends ActivityBase implements PicturePicker.PickItemClickListener,
        PictureUploadExecutor.PictureUploadCallback,
        NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.deliverTitle)
    EditText deliverTitle;
    @BindView(R.id.deliverContent)
    EditText deliverContent;
    @BindView(R.id.deliverPictures)
    MyGridView deliverPictures;

    /**
     * Created the first time the add cell is used and reused afterwards.
     */
    private PicturePicker picker;
    private PictureUploadExecutor executor;
    private NetworkRequest networkRequest;
    /**
     * Camera output path reported by the picker; the PICK_FROM_CAMERA branch hands it to the
     * preview page.
     */
    private String photo_path;
    /**
     * Picked pictures: each entity's id holds the local path and its name a counter value. The
     * grid shows one cell per entry plus the add cell.
     */
    private ArrayList<NameIDEntity> pictureList = new ArrayList<>();
    /**
     * URLs returned by the upload, sent as imgs; set only when an upload succeeds.
     */
    private JSONArray buffer;

    /**
     * Local paths in pick order, kept parallel to pictureList and passed to the full-screen
     * viewer.
     */
    private List<String> CheckList = new ArrayList<>();
    /**
     * Source of entity names; it rises on every accepted preview and is not rewound on removal.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        deliverPictures.setAdapter(adapter);
        deliverPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits at index pictureList.size(); with 3 pictures, positions 0 to 2
                // open the viewer and position 3 adds one.
                if (position == pictureList.size()) {
                    // The picker opens only while fewer than 9 pictures are held.
                    if (pictureList.size() < 9) {
                        onShowPicker();
                    } else {
                        onShowSnackBar(true, R.string.deliver_image_max);
                    }
                } else {
                    intent.setClass(ActivityDeliver.this, ActivityWatcher.class);
                    // The viewer gets all paths and the tapped index, which match because both
                    // lists are appended and removed together.
                    intent.putExtra("WatcherPhotos", CheckList.toArray(new String[0]));
                    intent.putExtra("WatcherIndex", position);
                    startActivity(intent);
                }
            }
        });
    }

    private void onShowPicker() {
        if (picker == null) {
            picker = new PicturePicker(this);
            picker.setOnPickItemClickListener(this);
        }
        picker.onShowView();
    }

    /**
     * 发布动态
     */
    public void onDeliverCheck(View view) {
        // The title is checked first, then the content; each failure shows its hint and returns
        // before anything is uploaded.
        if (TextUtils.isEmpty(deliverTitle.getText().toString())) {     //标题为空
            onShowSnackBar(true, R.string.deliver_topic_hint);
            return;
        }
        if (TextUtils.isEmpty(deliverContent.getText().toString())) {   //内容为空
            onShowSnackBar(true, R.string.deliver_content_hint);
            return;
        }
        // With pictures, the post waits for the upload callback; without any, the request goes out
        // at once.
        if (pictureList.size() > 0) {
            if (executor == null) {
                executor = new PictureUploadExecutor();
                executor.setPictureUploadCallback(this);
            }
            // Queues every local path; the results come back to onUploadSuccess as a URL list.
            for (NameIDEntity entity : pictureList) {
                executor.onAddTask(entity.getId());
            }
            // The loading view is hidden by onUploadFailure, onUploadExpired or onFinished.
            showLoading("正在发布", false);
            executor.onStartTask();
        } else {
            showLoading("正在发布", false);
            onSubmitEvent();
        }
    }

    @Override
    public void onPhotoPath(String photo_path) {
        this.photo_path = photo_path;
    }

    @Override
    public void onUploadSuccess(ArrayList<String> list) {
        // URLs are copied into a JSONArray in the order the executor returned them.
        buffer = new JSONArray();
        for (String url : list) {
            buffer.put(url);
        }
        onSubmitEvent();
    }

    @Override
    public void onUploadFailure(String msg) {
        hideLoading();
        showWarming(msg);
    }

    @Override
    public void onUploadExpired() {
        hideLoading();
        onInfoExpired();
    }

    private void onSubmitEvent() {
        Map<String, Object> requestParams = SignUtil.getRequestParams();
        // Adds the token and the current field text, read again at send time, to the shared signed
        // parameters.
        requestParams.put("action", "social_post");
        requestParams.put("token", getToken());
        requestParams.put("name", deliverTitle.getText().toString());
        requestParams.put("content", deliverContent.getText().toString());
        // imgs is attached only when pictures were picked; by then onUploadSuccess has filled
        // buffer.
        if (pictureList.size() > 0) {
            requestParams.put("imgs", buffer);
        }
        if (networkRequest == null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(requestParams);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        // ErrorCode.EVENT_RELEASE tells the caller a post was published before the page closes.
        onShowToast(R.string.deliver_success);
        setResult(ErrorCode.EVENT_RELEASE);
        finish();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String msg) {
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        onShowSnackBar(true, R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        // Hides the publishing indicator once the post request ends.
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and camera results both go on to the preview page; only the preview result adds
        // a picture.
        switch (requestCode) {
            case ErrorCode.PICK_FROM_LOCAL: //系统图库选择
                if (resultCode == RESULT_OK) {
                    Intent photo = new Intent(this, ActivityPreview.class);
                    // The gallery branch sends photoData as a path string and the camera branch
                    // sends it as a Bundle, each tagged with its own requestCode.
                    photo.putExtra("photoData", getRealPathFromURI(data.getData()));
                    photo.putExtra("requestCode", ErrorCode.PICK_FROM_LOCAL);
                    photo.putExtra("compress", false);
                    startActivityForResult(photo, ErrorCode.PHOTO_PREVIEW);
                }
                break;
            case ErrorCode.PICK_FROM_CAMERA: //相机拍照
                if (resultCode == RESULT_OK) {
                    Intent photo = new Intent(this, ActivityPreview.class);
                    Bundle photoData = new Bundle();
                    photoData.putString("photo_path", photo_path);
                    photoData.putString("orientation", "");
                    photo.putExtra("photoData", photoData);
                    photo.putExtra("requestCode", ErrorCode.PICK_FROM_CAMERA);
                    photo.putExtra("compress", false);
                    startActivityForResult(photo, ErrorCode.PHOTO_PREVIEW);
                }
                break;
            case ErrorCode.PHOTO_PREVIEW:
                // Nothing is added when the preview returns no data.
                if (data != null) {
                    /* 预览页返回处理结果 */
                    CheckList.add(data.getBundleExtra("deal_result").getString("photo_path"));
                    // The same deal_result path goes into CheckList and into the entity id,
                    // keeping the two lists in step.
                    NameIDEntity entity = new NameIDEntity();
                    // The post-increment names pictures 0, 1, 2 and so on.
                    entity.setName(String.valueOf(index++));
                    entity.setId(data.getBundleExtra("deal_result").getString("photo_path"));
                    pictureList.add(entity);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Required by the picker listener; does nothing here.
     */
    @Override
    public void onCheckLarge() {

    }

    /**
     * Caches a grid cell's picture and remove button; ButterKnife fills them when the holder is
     * built.
     */
    static class DeliverHolder {

        @BindView(R.id.deliverItem)
        ImageView deliverItem;
        @BindView(R.id.deliverRemove)
        ImageView deliverRemove;

        DeliverHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One extra cell for the add button, even when pictureList is null; 2 pictures give 3
            // cells.
            return pictureList != null ? pictureList.size() + 1 : 1;  //增加一个加号
        }

        @Override
        public Object getItem(int position) {
            return pictureList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DeliverHolder holder;
            // A new cell is inflated once; a recycled one has its image cleared and its remove
            // button hidden, so it starts blank.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityDeliver.this).inflate(R.layout.item_deliver, parent, false);
                holder = new DeliverHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DeliverHolder) convertView.getTag();
                holder.deliverItem.setImageDrawable(null);
                holder.deliverRemove.setVisibility(View.GONE);
            }
            // Picture cells load the local path center-cropped and show the remove button. The add
            // cell loads the fixed icon fitted inside and keeps the button hidden.
            if (pictureList != null && position < pictureList.size()) {
                holder.deliverRemove.setVisibility(View.VISIBLE);
                Glide.with(x.app())
                        .setDefaultRequestOptions(reqOption.priority(Priority.HIGH).centerCrop())
                        .load(pictureList.get(position).getId())
                        .into(holder.deliverItem);
            } else {
                Glide.with(x.app())
                        .setDefaultRequestOptions(reqOption.priority(Priority.HIGH).fitCenter())
                        .load(R.drawable.icon_deliver)
                        .into(holder.deliverItem);
            }
            // Removes the same index from both lists to keep them parallel, then redraws; position
            // is the one captured when this cell was last bound.
            holder.deliverRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 移除当前选择图片 */
                    CheckList.remove(position);
                    pictureList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page on the down action and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Detaches the executor and picker callbacks before dropping them, so later results no
        // longer reach this activity. It then clears the lists and calls FileUtils.deleteFile.
        super.onDestroy();
        adapter = null;
        if (executor != null) executor.setPictureUploadCallback(null);
        executor = null;
        if (networkRequest != null) networkRequest.destroy();
        networkRequest = null;
        if (picker != null) picker.setOnPickItemClickListener(null);
        picker = null;
        buffer = null;
        photo_path = null;
        pictureList.clear();
        pictureList = null;
        CheckList.clear();
        CheckList = null;
        FileUtils.deleteFile();
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
