/*
 * Lets the owner edit a lendable book. It loads the book's details, cover, reviews, pictures and
 * status, and the owner can change deposit, rent, category and pictures, then save, delete, or
 * pause and resume lending. Every server call goes through one shared NetworkRequest, and reqIndex
 * tells onSuccess which call finished: 1 loads details, 2 deletes, 3 pauses or resumes, 4 saves.
 * Saving first uploads local pictures through PictureUploadExecutor. Its success callback merges
 * the uploaded paths with the existing server paths before the save request goes out. A successful
 * save or pause reloads the details, and a successful delete closes the screen.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.app.android.mingcol.facility.adapter.MyEventCommentAdapter;
import com.app.android.mingcol.facility.network.PictureUploadExecutor;
import com.app.android.mingcol.facility.util.GlideLoader;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.mine.ActivityEvaluate;
import com.app.android.mingcol.wejoin.party.ActivityClassify;
import com.app.android.mingcol.widget.MyExpandableTextView;
import com.app.android.mingcol.widget.MyGridView;
import com.app.android.mingcol.widget.MyListView;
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
 * reqIndex is overwritten each time a request starts, so every response is read as belonging to
 * the most recently started action.
 */
public class ActivityBookEdit extends ActivityBase implements NetworkRequest.NetworkRequestCallBack, PictureUploadExecutor.PictureUploadCallback {

    @BindView(R.id.editorCover)
    ImageView editorCover;
    @BindView(R.id.editorImage)
    ImageView editorImage;
    /**
     * Besides the book name, this view's tag holds the first-level category id that appendBook
     * sends as category_1.
     */
    @BindView(R.id.editorName)
    TextView editorName;
    @BindView(R.id.appendTitle)
    TextView appendTitle;
    /**
     * Besides the author line, this view's tag holds the server path of the cover image, which is
     * sent back as thumb when saving.
     */
    @BindView(R.id.editorAuthor)
    TextView editorAuthor;
    @BindView(R.id.editorPrice)
    TextView editorPrice;
    @BindView(R.id.editorPublishDate)
    TextView editorPublishDate;
    @BindView(R.id.editorPublisher)
    TextView editorPublisher;
    @BindView(R.id.editorSummary)
    MyExpandableTextView editorSummary;
    @BindView(R.id.editorDeposit)
    MyEditText editorDeposit;
    @BindView(R.id.editorRent)
    MyEditText editorRent;
    /**
     * Its tag holds the second-level category id; a null tag makes editorEdit ask the owner to
     * pick a category first.
     */
    @BindView(R.id.editorType)
    TextView editorType;
    @BindView(R.id.editorCommentList)
    MyListView editorCommentList;
    @BindView(R.id.editorCommentEmpty)
    TextView editorCommentEmpty;
    @BindView(R.id.editorPictures)
    MyGridView editorPictures;
    /**
     * Its tag holds "0" or "1" as set by setStatus, and pauseBook sends it as book_stop_rent.
     */
    @BindView(R.id.editorStop)
    TextView editorStop;
    @BindView(R.id.editorStatus)
    TextView editorStatus;

