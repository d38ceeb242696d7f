/*
 * Screen for adding a book, found by ISBN, to the user's shelf with a deposit, a rent, a category
 * and up to nine photos. On start it sends a presearch request and fills the book details from the
 * reply. On submit it may first ask for a category, then uploads any photos and sends the add
 * request with the returned image paths. Both requests share one NetworkRequest, and the isInit
 * flag, set just before each request, tells the callbacks which one answered. Tags on several text
 * views carry the category ids and the cover path into the add request.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.network.PictureUploadExecutor;
import com.app.android.mingcol.facility.util.GlideLoader;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.party.ActivityClassify;
import com.app.android.mingcol.widget.MyExpandableTextView;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.edittext.MyEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.lcw.library.imagepicker.ImagePicker;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Acts as the callback for both the JSON requests and the photo upload executor, so each result
 * handler below is reached from one of the two.
 */
public class ActivityBookAppend extends ActivityBase implements NetworkRequest.NetworkRequestCallBack, PictureUploadExecutor.PictureUploadCallback {

    @BindView(R.id.appendCover)
    ImageView appendCover;
    @BindView(R.id.appendImage)
    ImageView appendImage;
    @BindView(R.id.appendName)
    TextView appendName;
    @BindView(R.id.appendTitle)
    TextView appendTitle;
    @BindView(R.id.appendAuthor)
    TextView appendAuthor;
    @BindView(R.id.appendPrice)
    TextView appendPrice;
    @BindView(R.id.appendPublishDate)
    TextView appendPublishDate;
    @BindView(R.id.appendPublisher)
    TextView appendPublisher;
    @BindView(R.id.appendSummary)
    MyExpandableTextView appendSummary;
    @BindView(R.id.appendDeposit)
    MyEditText appendDeposit;
    @BindView(R.id.appendRent)
    MyEditText appendRent;
    @BindView(R.id.appendType)
    TextView appendType;
    @BindView(R.id.appendPictures)
    MyGridView appendPictures;

    /**
     * Created on the first submit that has photos and reused afterwards; its callback is detached
     * in onDestroy.
     */
    private PictureUploadExecutor executor;
    /**
     * Created lazily and shared by the presearch and the add request.
     */
    private NetworkRequest networkRequest;
    /**
     * Local paths of the chosen photos, in grid order; the grid shows one extra cell after them.
     */
    private ArrayList<String> picturePath = new ArrayList<>();
    /**
     * True while the presearch is the request in flight and false once the add request is sent;
     * onSuccess and onError branch on it.
     */
    private boolean isInit = false;

