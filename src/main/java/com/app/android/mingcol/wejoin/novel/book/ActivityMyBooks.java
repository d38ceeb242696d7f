/*
 * Shows a paged list of books in one of two modes, chosen by the boolean extra "isMine", which is
 * treated as true when the extra is absent. In the first mode the list holds the user's own shelf,
 * and tapping a book opens it for editing. In the second mode the list holds another customer's
 * books, each row shows a summary and a red rent price, and tapping a book opens it read-only.
 * Refresh, load-more, a broadcast and a returning edit screen all lead to onReqStart, which sends
 * the current page through one shared NetworkRequest. Its callbacks replace or append rows in
 * myBooks and then publish the new count to the adapter through size.
 */
package com.app.android.mingcol.wejoin.novel.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.base.ActivityBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.MyBooksBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.part.append.ActivityAppend;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

/**
 * 书架列表
 */
public class ActivityMyBooks extends ActivityBase
        implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.myBooksRefresh)
    MyCommonRefreshView myBooksRefresh;
    @BindView(R.id.myBooksList)
    ListView myBooksList;
    @BindView(R.id.myBooksTitle)
    TextView myBooksTitle;
    @BindView(R.id.myBooksAppend)
    ImageView myBooksAppend;

    /**
     * Holds the rows parsed from every page fetched so far; it is cleared only when page 1
     * arrives, so later pages are appended.
     */
    private ArrayList<MyBooksBean> myBooks = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * The count the adapter reports. It lags behind myBooks until onSuccess copies the new length,
     * which lets onSuccess compare the old and new lengths to tell whether a later page added
     * anything.
     */
    private int size = 0;
    /**
     * One-based page sent with each request. It is incremented before a load-more request and
     * decremented again on error or failure, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * Created on the first request and reused for every later one; it is released in onDestroy.
     */
    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_books);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because onInitView uses the bound views.
        onInitView();
    }

    private void onInitView() {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public Object getItem(int position) {
                return myBooks.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyBooksHolder holder;
                // A new row inflates the layout and keeps its holder in the view tag. A recycled
                // row reuses that holder and is blanked first, so no cover or text from the
                // earlier book stays visible while the new one loads.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivityMyBooks.this).inflate(R.layout.item_my_books, parent, false);
                    holder = new MyBooksHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MyBooksHolder) convertView.getTag();
                    holder.onInitView();
                }

                x.image().bind(holder.myBookCover, myBooks.get(position).getImage());

                holder.myBookName.setText(myBooks.get(position).getName());

                // Uses the same flag as the title and click handling. Own books show the author
                // and status; another customer's books reuse the status view for the summary and
                // the author view for the rent price.
                if (getIntent().getBooleanExtra("isMine", true)) {
                    holder.myBookAuthor.setText(
                            Manipulate.onDealString("书本作者：", myBooks.get(position).getAuthor())
                    );
                    holder.setStatus(myBooks.get(position).getStatus());
                } else {
                    holder.myBookStatus.setText(
                            Manipulate.onDealString("简介：", myBooks.get(position).getSummary())
                    );
                    holder.myBookAuthor.setText(Manipulate.formatBookPrice(myBooks.get(position).getRent_price()));
                    holder.myBookAuthor.setTextColor(Color.RED);
                }
                return convertView;
            }
        };

        if (getIntent().getBooleanExtra("isMine", true)) {
            myBooksTitle.setText(R.string.bookshelf_title);
            myBooksAppend.setVisibility(View.VISIBLE);
        } else {
            myBooksAppend.setVisibility(View.GONE);
            myBooksTitle.setText(R.string.bookshelf_his_books);
        }

        myBooksList.setAdapter(adapter);
        // An empty ColorDrawable replaces the list's default pressed highlight.
        myBooksList.setSelector(new ColorDrawable());
        myBooksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Own books open the editor for a result, so that a matching result code reloads
                // page 1. Other books open a view screen, which is given the release profile, name
                // and apart extras copied from this screen's own intent.
                if (getIntent().getBooleanExtra("isMine", true)) {
                    intent.setClass(ActivityMyBooks.this, ActivityBookEdit.class);

                    intent.putExtra("BOOK_ID", myBooks.get(position).getBook_id());
                    intent.putExtra("BOOK_TYPE", 1);
                    startActivityForResult(intent, ErrorCode.EDIT_BOOK);
                } else {
                    intent.setClass(ActivityMyBooks.this, ActivityBookCheck.class);

                    intent.putExtra("BOOK_ID", myBooks.get(position).getBook_id());
                    intent.putExtra("BOOK_SHOW_RELEASE", false);
                    intent.putExtra("BOOK_RELEASE_PROFILE", getIntent().getStringExtra("BOOK_RELEASE_PROFILE"));
                    intent.putExtra("BOOK_RELEASE_NAME", getIntent().getStringExtra("BOOK_RELEASE_NAME"));
                    intent.putExtra("BOOK_RELEASE_APART", getIntent().getStringExtra("BOOK_RELEASE_APART"));
                    startActivity(intent);
                }
            }
        });

        myBooksRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout myRefreshLayout) {
                onPageOne();
            }
        });
        myBooksRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // Lets other screens ask for a reload by broadcasting this action; the receiver is
        // unregistered in onDestroy.
        registerReceiver(
                receiver,
                new IntentFilter(
                        "com.app.we.join.action.ACTION_BOOK_REFRESH"
                )
        );
        // Shows the loading state and fetches page 1; onFinished hides the loading state whatever
        // the outcome.
        onShowLoading();
        onPageOne();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so any returning screen that sets
        // EDIT_BOOK as its result reloads page 1.
        if (resultCode == ErrorCode.EDIT_BOOK)
            onPageOne();
    }

    /**
     * 跳转去添加书本页面
     *
     * @param view
     */
    public void onBookShelfAppend(View view) {
        intent.setClass(this, ActivityAppend.class);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh, broadcasts and edit results all restart from page 1, which makes onSuccess
     * replace the list rather than append to it.
     */
    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        page++;
        onReqStart();
    }

    /**
     * 请求开始
     */
    private void onReqStart() {
        // Starts from SignUtil's base parameters and adds the action. It then adds either the
        // login token for the user's own shelf or the BOOK_ID extra naming whose books to list,
        // and finally the page as a string.
        Map<String, Object> requestParams = SignUtil.getRequestParams();
        if (getIntent().getBooleanExtra("isMine", true)) {
            requestParams.put("action", "books_in_bookcase");
            requestParams.put("token", getToken());
        } else {
            requestParams.put("action", "view_customer_books");
            requestParams.put("id", getIntent().getStringExtra("BOOK_ID"));
        }

        requestParams.put("page", String.valueOf(page));
        if (networkRequest == null)
            networkRequest = new NetworkRequest(this, this);
        networkRequest.addReqParams(requestParams);
        networkRequest.request();
    }

    /**
     * 书架刷新了
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again before reloading; a null action is ignored.
            if (intent.getAction() != null && TextUtils.equals(
                    "com.app.we.join.action.ACTION_BOOK_REFRESH",
                    intent.getAction()
            )) {
                onPageOne();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        StatService.trackBeginPage(this, "我的书本列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "我的书本列表页");
    }

    @Override
    public void onSuccess(String result) {
        // The response body is parsed as a JSON array of book objects, and each element is mapped
        // to a MyBooksBean in order.
        JsonArray jar = new JsonParser().parse(result).getAsJsonArray();
        Gson gson = new Gson();
        if (page == 1)
            myBooks.clear();
        for (JsonElement je : jar) {
            MyBooksBean bean = gson.fromJson(je, MyBooksBean.class);
            myBooks.add(bean);
        }

        // Example: if page 1 returns 4 books, load-more is disabled; 5 or more enables it. On a
        // later page, with size 10 before the call, 3 new books give loadMoreComplete(true), while
        // an empty page gives loadMoreComplete(false).
        if (page == 1)
            myBooksRefresh.setLoadMoreEnable(myBooks.size() >= 5);
        else
            myBooksRefresh.loadMoreComplete(this.size < myBooks.size());

        // The adapter sees the new rows only from this point. If the result is empty, the
        // empty-state view is shown.
        this.size = myBooks.size();
        adapter.notifyDataSetChanged();
        if (size == 0)
            onShowNone();
        else
            onHideNone();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String result) {
        // Undoes the increment made by onLoadMore; page 1 is never decremented below 1.
        if (page > 1)
            page--;
        showWarming(result);
    }

    @Override
    public void onFailure() {
        if (page > 1)
            page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Runs after every outcome, ending both the pull indicator and the initial loading view.
        myBooksRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen on key down and consumes the event; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the list, the adapter and the request, and removes the receiver registered in
        // onInitView. It then drops this screen from the ExitApp registry it joined in onCreate.
        super.onDestroy();
        myBooks.clear();
        myBooks = null;
        adapter = null;
        if (networkRequest != null)
            networkRequest.destroy();
        networkRequest = null;
        unregisterReceiver(receiver);
        ExitApp.getInstance().onRemoveActivity(this);
    }

    /**
     * Caches one row's four views, so getView looks them up only when a row is inflated.
     */
    private static class MyBooksHolder {
        private ImageView myBookCover;
        private TextView myBookName, myBookAuthor, myBookStatus;

        MyBooksHolder(View view) {
            myBookCover = view.findViewById(R.id.myBookCover);
            myBookName = view.findViewById(R.id.myBookName);
            myBookAuthor = view.findViewById(R.id.myBookAuthor);
            myBookStatus = view.findViewById(R.id.myBookStatus);
        }

        /**
         * Codes 1 to 5 map to the labels available, on loan, loan paused, removed by the system
         * and reserved. Any other code leaves the status text unchanged.
         */
        public void setStatus(int status) {
            switch (status) {
                case 1:
                    myBookStatus.setText(Manipulate.onDealString("书本状态：", "可借"));
                    break;
                case 2:
                    myBookStatus.setText(Manipulate.onDealString("书本状态：", "外借中"));
                    break;
                case 3:
                    myBookStatus.setText(Manipulate.onDealString("书本状态：", "暂停外借"));
                    break;
                case 4:
                    myBookStatus.setText(Manipulate.onDealString("书本状态：", "系统下架"));
                    break;
                case 5:
                    myBookStatus.setText(Manipulate.onDealString("书本状态：", "预约中"));
                    break;
                default:
                    break;
            }
        }

        /**
         * Clears the cover and all three texts before a recycled row is refilled.
         */
        public void onInitView() {
            myBookCover.setImageDrawable(null);
            myBookName.setText(null);
            myBookAuthor.setText(null);
            myBookStatus.setText(null);
        }
    }
}