    /**
     * Holds both server paths, recognised by containing "upload/images", and local file paths
     * picked on the device; the grid shows these plus one trailing add cell.
     */
    private ArrayList<String> picturePath = new ArrayList<>();
    private MyEventCommentAdapter commentAdapter;
    private NetworkRequest networkRequest;
    private PictureUploadExecutor executor;
    /**
     * Routing key for onSuccess, set just before each request starts.
     */
    private int reqIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_edit);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        // Views must be bound before onInitView, because it uses editorPictures straight away.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // adapter is a field initialiser, so it already exists when onCreate runs.
        editorPictures.setAdapter(adapter);
        editorPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell reacts, and its position equals the list size; with 3
                // pictures it sits at position 3, and taps on picture cells are ignored.
                if (position == picturePath.size()) {
                    // Keeps the total at 9 pictures, matching the picker's max count.
                    if (picturePath.size() < 9) {
                        editorImage();
                    } else {
                        onShowSnackBar(true, R.string.deliver_image_max);
                    }
                }
            }
        });
        // The loading view shown here is hidden again in onFinished once the detail request ends.
        onShowLoading();
        initData();
    }

    /**
     * Shows a fixed explanation of how deposits are collected and refunded.
     */
    public void editorHintDeposit(View view) {
        showWarming("当书友跟您申请借书时，Bookly将代为托收图书押金，书友归还图书后， 押金自动退还书友。如您不希望Bookly托收押金，填写0或留空即可");
    }

    public void editorHintRent(View view) {
        showWarming("当书友跟您申请借书时，借阅费用将由您填写的价格按天计算。如您免费提供图书借阅，填写0或留空即可");
    }

    public void editorCommentAll(View view) {
        intent.setClass(this, ActivityEvaluate.class);
        intent.putExtra("EvaluateAction", "book_reviews");
        intent.putExtra("EvaluateTitle", "全部评论");
        intent.putExtra("EvaluateType", 1);
        // Lets the review screen list every review for this book, keyed by the id this screen was
        // opened with.
        intent.putExtra("EvaluateID", getIntent().getStringExtra("BOOK_ID"));
        startActivity(intent);
    }

    public void editorClassify(View view) {
        intent.setClass(this, ActivityClassify.class);
        intent.putExtra("Append", true);
        // The chosen category comes back through the APPEND_CLASSIFY case of onActivityResult.
        startActivityForResult(intent, ErrorCode.APPEND_CLASSIFY);
    }

    /**
     * Passing the current list lets the picker start with those pictures already selected; new
     * choices return through onActivityResult.
     */
    public void editorImage() {
        ImagePicker.getInstance()
                .setTitle("选择照片")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .setMaxCount(9)
                .setImagePaths(picturePath)
                .setImageLoader(new GlideLoader())
                .start(this, ErrorCode.REQUEST_SELECT_IMAGES_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "书本编辑页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "书本编辑页");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ErrorCode.APPEND_CLASSIFY:
                // Only the presence of data is checked here, not resultCode.
                if (data != null) {
                    editorType.setText(Manipulate.onDealString(data.getStringExtra("LEVEL_ONE_NAME") + " - ", data.getStringExtra("LEVEL_TWO_NAME")));
                    // The category ids go onto the two views' tags, where appendBook reads them.
                    editorName.setTag(data.getStringExtra("LEVEL_ONE"));
                    editorType.setTag(data.getStringExtra("LEVEL_TWO"));
                }
                break;
            case ErrorCode.REQUEST_SELECT_IMAGES_CODE:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> paths = data.getStringArrayListExtra("selectItems");
                    for (String path : paths) {
                        // Returned paths are merged, not substituted: duplicates are skipped and
                        // nothing already in the list is removed.
                        if (!picturePath.contains(path)) {
                            picturePath.add(path);
                        }
                    }
                    // Refreshes the grid so the new pictures and the moved add cell appear.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initData() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_detail");
        params.put("id", getIntent().getStringExtra("BOOK_ID"));
        params.put("token", getToken());
        // Created lazily and then reused by every request on this screen; onDestroy releases it.
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        // Must be set before request() so the response is parsed as book details.
        reqIndex = 1;
        networkRequest.request();
    }

    public void editorEdit(View view) {
        // A null tag means no second-level category has been chosen yet.
        if (editorType.getTag() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage(R.string.app_add_classify_hint);
            builder.setPositiveButton(R.string.app_add_classify, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // editorClassify ignores its View argument, so any view will do here.
                    editorClassify(editorSummary);
                }
            });
            builder.setNegativeButton(R.string.app_next_time, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing "next time" saves with the category tags unchanged, possibly null.
                    submitBook();
                }
            });
            builder.show();
        } else {
            submitBook();
        }
    }


    private void submitBook() {
        if (executor == null) {
            executor = new PictureUploadExecutor();
            executor.setPictureUploadCallback(this);
        }
        // Cleared before queuing, so each save builds its tasks from the current picture list
        // only.
        executor.clear();
        // Only local pictures need uploading; server paths contain "upload/images"
        for (String path : picturePath) {
            if (!path.contains("upload/images")) {
                executor.onAddTask(path);
            }
        }
        // The saving dialog is hidden again in onFinished, onUploadFailure or onUploadExpired.
        showLoading("正在保存书籍，请稍候", false);
        // With no local pictures, the book is saved straight away using the server paths.
        // Otherwise the upload runs first, and onUploadSuccess calls appendBook.
        if (executor.isEmptyTask()) {
            appendBook(noNewsAppend());
        } else {
            executor.onStartTask();
        }
    }

    /**
     * Collects only the pictures already on the server, keeping their grid order.
     */
    private JSONArray noNewsAppend() {
        JSONArray array = new JSONArray();
        for (String path : picturePath) {
            if (path.contains("upload/images")) {
                array.put(path);
            }
        }
        return array;
    }

    /**
     * Sends the edited fields with the given picture array; on success, case 4 reloads the
     * details.
     */
    private void appendBook(JSONArray array) {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_alter");
        params.put("id", getIntent().getStringExtra("BOOK_ID"));
        params.put("token", getToken());
        // These tags can be null if the owner skipped the category prompt.
        params.put("category_1", editorName.getTag());
        params.put("category_2", editorType.getTag());
        params.put("deposit", editorDeposit.getTextEnter());
        params.put("rent_price", editorRent.getTextEnter());
        params.put("thumb", editorAuthor.getTag());
        params.put("images", array);
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        reqIndex = 4;
        networkRequest.request();
    }

    public void editorDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("删除书籍");
        builder.setMessage("删除后书友将无法继续借阅该书，若要继续外借，需重新添加该书籍，是否确认删除？");
        builder.setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteBook();
            }
        });
        builder.setNegativeButton(R.string.app_cancel, null);
        builder.show();
    }

    /**
     * The dialog's title and message reuse the button text, so one dialog covers both pausing and
     * resuming.
     */
    public void editorPause(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(editorStop.getText().toString());
        builder.setMessage("确认将该书" + editorStop.getText().toString() + "？");
        builder.setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pauseBook();
            }
        });
        builder.setNegativeButton(R.string.app_cancel, null);
        builder.show();
    }

    /**
     * Sends the tag that setStatus stored for the current status; on success, case 3 reloads the
     * details.
     */
    private void pauseBook() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_stop_rent");
        params.put("id", getIntent().getStringExtra("BOOK_ID"));
        params.put("token", getToken());
        params.put("book_stop_rent", editorStop.getTag());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        reqIndex = 3;
        networkRequest.request();
    }

    /**
     * On success, case 2 shows a toast, sets the result code and finishes.
     */
    private void deleteBook() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_remove");
        params.put("id", getIntent().getStringExtra("BOOK_ID"));
        params.put("token", getToken());
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(params);
        reqIndex = 2;
        networkRequest.request();
    }

    @Override
    public void onSuccess(String json) {
        switch (reqIndex) {
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The tag keeps the server-side image_path for saving, while the image URL
                    // below is only for display.
                    editorAuthor.setTag(jsonObject.getString("image_path"));
                    Glide.with(getApplicationContext()).load(jsonObject.getString("image")).into(editorCover);
                    Glide.with(getApplicationContext()).load(jsonObject.getString("image")).into(editorImage);
                    editorName.setText(jsonObject.getString("name"));
                    appendTitle.setText(jsonObject.getString("name"));
                    editorDeposit.setText(jsonObject.getString("deposit"));
                    editorRent.setText(jsonObject.getString("rent_price"));
                    editorType.setText(Manipulate.onDealString(jsonObject.getString("category_1_name") + " - ", jsonObject.getString("category_2_name")));
                    editorName.setTag(jsonObject.getString("category_1"));
                    editorType.setTag(jsonObject.getString("category_2"));
                    editorAuthor.setText(Manipulate.onDealAppend("书本作者：", jsonObject.getString("author")));
                    editorPrice.setText(Manipulate.onDealAppend("书本售价：", Manipulate.onFormatFareWithRMB(jsonObject.getString("price"))));
                    editorPublishDate.setText(Manipulate.onDealAppend("出版日期：", jsonObject.getString("pubdate")));
                    editorPublisher.setText(Manipulate.onDealAppend("出版社：", jsonObject.getString("publisher")));
                    // Renders the summary as HTML and adds two line breaks after it.
                    editorSummary.setText(Html.fromHtml(jsonObject.getString("summary") + "<br /><br />"));
                    // Created on the first load only; later reloads reuse the adapter and just
                    // replace its reviews.
                    if (commentAdapter == null) {
                        commentAdapter = new MyEventCommentAdapter(this);
                        editorCommentList.setFocusable(false);
                        editorCommentList.setAdapter(commentAdapter);
                    }
                    commentAdapter.setBookComment(jsonObject.getJSONArray("reviews"));
                    // The empty-state label shows only when the adapter reports that it has no
                    // reviews.
                    editorCommentEmpty.setVisibility(commentAdapter.isNone() ? View.VISIBLE : View.GONE);
                    // A reload replaces the whole list with the server's pictures, so any local
                    // pictures that were never saved are dropped.
                    picturePath.clear();
                    JSONArray array = jsonObject.getJSONArray("images");
                    if (array.length() > 0) {
                        for (int index = 0; index < array.length(); index ++) {
                            JSONObject object = array.getJSONObject(index);
                            picturePath.add(object.getString("path"));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    setStatus(jsonObject.getInt("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                // Reports ErrorCode.EDIT_BOOK as the result code to the activity that started this
                // one.
                setResult(ErrorCode.EDIT_BOOK);
                finish();
                break;
            case 3:
                Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
                // Reloads so the status line and the pause/resume button reflect the change.
                initData();
                break;
            case 4:
                Toast.makeText(getApplicationContext(), "编辑成功", Toast.LENGTH_SHORT).show();
                initData();
                break;
        }
    }

    /**
     * Maps the server status code to a label and colour. Only status 1, with button "暂停外借" and tag
     * "0", and status 3, with button "恢复外借" and tag "1", show the toggle button. Unknown codes
     * show a generic label in green.
     */
    private void setStatus(int status) {
        String tips;
        int color;
        // Hidden first so statuses other than 1 and 3 leave the button hidden, even after a
        // reload.
        editorStop.setVisibility(View.GONE);
        switch (status) {
            case 1:
                tips = "可借阅";
                editorStop.setTag("0");
                editorStop.setVisibility(View.VISIBLE);
                editorStop.setText("暂停外借");
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                break;
            case 2:
                tips = "外借中";
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorAppendEnter);
                break;
            case 3:
                tips = "暂停外借";
                editorStop.setTag("1");
                editorStop.setVisibility(View.VISIBLE);
                editorStop.setText("恢复外借");
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorWarming);
                break;
            case 4:
                tips = "系统下架";
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorText);
                break;
            case 5:
                tips = "预约中";
                color = ContextCompat.getColor(getApplicationContext(), R.color.colorUsable);
                break;
            default:
                tips = "状态";
                color = Color.GREEN;
                break;
        }
        String value = "书本状态：" + tips;
        SpannableString tags = new SpannableString(value);
        // Colours only the status word; for "可借阅" the span runs over the last 3 characters, after
        // the 5-character prefix.
        tags.setSpan(new ForegroundColorSpan(color), tags.length() - tips.length(), tags.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editorStatus.setText(tags);
    }

    @Override
    public void onUploadSuccess(ArrayList<String> paths) {
        JSONArray array = noNewsAppend();
        for (String path : paths) {
            array.put(path);
        }
        appendBook(array);
    }

    @Override
    public void onUploadFailure(String message) {
        hideLoading();
        showWarming(message);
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
    public void onError(String msg) {
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        onShowToast(R.string.prompt_submit_failure);
    }

    @Override
    public void onFinished() {
        onHideLoading();
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen at once without saving and without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared request and clears the field so nothing else tries to reuse it.
        if (networkRequest != null) {
            networkRequest.destroy();
            networkRequest = null;
        }
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Cached in each cell's tag so recycled cells skip the view lookups.
     */
    static class ImageHolder {
        @BindView(R.id.deliverItem)
        ImageView deliverItem;
        @BindView(R.id.deliverRemove)
        ImageView deliverRemove;

        ImageHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Feeds the picture grid: one cell per picture, then a final add cell.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Both branches give size + 1: 0 pictures give 1 cell, 3 give 4. The add cell stays
            // even at 9 pictures, where tapping it shows the limit message.
            return picturePath.size() != 0 ? 1 + picturePath.size() : 1;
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
                convertView = LayoutInflater.from(ActivityBookEdit.this).inflate(R.layout.item_deliver, parent, false);
                holder = new ImageHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
                // A recycled cell may still show a previous image or remove button, so both are
                // reset before binding.
                holder.deliverItem.setImageDrawable(null);
                holder.deliverRemove.setVisibility(View.GONE);
            }
            // Positions below the list size are picture cells; the single remaining position is
            // the add cell.
            if (picturePath.size() > 0 && position < picturePath.size()) {
                holder.deliverRemove.setVisibility(View.VISIBLE);
                String path = picturePath.get(position);
                // Uploaded pictures are stored as paths relative to the server root
                if (path.contains("upload/images")) {
                    // Relative server paths get the host and a slash in front; local paths are
                    // loaded as they are.
                    path = Manipulate.getHost("https://www.bookly.example") + "/" + path;
                }
                // Photos are centre-cropped to fill the cell, while the add icon below is fitted
                // without cropping.
                Glide.with(x.app()).setDefaultRequestOptions(reqOption.priority(Priority.HIGH).centerCrop()).load(path).into(holder.deliverItem);
            } else {
                holder.deliverRemove.setVisibility(View.GONE);
                Glide.with(x.app()).setDefaultRequestOptions(reqOption.priority(Priority.HIGH).fitCenter()).load(R.drawable.icon_deliver).into(holder.deliverItem);
            }
            // The listener captures this cell's position. Removing an item shifts later items
            // down, and the refresh rebinds every cell with its new position. The removal is local
            // only and reaches the server on the next save.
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

}