    /**
     * Grid adapter over picturePath plus one trailing add-photo cell.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The grid always has one more cell than there are photos: 0 photos give 1 cell
            // holding only the add tile, and 3 photos give 4 cells with the add tile at position
            // 3.
            return picturePath.size() == 0 ? 1 : picturePath.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return picturePath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityBookAppend.this).inflate(R.layout.item_deliver, parent, false);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled cell may still show the previous image and delete button, so both are
                // reset before the cell is refilled.
                holder = (ImageHolder) convertView.getTag();
                holder.deliverItem.setImageDrawable(null);
                holder.deliverRemove.setVisibility(View.GONE);
            }
            // Positions below the photo count show that photo, cropped, with a delete button; the
            // last position shows the add icon scaled to fit.
            if (picturePath.size() > 0 && position < picturePath.size()) {
                holder.deliverRemove.setVisibility(View.VISIBLE);
                Glide.with(x.app()).setDefaultRequestOptions(reqOption.priority(Priority.HIGH).centerCrop()).load(picturePath.get(position)).into(holder.deliverItem);
            } else {
                holder.deliverRemove.setVisibility(View.GONE);
                Glide.with(x.app()).setDefaultRequestOptions(reqOption.priority(Priority.HIGH).fitCenter()).load(R.drawable.icon_deliver).into(holder.deliverItem);
            }
            // The listener is set again on each bind so it removes the position this cell now
            // shows; the removal shifts later photos down one cell, and the refresh rebinds them.
            holder.deliverRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picturePath.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    };

    static
    class ImageHolder {
        @BindView(R.id.deliverItem)
        ImageView deliverItem;
        @BindView(R.id.deliverRemove)
        ImageView deliverRemove;

        /**
         * Runs once per inflated cell; after that the holder travels in the view's tag.
         */
        ImageHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_append);
        // This registration is undone in onDestroy.
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // setContentView must run first because binding finds the views in that layout, and
        // binding must come before onInitView, which uses appendPictures.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        appendPictures.setAdapter(adapter);
        appendPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell responds. With 9 photos the picker is not reopened
                // and a limit message is shown instead.
                if (position == picturePath.size()) {
                    if (picturePath.size() < 9) {
                        appendImage();
                    } else {
                        onShowSnackBar(true, R.string.deliver_image_max);
                    }
                }
            }
        });
        // This loading view is hidden in onFinished once the presearch completes.
        onShowLoading();
        initData();
    }

    /**
     * Takes a View so it can serve as a click handler; it shows a fixed explanation of how the
     * deposit is handled and says that 0 or empty means no deposit.
     */
    public void hintDeposit(View view){
        showWarming("当书友跟您申请借书时，We Join将代为托收图书押金，书友归还图书后， 押金自动退还书友。如您不希望We Join托收押金，填写0或留空即可");
    }

    /**
     * Same pattern as hintDeposit: a fixed explanation of the daily rent, where 0 or empty means
     * free lending.
     */
    public void hintRent(View view){
        showWarming("当书友跟您申请借书时，借阅费用将由您填写的价格按天计算。如您免费提供图书借阅，填写0或留空即可");
    }

    /**
     * Opens the category picker with the Append flag, and its answer arrives in onActivityResult
     * under APPEND_CLASSIFY. The view argument is not used.
     */
    public void appendClassify(View view) {
        intent.setClass(this, ActivityClassify.class);
        intent.putExtra("Append", true);
        startActivityForResult(intent, ErrorCode.APPEND_CLASSIFY);
    }

    public void appendImage(){
        // The current paths go to the picker with a cap of 9, and the picker's result replaces the
        // list in onActivityResult.
        ImagePicker.getInstance().setTitle("选择照片").showCamera(true).showImage(true).showVideo(false).setImagePaths(picturePath).setMaxCount(9).setImageLoader(new GlideLoader()).start(this, ErrorCode.REQUEST_SELECT_IMAGES_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each trackBeginPage here is matched by trackEndPage with the same page name in onPause.
        StatService.trackBeginPage(this, "订单支付页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "订单支付页面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ErrorCode.APPEND_CLASSIFY:
                // Without data the previous category is kept. The level-one id goes to
                // appendName's tag and the level-two id to appendType's tag, and appendBook reads
                // both back.
                if (data != null) {
                    appendType.setText(Manipulate.onDealString(data.getStringExtra("LEVEL_ONE_NAME") + " ", data.getStringExtra("LEVEL_TWO_NAME")));
                    appendName.setTag(data.getStringExtra("LEVEL_ONE"));
                    appendType.setTag(data.getStringExtra("LEVEL_TWO"));
                }
                break;
            case ErrorCode.REQUEST_SELECT_IMAGES_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> images = data.getStringArrayListExtra("selectItems");
                    // The returned list is taken as the whole selection, so the old paths are
                    // cleared rather than appended to, which avoids duplicates.
                    picturePath.clear();
                    picturePath.addAll(images);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initData() {
        // SignUtil supplies the base parameters, action selects the presearch, and the isbn comes
        // from the BOOK_ISBN extra.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_presearch");
        params.put("isbn", getIntent().getStringExtra("BOOK_ISBN"));
        params.put("token", getToken());

        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        // isInit must be set before request() so the callbacks treat the reply as the presearch.
        isInit = true;
        networkRequest.request();
    }

    public void appendBook(View view) {
        // appendType's tag is set only by a category result, so null means no category has been
        // chosen. The dialog either opens the picker, without submitting, or submits without a
        // category.
        if (appendType.getTag() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage(R.string.app_add_classify_hint);
            builder.setPositiveButton(R.string.app_add_classify, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // appendSummary is passed only to satisfy the View parameter.
                    appendClassify(appendSummary);
                }
            });
            builder.setNegativeButton(R.string.app_next_time, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitBook();
                }
            });
            builder.show();
        } else {
            submitBook();
        }
    }

    private void submitBook(){
        // With photos, each path is queued and uploaded first, and the add request follows from
        // onUploadSuccess. Without photos, the request is sent at once with an empty image array.
        if (picturePath.size() > 0) {
            if (executor == null) {
                executor = new PictureUploadExecutor();
                executor.setPictureUploadCallback(this);
            }
            for (String path : picturePath)
                executor.onAddTask(path);
            showLoading("正在添加书籍，请稍候", false);
            executor.onStartTask();
        } else {
            showLoading("正在添加书籍", false);
            appendBook(new JSONArray());
        }
    }

    /**
     * Overload of the click handler appendBook(View) that sends the add request. The category tags
     * may be null when the user chose to submit without one.
     */
    private void appendBook(JSONArray img) {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_add_to_bookcase");
        params.put("isbn", getIntent().getStringExtra("BOOK_ISBN"));
        params.put("token", getToken());
        params.put("category_1", appendName.getTag());
        params.put("category_2", appendType.getTag());
        params.put("deposit", appendDeposit.getTextEnter());
        params.put("rent_price", appendRent.getTextEnter());
        // thumb is the image_path that the presearch reply stored on appendAuthor's tag.
        params.put("thumb", appendAuthor.getTag());
        params.put("images", img);

        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        // Cleared so that onSuccess runs the completion branch and onError shows a warning instead
        // of closing the screen.
        isInit = false;
        networkRequest.request();
    }

    @Override
    public void onSuccess(String jsonStr) {
        if (isInit) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getString throws JSONException when a key is missing. The half-filled form is then
                // closed, as after a failed presearch.
                appendAuthor.setTag(jsonObject.getString("image_path"));
                Glide.with(getApplicationContext()).load(jsonObject.getString("image")).into(appendCover);
                Glide.with(getApplicationContext()).load(jsonObject.getString("image")).into(appendImage);
                appendName.setText(jsonObject.getString("name"));
                appendTitle.setText(jsonObject.getString("name"));
                appendAuthor.setText(Manipulate.onDealAppend("书籍作者：", jsonObject.getString("author")));
                appendPrice.setText(Manipulate.onDealAppend("书本售价：", Manipulate.onFormatFareWithRMB(jsonObject.getString("price"))));
                appendPublishDate.setText(Manipulate.onDealAppend("出版日期：", jsonObject.getString("pubdate")));
                appendPublisher.setText(Manipulate.onDealAppend("出版社：", jsonObject.getString("publisher")));
                appendSummary.setText(Html.fromHtml(jsonObject.getString("summary") + "<br /><br />"));
            } catch (JSONException e) {
                e.printStackTrace();
                showFinish(getString(R.string.prompt_load_failure));
            }
        } else {
            // Announces the change with a broadcast of this action, then asks ExitApp to finish
            // the listed screens by class name and closes this one.
            Intent intent = new Intent();
            intent.setAction("com.app.we.join.action.ACTION_BOOK_REFRESH");
            sendBroadcast(intent);
            Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
            ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.part.append.ActivityAppend");
            ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.part.append.ActivityAppendEnter");
            ExitApp.getInstance().onFinishActivity("com.app.android.mingcol.wejoin.part.append.ActivityScanner");
            finish();
        }
    }

    @Override
    public void onUploadSuccess(ArrayList<String> resultPaths) {
        // The uploaded paths go into the images parameter in the order the executor returns them.
        JSONArray images = new JSONArray();
        for (String path : resultPaths) {
            images.put(path);
        }
        appendBook(images);
    }

    @Override
    public void onUploadFailure(String errorMessage) {
        // No add request is sent after a failed upload, so the loading dialog opened by submitBook
        // is hidden here.
        hideLoading();
        showWarming(errorMessage);
    }

    @Override
    public void onUploadExpired() {
        hideLoading();
        onInfoExpired();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String errorMessage) {
        // A failed presearch leaves nothing to add, so the screen closes with the message; a
        // failed add keeps the form open for another try.
        if (isInit)
            showFinish(errorMessage);
        else
            showWarming(errorMessage);
    }

    @Override
    public void onFailure() {
        onShowToast(R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        // Hides both the initial loading view and the submit dialog, since either request may be
        // the one finishing.
        onHideLoading();
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, whatever state the form or an upload is in.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the request and clearing the upload callback means a result that arrives later
        // has no callback on this activity to call.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        if(executor != null) {
            executor.setPictureUploadCallback(null);
            executor = null;
        }
        // Undoes the registration made in onCreate.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
