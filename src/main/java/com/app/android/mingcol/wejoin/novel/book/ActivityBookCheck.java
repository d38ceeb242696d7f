/*
 * Shows one book's details, fetched from the server by the BOOK_ID intent extra, and sends the
 * user on to borrowing, commenting, sharing, the photo viewer and the owner's shelf. onCreate
 * binds the views, and onInitView fills the owner header from intent extras, registers the WeChat
 * API and starts the first onLoadData; pull-to-refresh and any return from the comment screen run
 * that same load again. The NetworkRequest callbacks feed onSuccess, which fills the views and
 * stores state that the click handlers read later: the raw response as booksPrice's tag, the owner
 * id as booKsTitle's tag, the picture URLs in BOOK_PICTURE and the share thumbnail in thumb.
 * onFinished ends whichever loading indicator is showing.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.adapter.MyEventCommentAdapter;
import com.app.android.mingcol.facility.util.AppUtils;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.ActivityLogin;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.helper.ActivityWatcher;
import com.app.android.mingcol.wejoin.mine.ActivityBookShelf;
import com.app.android.mingcol.wejoin.mine.ActivityEvaluate;
import com.app.android.mingcol.wejoin.novel.book.appointment.ActivityAppointment;
import com.app.android.mingcol.wejoin.party.ActivityBooksComment;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.MyExpandableTextView;
import com.app.android.mingcol.widget.MyListView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class ActivityBookCheck extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * onInitView uses this one value both to create the API object and to register the app, so
     * both calls get the same id.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @BindView(R.id.booksRefresh) MyCommonRefreshView booksRefresh;
    @BindView(R.id.booksCover) ImageView booksCover;
    @BindView(R.id.booksProfile) MyCircleImageView booksProfile;
    @BindView(R.id.booKsTitle) TextView booKsTitle;
    @BindView(R.id.booksName) TextView booksName;
    @BindView(R.id.booksAuthor) TextView booksAuthor;
    @BindView(R.id.booksPrice) TextView booksPrice;
    @BindView(R.id.booksPublishDate) TextView booksPublishDate;
    @BindView(R.id.booksPublisher) TextView booksPublisher;
    @BindView(R.id.booksDeposit) TextView booksDeposit;
    @BindView(R.id.booksSummary) MyExpandableTextView booksSummary;
    @BindView(R.id.booksHandle) TextView booksHandle;
    @BindView(R.id.booksRelease) LinearLayout booksRelease;
    @BindView(R.id.booksUserName) EmojiconTextView booksUserName;
    @BindView(R.id.booksApart) TextView booksApart;
    @BindView(R.id.booksCommentCan) LinearLayout booksCommentCan;
    @BindView(R.id.booksCommentList)
    MyListView booksCommentList;
    @BindView(R.id.booksCommentNone) TextView booksCommentNone;
    @BindView(R.id.booksComment) LinearLayout booksComment;

    private NetworkRequest networkRequest;
    private MyEventCommentAdapter adapter;
    /**
     * Holds the cover URL first and then the gallery URLs. Each successful load rebuilds it, and
     * it feeds both the photo viewer and the comment screen's cover.
     */
    private ArrayList<String> BOOK_PICTURE = new ArrayList<>();
    /**
     * getBitmap sets this asynchronously after each load, and onBookShare reads it as the share
     * thumbnail. It stays null until the first image arrives.
     */
    private Bitmap thumb = null;
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        // Binding has to follow setContentView so the layout's views exist, and onInitView has to
        // follow binding because it uses the bound fields.
        ButterKnife.bind(this);
        onFitStatusText();
        onInitView();
    }

    private void onInitView(){
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);

        // The owner block shows only when the caller passes BOOK_SHOW_RELEASE as true; a missing
        // extra defaults to hidden.
        booksRelease.setVisibility(getIntent().getBooleanExtra("BOOK_SHOW_RELEASE", false) ? View.VISIBLE : View.GONE);
        Glide.with(getApplicationContext())
                .load(getIntent().getStringExtra("BOOK_RELEASE_PROFILE"))
                .into(booksProfile);
        booksUserName.setText(getIntent().getStringExtra("BOOK_RELEASE_NAME"));
        booksApart.setText(getIntent().getStringExtra("BOOK_RELEASE_APART"));

        booksHandle.setText(R.string.book_immediately_borrow);
        // The button starts with the unavailable-looking background, and onSuccess switches it
        // once the details arrive.
        booksHandle.setBackgroundResource(R.drawable.btn_unable );

        booksRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onLoadData();
            }
        });
        // onHideLoading in onFinished matches this call when the first request ends.
        onShowLoading();
        onLoadData();
    }

    @OnClick(R.id.booksShare)
    public void onBookShare(){
        // When WeChat is not installed, a warning appears instead of a send.
        if(iwxapi.isWXAppInstalled()) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObj.userName = "gh_000000000000";
            // The mini-program path carries the book id: BOOK_ID "42" gives
            // "/pages/packageBooks/pages/book/detail?id=42".
            miniProgramObj.path = "/pages/packageBooks/pages/book/detail?"
                    + "id=" + getIntent().getStringExtra("BOOK_ID");
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = booksName.getText().toString();
            msg.description = "分享书籍《" + booksName.getText().toString() + "》";
            // The thumbnail is the cover bitmap that getBitmap loaded after the last successful
            // response.
            msg.thumbData = AppUtils.bitmapToByteArray(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "miniProgram";
            req.message = msg;
            // WXSceneSession sends the card into a chat conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        } else {
            showWarming("您还未安装微信，暂不支持微信分享哦");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must equal the one in onPause so the stats service can pair the begin and
        // end of the visit.
        StatService.trackBeginPage(this, "书本详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "书本详情页");
    }

    @OnClick(R.id.booksCover)
    public void onBookPhotoCheck(View view){
        // BOOK_PICTURE stays empty until the first successful load, so a tap on the cover before
        // then does nothing.
        if(BOOK_PICTURE.size()>0) {
            intent.setClass(this, ActivityWatcher.class);
            intent.putExtra("WatcherPhotos", BOOK_PICTURE.toArray(new String[0]));
            startActivity(intent);
        }
    }

    @OnClick(R.id.booksComment)
    public void onBookComment(View view){
        if(isNotLogin()){
            onShowToast(R.string.prompt_without_login);
            intent.setClass(this, ActivityLogin.class);
            startActivity(intent);
            return;
        }
        // Only accounts whose account_realname flag is "1" may comment; a missing flag defaults to
        // "0", and those users get the authentication prompt.
        if (AccountInfo.getString("account_realname", "0").equals("1")) {
            intent.setClass(this, ActivityBooksComment.class);
            // Index 0 is the cover URL that onSuccess adds first.
            intent.putExtra("BookCommentCover", BOOK_PICTURE.get(0));
            intent.putExtra("BookCommentBookName", booksName.getText().toString());
            intent.putExtra("BookCommentAuthor", booksAuthor.getText().toString());
            intent.putExtra("BOOK_ID", getIntent().getStringExtra("BOOK_ID"));
            // Starting for a result lets onActivityResult reload once the comment screen closes.
            startActivityForResult(intent, ErrorCode.BOOK_COMMENT);
        } else {
            showAuthentication();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the comment screen triggers a refresh, whatever its resultCode, so a new
        // review shows up in the list.
        if(requestCode==ErrorCode.BOOK_COMMENT) {
            booksRefresh.autoRefresh();
        }
    }

    @OnClick(R.id.booksDeliver)
    public void onBookRelease(View view){
        intent.setClass(this, ActivityBookShelf.class);
        intent.putExtra("isMine", false);
        // booKsTitle's tag holds the customer_id from a response. onSuccess sets it only when that
        // field is present and non-empty, and otherwise leaves the tag as it was.
        intent.putExtra("CUSTOMER_ID", (String) booKsTitle.getTag());
        intent.putExtra("CUSTOMER_APART", "距离：" + getIntent().getStringExtra("BOOK_RELEASE_APART"));
        startActivity(intent);
    }

    @OnClick(R.id.booksCommentAll)
    public void onBookCommentAll(View view){
        intent.setClass(this, ActivityEvaluate.class);
        intent.putExtra("EvaluateAction", "book_reviews");
        intent.putExtra("EvaluateTitle", "全部评论");
        intent.putExtra("EvaluateType", 1);
        intent.putExtra("EvaluateID", getIntent().getStringExtra("BOOK_ID"));
        startActivity(intent);
    }

    @OnClick(R.id.booksHandle)
    public void onBookHandle(){
        // This handler treats an empty account_token as logged out, while onBookComment relies on
        // isNotLogin.
        if (TextUtils.isEmpty(AccountInfo.getString("account_token", ""))) {
            onShowToast(R.string.prompt_without_login);
            intent.setClass(this, ActivityLogin.class);
            startActivity(intent);
        }else if (AccountInfo.getString("account_realname", "0").equals("1")) {
            intent.setClass(this, ActivityAppointment.class);
            // booksPrice's tag holds the full raw JSON of the last book_info response, so the
            // appointment screen gets every field of the book.
            intent.putExtra("AppointmentData", (String) booksPrice.getTag());
            intent.putExtra("BOOK_ID", getIntent().getStringExtra("BOOK_ID"));
            startActivity(intent);
        } else {
            showAuthentication();
        }
    }

    private void onLoadData(){
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "book_info");
        params.put("lat", getCurrentLat());
        params.put("lng", getCurrentLng());
        params.put("token", getToken());
        params.put("id", getIntent().getStringExtra("BOOK_ID"));
        // The request object is created on the first load and reused by later refreshes; onDestroy
        // releases it.
        if(networkRequest==null) networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        try {
            // This runs before parsing, so the button gets the active background even if a later
            // lookup throws.
            booksHandle.setBackgroundResource(R.drawable.btn_primary_frame);
            JSONObject jsonObject = new JSONObject(result);
            booKsTitle.setText("书本详情");
            if(jsonObject.has("customer_id")&&!TextUtils.isEmpty(jsonObject.getString("customer_id"))){
                booKsTitle.setTag(jsonObject.getString("customer_id"));
            }
            booksName.setText(jsonObject.getString("name"));
            booksAuthor.setText(Manipulate.onDealAppend("书籍作者：", jsonObject.getString("author")));
            booksPublishDate.setText(Manipulate.onDealAppend("出版日期：", jsonObject.getString("pubdate")));
            booksPrice.setText(Manipulate.getBookFee(jsonObject.getString("rent_price"), false));
            booksPrice.setTag(result);
            booksPublisher.setText(Manipulate.onDealAppend("出版社：", Manipulate.onFormatFareWithRMB(jsonObject.getString("publisher"))));
            booksDeposit.setText(Manipulate.onDealAppend("借阅押金：", Manipulate.onFormatFareWithRMB(jsonObject.getString("deposit"))));
            // Five line breaks after the summary HTML leave blank space at the end of the
            // expandable text.
            booksSummary.setText(Html.fromHtml(jsonObject.getString("summary") + "<br /><br /><br /><br /><br />"));

            x.image().bind(booksCover, jsonObject.getString("image"));
            // Clearing first keeps refreshes from piling up duplicates: image "a" with images
            // ["b","c"] gives [a, b, c].
            BOOK_PICTURE.clear();
            BOOK_PICTURE.add(jsonObject.getString("image"));
            appendImage(jsonObject.getJSONArray("images"));

            booksComment.setVisibility(View.VISIBLE);
            booksCommentCan.setVisibility(View.VISIBLE);
            // The adapter is built and attached only on the first success; later refreshes just
            // hand it new reviews.
            if (adapter==null) {
                adapter = new MyEventCommentAdapter(this);
                booksCommentList.setFocusable(false);
                booksCommentList.setAdapter(adapter);
            }

            getBitmap(jsonObject.getString("image"));
            adapter.setBookComment(jsonObject.getJSONArray("reviews"));
            // The empty-state text shows only when the adapter reports no reviews.
            booksCommentNone.setVisibility(adapter.isNone() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void appendImage(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++)
            BOOK_PICTURE.add(jsonArray.getString(i));
    }

    // Loads the cover as the share thumbnail, falling back to the app icon
    private void getBitmap(String BOOK_IMAGE) {
        Glide.with(this.getApplicationContext())
                .load(BOOK_IMAGE)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The loaded drawable is cast to BitmapDrawable. A null or recycled bitmap
                        // is replaced with the app icon so a share always has a thumbnail.
                        thumb = ((BitmapDrawable)resource).getBitmap();
                        if(thumb == null||thumb.isRecycled())
                            thumb = BitmapFactory.decodeResource(x.app().getResources(), R.drawable.app_icon);
                    }
                });
    }
    @Override
    public void onExpired() {
        // An expired session is handed to the base activity's handling.
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        // Server-reported errors are shown as a warning with the server's text.
        showWarming(error);
    }

    @Override
    public void onFailure() {
        // A network failure shows the load-failure snackbar.
        onShowSnackBar(true, R.string.prompt_load_failure);
    }

    @Override
    public void onFinished() {
        // Both calls run, so this ends both the first-load spinner and a pull-to-refresh,
        // whichever started the request.
        onHideLoading();
        booksRefresh.refreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down closes the screen at once and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is released and the field cleared so that no callback from it reaches this
        // destroyed screen.
        if(networkRequest!=null) networkRequest.destroy();
        networkRequest = null;
        if(adapter!=null) adapter.onClearRef();
        adapter = null;
        // This undoes the registration made in onCreate.
        ExitApp.getInstance().onRemoveActivity(this);
    }
}
