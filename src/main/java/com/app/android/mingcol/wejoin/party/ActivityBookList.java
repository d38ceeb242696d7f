/*
 * Lists books that match the search filters passed in the launching intent, fetching them from the
 * server page by page into a pull-to-refresh list. onInitView wires the list, refresh and
 * load-more callbacks, then requests page one. A refresh resets page to 1 and a load-more
 * increments it, and both send through onReqStart. The NetworkRequest callbacks merge the JSON
 * result into BOOKS_DATA, copy its size into size (which the adapter reports as its count), and
 * roll page back on failure. Tapping a row opens that book's detail screen with the row's customer
 * image, nickname and distance.
 */
package com.app.android.mingcol.wejoin.party;

import android.os.Bundle;
import android.text.Html;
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
import com.app.android.mingcol.facility.ExitApp;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.BooksBean;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookCheck;
import com.app.android.mingcol.wejoin.part.feedback.ActivityOpinion;
import com.app.android.mingcol.widget.MyCircleImageView;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Map;

import org.xutils.x;

public class ActivityBookList extends ActivityBase implements NetworkRequest.NetworkRequestCallBack {
    @BindView(R.id.bookListRefresh)
    MyCommonRefreshView bookListRefresh;
    @BindView(R.id.bookListList)
    ListView bookListList;
    /**
     * Rows shown by the adapter; a page-one result clears this list and later pages append to it.
     */
    private ArrayList<BooksBean> BOOKS_DATA = new ArrayList<>();
    /**
     * Row count the adapter reports. It is copied from BOOKS_DATA only after a response has been
     * merged, and onSuccess compares it with the new list size to tell whether a later page added
     * rows.
     */
    private int size = 0;

    /**
     * Server page number, starting at 1; it is raised before a load-more request and lowered again
     * if that request fails.
     */
    private int page = 1;

