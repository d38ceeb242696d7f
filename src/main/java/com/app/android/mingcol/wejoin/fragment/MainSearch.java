/*
 * Shows a pull-to-refresh, pageable list of books near the user, fetched from the server with the
 * "books" action through NetworkRequest. Pull-to-refresh, load-more and a refresh broadcast all
 * set the page field and then call onReqStart. The NetworkRequest callbacks then update page, the
 * shared BookListData list and its shown count size. The adapter reads rows from BookListData but
 * reports size as its count, so new rows appear only once onSuccess has set size. Each inflated
 * row binds its data after a short placeholder animation, and onDestroy cancels those pending
 * binds and releases the request and receiver.
 */
package com.app.android.mingcol.wejoin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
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
import butterknife.OnClick;

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.bean.BooksBean;
import com.app.android.mingcol.facility.util.PlaceHolderHelper;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.ActivityBookCheck;
import com.app.android.mingcol.wejoin.party.ActivityClassify;
import com.app.android.mingcol.wejoin.party.ActivitySearch;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

import org.xutils.x;

public class MainSearch extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Placeholder animator for each inflated row view; its placeholders are cleared when the row
     * is rebound and again in onDestroy.
     */
    private Map<View, Broccoli> HOLDER_MANAGER = new HashMap<>();
    /**
     * Delayed bind task for each inflated row view, kept so it can be cancelled when the view is
     * recycled or the fragment is destroyed.
     */
    private Map<View, Runnable> TASK_MANAGER = new HashMap<>();
    /**
     * Books from every page loaded so far, in response order; emptied only when a page-1 response
     * arrives.
     */
    private ArrayList<BooksBean> BookListData = new ArrayList<>();
    /**
     * Row count the adapter reports; set to the list size after each successful response and
     * compared with the new size to tell whether a load-more added anything.
     */
    private int size = 0;
    /**
     * Page to request next, starting at 1; raised before a load-more and lowered again when that
     * request does not succeed.
     */
    private int page = 1;

    /**
     * Created on the first request and reused for every later page.
     */
    private NetworkRequest networkRequest;

    /**
     * Set once the views are bound, so scrollToTop called before then does nothing instead of
     * touching an unbound list.
     */
    private boolean hasInit = false;

    @BindView(R.id.searchRefresh)
    MyCommonRefreshView searchRefresh;
    @BindView(R.id.searchList)
    ListView searchList;

    @SuppressLint("InflateParams")
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        // Inflated without a parent and attached by setContent; ButterKnife must bind before
        // onInitView uses searchList and searchRefresh.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search, null);
        ButterKnife.bind(this, view);
        setContent(view);
        onInitView();
    }

    private void onInitView() {
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // No header views are added to the list, so the click position indexes
                // BookListData directly.
                if (getActivity() != null) {
                    intent.setClass(getActivity(), ActivityBookCheck.class);
                    intent.putExtra("BOOK_ID", BookListData.get(i).getBook_id());
                    intent.putExtra("BOOK_SHOW_RELEASE", true);
                    intent.putExtra("BOOK_RELEASE_PROFILE", BookListData.get(i).getCustomer_image());
                    intent.putExtra("BOOK_RELEASE_NAME", BookListData.get(i).getCustomer_nickname());
                    intent.putExtra("BOOK_RELEASE_APART", BookListData.get(i).getDistance());
                    startActivity(intent);
                }
            }
        });
        searchRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        searchRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // The loading view stays up until onFinished hides it after the first request ends.
        onShowLoading();
        hasInit = true;
        if (getActivity() != null) {
            // Matched by RefreshReceiver, which reloads from page 1; unregistered in onDestroy.
            getActivity().registerReceiver(RefreshReceiver, new IntentFilter("com.app.we.join.action.ACTION_BOOK_LIST_REFRESH"));
        }
        onPageOne();
    }

    public void scrollToTop() {
        if (hasInit) {
            searchList.smoothScrollToPosition(0);
        }
    }

    private void onPageOne() {
        // Resetting to 1 makes onSuccess replace the list instead of appending to it.
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        // onReqStart reads page, so it has to be raised before the request is built.
        page++;
        onReqStart();
    }

    private void onReqStart() {
        // Signed base parameters plus location, token and page, with page sent as a string.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "books");
        params.put("lat", getCurrentLat());
        params.put("lng", getCurrentLng());
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        if (networkRequest == null) {
            networkRequest = new NetworkRequest(getActivity(), this);
        }
        // Parameters are added to the one shared request object each time before it is sent.
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String data) {
        // Expects the body to be a JSON array; Gson maps each element to a BooksBean.
        JsonArray array = new JsonParser().parse(data).getAsJsonArray();
        Gson gson = new Gson();
        // A page-1 response replaces all earlier pages, while later pages append.
        if (page == 1) {
            BookListData.clear();
        }
        for (JsonElement element : array) {
            BooksBean bean = gson.fromJson(element, BooksBean.class);
            BookListData.add(bean);
        }
        // After page 1, load-more is turned on only when at least 5 books came back, so 3 books
        // leaves it off. After a later page, the flag is true only if the list grew, so 10 books
        // before and 10 after passes false.
        if (page == 1) {
            searchRefresh.setLoadMoreEnable(BookListData.size() >= 5);
        } else {
            searchRefresh.loadMoreComplete(size < BookListData.size());
        }
        // size has to be updated before notifying, because getCount returns it.
        size = BookListData.size();
        adapter.notifyDataSetChanged();
        // An empty result shows the empty view; any rows hide it.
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
    public void onError(String msg) {
        // A failed load-more asks for the same page next time.
        if (page > 1) {
            page--;
        }
        showWarming(msg);
    }

    @Override
    public void onFailure() {
        // Steps page back just as onError does, but reports the failure with a snackbar instead of
        // the server message.
        if (page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Ends both the first-load view and the pull-to-refresh indicator.
        onHideLoading();
        searchRefresh.refreshComplete();
    }

    /**
     * Row views come from item_search, and getCount uses size rather than the list's own size.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return BookListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since rows carry no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row shows animated placeholders first and gets its data 1200 ms later. It gets
            // its tag at once, so a row recycled before its task has run drops that task and is
            // bound to its new position here.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search, parent, false);
                BookListHolder holder = new BookListHolder(convertView);
                convertView.setTag(holder);
                // For a newly inflated view this lookup finds nothing, so a new animator is made
                // and stored.
                Broccoli broccoli = HOLDER_MANAGER.get(convertView);
                if (broccoli == null) {
                    broccoli = new Broccoli();
                    HOLDER_MANAGER.put(convertView, broccoli);
                }
                Broccoli finalBroccoli = broccoli;
                finalBroccoli.removeAllPlaceholders();
                // The four text fields get animated rectangles, the cover a plain rectangle and
                // the profile an oval.
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.searchName));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.searchIntroduce));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.searchProApart));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.searchPrice));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectParameter(holder.searchCover));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getOvalParameter(holder.searchProfile));
                finalBroccoli.show();
                Runnable task = TASK_MANAGER.get(convertView);
                if (task == null) {
                    // Captures this call's position and holder, so when it runs it binds the book
                    // that was at that position.
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // A row left unused after the list shrank binds nothing.
                            if (position >= BookListData.size()) return;
                            finalBroccoli.removeAllPlaceholders();
                            holder.onInitView();
                            // The cover loads through the xUtils image loader, and the profile
                            // loads through Glide with the application context.
                            x.image().bind(holder.searchCover, BookListData.get(position).getLarge_image());
                            Glide.with(x.app())
                                    .load(BookListData.get(position).getCustomer_image())
                                    .into(holder.searchProfile);
                            holder.searchName.setText(BookListData.get(position).getName());
                            holder.searchIntroduce.setText(Html.fromHtml(BookListData.get(position).getSummary()));
                            holder.searchProApart.setText(BookListData.get(position).getDistance());
                            holder.searchPrice.setText(Manipulate.getBookFee(BookListData.get(position).getRent_price(), false));
                        }
                    };
                    TASK_MANAGER.put(convertView, task);
                } else {
                    // An earlier pending post of this view's task is removed so it is queued only
                    // once.
                    convertView.removeCallbacks(task);
                }
                // Runs on the UI thread after 1200 ms unless a recycle or onDestroy removes it
                // first.
                convertView.postDelayed(task, 1200);
            } else {
                // A recycled row skips the placeholder delay: its pending bind is cancelled, its
                // placeholders are cleared, and it is bound to this position at once.
                Runnable task = TASK_MANAGER.get(convertView);
                if (task != null) convertView.removeCallbacks(task);
                // Every view reaching this branch was inflated above, so it already has an
                // animator entry.
                HOLDER_MANAGER.get(convertView).removeAllPlaceholders();
                BookListHolder holder = (BookListHolder) convertView.getTag();
                if (holder != null) {
                    holder.onInitView();
                    x.image().bind(holder.searchCover, BookListData.get(position).getLarge_image());
                    Glide.with(x.app())
                            .load(BookListData.get(position).getCustomer_image())
                            .into(holder.searchProfile);
                    holder.searchName.setText(BookListData.get(position).getName());
                    holder.searchIntroduce.setText(Html.fromHtml(BookListData.get(position).getSummary()));
                    holder.searchProApart.setText(BookListData.get(position).getDistance());
                    holder.searchPrice.setText(Manipulate.getBookFee(BookListData.get(position).getRent_price(), false));
                }
            }
            return convertView;
        }
    };

    /**
     * Caches the six child views of a row so they are looked up once per inflated row, not on
     * every bind.
     */
    private static class BookListHolder {

        private ImageView searchCover;
        private MyCircleImageView searchProfile;
        private TextView searchProApart, searchName, searchIntroduce, searchPrice;

        BookListHolder(View convertView) {
            searchCover = convertView.findViewById(R.id.searchCover);
            searchProfile = convertView.findViewById(R.id.searchProfile);
            searchProApart = convertView.findViewById(R.id.searchProApart);
            searchName = convertView.findViewById(R.id.searchName);
            searchIntroduce = convertView.findViewById(R.id.searchIntroduce);
            searchPrice = convertView.findViewById(R.id.searchPrice);
        }

        /**
         * Clears the four text fields only; both images are replaced by the loaders that follow.
         */
        public void onInitView() {
            searchProApart.setText(null);
            searchName.setText(null);
            searchIntroduce.setText(null);
            searchPrice.setText(null);
        }
    }

    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 only for the refresh action registered in onInitView.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.app.we.join.action.ACTION_BOOK_LIST_REFRESH")) {
                    onPageOne();
                }
            }
        }
    };

    @OnClick(R.id.searchHeaderSearch)
    public void onSearch() {
        if (getActivity() != null) {
            intent.setClass(getActivity(), ActivitySearch.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.searchClassify)
    public void onSearchClassify() {
        if (getActivity() != null) {
            intent.setClass(getActivity(), ActivityClassify.class);
            intent.putExtra("Append", false);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BookListData.clear();
        BookListData = null;
        adapter = null;
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
        if (getActivity() != null) {
            getActivity().unregisterReceiver(RefreshReceiver);
        }
        // Pending delayed binds are removed so none of them runs against the released list.
        for (View view : TASK_MANAGER.keySet()) {
            view.removeCallbacks(TASK_MANAGER.get(view));
        }
        for (Broccoli broccoli : HOLDER_MANAGER.values()) {
            broccoli.removeAllPlaceholders();
        }
        HOLDER_MANAGER.clear();
        TASK_MANAGER.clear();
    }

}