    /**
     * Created on the first request and reused for every later page.
     */
    private NetworkRequest networkRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_list);
        ExitApp.getInstance().onAddActivity(this);
        Manipulate.setColor(this);
        onFitStatusText();
        ButterKnife.bind(this);

        onInitView();
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views; it ends by showing the
     * loading overlay and requesting the first page.
     */
    private void onInitView() {
        bookListList.setAdapter(adapter);
        bookListList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's book id and poster details, with BOOK_SHOW_RELEASE set
                // to false.
                intent.setClass(ActivityBookList.this, ActivityBookCheck.class);
                intent.putExtra("BOOK_ID", BOOKS_DATA.get(position).getBook_id());
                intent.putExtra("BOOK_SHOW_RELEASE", false);
                intent.putExtra("BOOK_RELEASE_PROFILE", BOOKS_DATA.get(position).getCustomer_image());
                intent.putExtra("BOOK_RELEASE_NAME", BOOKS_DATA.get(position).getCustomer_nickname());
                intent.putExtra("BOOK_RELEASE_APART", BOOKS_DATA.get(position).getDistance());
                startActivity(intent);
            }
        });
        bookListRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });

        bookListRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });

        onShowLoading("正在搜索书本");
        onPageOne();
    }

    public void onFeedbackAppend(View v) {
        intent.setClass(this, ActivityOpinion.class);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh path: resetting to page 1 makes onSuccess replace the list rather than
     * append to it.
     */
    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    /**
     * Load-more path. onError and onFailure undo the increment, so if page 3 fails, page goes back
     * to 2 and the next load-more asks for page 3 again.
     */
    private void onLoadMore() {
        page++;
        onReqStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackEndPage in onPause under the same page name.
        StatService.trackBeginPage(this, "书籍列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.trackEndPage(this, "书籍列表页");
    }

    /**
     * Builds the query from the signed base parameters plus location, token, page and the four
     * filter extras from the launching intent; any extra that was not supplied is put as null.
     */
    private void onReqStart() {
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "books");
        map.put("lat", getCurrentLat());
        map.put("lng", getCurrentLng());
        map.put("keyword", getIntent().getStringExtra("BOOK_KEY"));
        map.put("name", getIntent().getStringExtra("BOOK_NAME"));
        map.put("category_level_1", getIntent().getStringExtra("LEVEL_ONE"));
        map.put("category_level_2", getIntent().getStringExtra("LEVEL_TWO"));
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        if (null == networkRequest) {
            networkRequest = new NetworkRequest(this, this);
        }
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String result) {
        // Expects the body to be a JSON array of book objects, each mapped onto BooksBean by Gson.
        JsonArray array = new JsonParser().parse(result).getAsJsonArray();

        Gson gson = new Gson();
        if (page == 1) {
            BOOKS_DATA.clear();
        }
        for (JsonElement one : array) {
            BooksBean books = gson.fromJson(one, BooksBean.class);
            BOOKS_DATA.add(books);
        }

        // Load-more is offered only when the first page returned at least 5 books. For later
        // pages, size still holds the previous count, so the flag says whether this page added
        // rows: 20 before and 20 after gives false.
        if (page == 1) {
            bookListRefresh.setLoadMoreEnable(BOOKS_DATA.size() >= 5);
        } else {
            bookListRefresh.loadMoreComplete(size < BOOKS_DATA.size());
        }

        size = BOOKS_DATA.size();
        adapter.notifyDataSetChanged();

        // Shows the empty state only when no books are held at all.
        if (size == 0) {
            onShowNone();
        } else {
            onHideNone();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExpired() {
        onInfoExpired();
    }

    @Override
    public void onError(String error) {
        // Undoes the load-more increment so the same page is requested next time; page 1 stays as
        // it is.
        if (page > 1) {
            page--;
        }
        showWarming(error);
    }

    @Override
    public void onFailure() {
        if (page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Stops the refresh spinner and hides the overlay shown by onInitView.
        bookListRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly instead of using the default key handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the rows, the adapter and the request object, then unregisters from ExitApp to
        // match the onAddActivity call in onCreate.
        BOOKS_DATA.clear();
        BOOKS_DATA = null;
        adapter = null;

        if (null != networkRequest) {
            networkRequest.destroy();
        }
        networkRequest = null;
        ExitApp.getInstance().onRemoveActivity(this);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns size rather than BOOKS_DATA.size(), so new rows appear only once onSuccess
            // has updated it.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return BOOKS_DATA.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookListHolder holder;
            // On first use a row is inflated and its views are cached in a holder. A recycled row
            // instead has its images and texts cleared before the new values are set.
            if (null == convertView) {
                convertView = LayoutInflater.from(ActivityBookList.this).
                        inflate(R.layout.item_search, parent, false);
                holder = new BookListHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BookListHolder) convertView.getTag();
                holder.onInitView();
            }
            holder.searchName.setText(BOOKS_DATA.get(position).getName());
            // The summary is rendered from HTML markup.
            holder.searchIntroduce.setText(Html.fromHtml(BOOKS_DATA.get(position).getSummary()));
            // The cover goes through the xUtils image loader, and the poster avatar goes through
            // Glide bound to the application context.
            x.image().bind(holder.searchCover, BOOKS_DATA.get(position).getLarge_image());
            Glide.with(x.app()).
                    load(BOOKS_DATA.get(position).getCustomer_image()).
                    into(holder.searchProfile);
            holder.searchProApart.setText(BOOKS_DATA.get(position).getDistance());
            holder.searchPrice.setText(Manipulate.getBookFee(BOOKS_DATA.get(position).getRent_price(), false));
            return convertView;
        }
    };

    /**
     * Caches one row's child views so getView looks them up only when a row is inflated.
     */
    private static class BookListHolder {
        private ImageView searchCover;
        private MyCircleImageView searchProfile;
        private TextView searchProApart;
        private TextView searchName;
        private TextView searchIntroduce;
        private TextView searchPrice;

        BookListHolder(View v) {
            searchCover = v.findViewById(R.id.searchCover);
            searchProfile = v.findViewById(R.id.searchProfile);
            searchProApart = v.findViewById(R.id.searchProApart);
            searchName = v.findViewById(R.id.searchName);
            searchIntroduce = v.findViewById(R.id.searchIntroduce);
            searchPrice = v.findViewById(R.id.searchPrice);
        }

        public void onInitView() {
            // Blanks every view so a recycled row shows nothing from its previous book while the
            // new images load.
            searchCover.setImageDrawable(null);
            searchProfile.setImageDrawable(null);
            searchProApart.setText(null);
            searchName.setText(null);
            searchIntroduce.setText(null);
            searchPrice.setText(null);
        }
    }
}
