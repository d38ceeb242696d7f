/*
 * Shows the user's lend records in a pull-to-refresh ListView, fetched page by page over the
 * network, with animated skeleton placeholders on newly inflated rows. The refresh and load-more
 * listeners set page and call onReqStart. onSuccess parses the reply as a JSON array of
 * BorrowEntity objects, replacing the list on page 1 and appending on later pages, then copies the
 * list length into size, which is the count the adapter reports. onError and onFailure give back a
 * load-more page. Two maps keyed by row view hold each row's placeholder manager and delayed bind
 * task, and onDestroy cancels and clears them.
 */
package com.app.android.mingcol.wejoin.fragment.debit;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.app.android.mingcol.base.FragmentBase;
import com.app.android.mingcol.facility.ErrorCode;
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.BorrowEntity;
import com.app.android.mingcol.facility.util.PlaceHolderHelper;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyLend;
import com.app.android.mingcol.widget.refresh.MyCommonRefreshView;
import com.app.android.mingcol.widget.refresh.MyRefreshLayout;
import com.app.android.mingcol.widget.refresh.interfaces.OnRefreshListener;
import com.app.android.mingcol.widget.refresh.loadmore.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.samlss.broccoli.Broccoli;

import org.xutils.x;

public class DebitLend extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {
    /**
     * Holds one Broccoli per row view, filled only when a row is inflated; the reuse branch of
     * getView reads it back without a null check, so every recycled view must come from this
     * adapter.
     */
    private Map<View, Broccoli> HOLDER_MANAGER = new HashMap<>();
    /**
     * Holds the delayed bind task of each row view, kept so that getView's reuse branch and
     * onDestroy can cancel a post still pending.
     */
    private Map<View, Runnable> TASK_MANAGER = new HashMap<>();

    @BindView(R.id.debitRefresh)
    MyCommonRefreshView debitRefresh;
    @BindView(R.id.debitList)
    ListView             debitList;
    private ArrayList<BorrowEntity>    LendData;
    /**
     * size is the row count the adapter reports and is only set from LendData.size() in onSuccess
     * and onResume; page is the 1-based page of the last request.
     */
    private int                        size, page;
    private NetworkRequest             networkRequest;
    private BaseAdapter                adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Uses size instead of LendData.size(), so rows appear only once onSuccess or onResume
            // has synced size and called notifyDataSetChanged.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return LendData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (null == view) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_borrow, parent, false);
                // The holder is stored as the view's tag so that the reuse branch can recover it.
                final LendHolder holder = new LendHolder(view);
                view.setTag(holder);
                Broccoli broccoli = HOLDER_MANAGER.get(view);
                if (null == broccoli) {
                    broccoli = new Broccoli();
                    HOLDER_MANAGER.put(view, broccoli);
                }
                final Broccoli finalBroccoli = broccoli;
                // Cleared before adding so that a Broccoli already in the map does not get each
                // placeholder twice.
                finalBroccoli.removeAllPlaceholders();
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.borrowStatus));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.borrowName));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.borrowDay));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.borrowApplyDay));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.borrowApplyCode));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectParameter(holder.borrowCover));
                finalBroccoli.show();
                Runnable runnable = TASK_MANAGER.get(view);
                if (null == runnable) {
                    // The task captures the position and holder of this first bind, so it always
                    // fills the row that was asked for when the view was inflated.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // A row left in the recycler after the list shrank has no row to show.
                            if (position >= LendData.size()) {
                                return;
                            }
                            finalBroccoli.removeAllPlaceholders();
                            holder.onInitView();
                            holder.borrowStatus.setText(LendData.get(position).getStatus_text());
                            holder.borrowName.setText(LendData.get(position).getName());
                            holder.borrowDay.setText(Manipulate.mosaicString("\u501f\u9605\u5929\u6570\uff1a", LendData.get(position).getDay() + " \u5929"));
                            holder.borrowApplyDay.setText(Manipulate.mosaicString("\u7533\u8bf7\u65e5\u671f\uff1a", LendData.get(position).getDate()));
                            holder.borrowApplyCode.setText(Manipulate.mosaicString("\u8bb0\u5f55\u7f16\u7801\uff1a", LendData.get(position).getCode()));
                            x.image().bind(holder.borrowCover, LendData.get(position).getImage());
                            holder.setStatus(LendData.get(position).getStatus());
                        }
                    };
                    TASK_MANAGER.put(view, runnable);
                } else {
                    // An older post for this view is cancelled so that only one delayed bind is
                    // queued.
                    view.removeCallbacks(runnable);
                }
                // Placeholders stay visible until the delayed bind runs
                view.postDelayed(runnable, 1200L);
            } else {
                // A row whose first delayed bind is still pending is bound here instead: that task
                // is cancelled and the placeholders removed first.
                Runnable runnable = TASK_MANAGER.get(view);
                if (null != runnable) {
                    view.removeCallbacks(runnable);
                }
                // Placeholders are removed before binding so the skeleton animation does not cover
                // the real content.
                HOLDER_MANAGER.get(view).removeAllPlaceholders();
                LendHolder holder = (LendHolder) view.getTag();
                if (null != holder) {
                    // Clearing the fields first keeps the previous row's text and image from
                    // showing while the new image loads.
                    holder.onInitView();
                    holder.borrowStatus.setText(LendData.get(position).getStatus_text());
                    holder.borrowName.setText(LendData.get(position).getName());
                    holder.borrowDay.setText(Manipulate.mosaicString("\u501f\u9605\u5929\u6570\uff1a", LendData.get(position).getDay() + " \u5929"));
                    holder.borrowApplyDay.setText(Manipulate.mosaicString("\u7533\u8bf7\u65e5\u671f\uff1a", LendData.get(position).getDate()));
                    holder.borrowApplyCode.setText(Manipulate.mosaicString("\u8bb0\u5f55\u7f16\u7801\uff1a", LendData.get(position).getCode()));
                    x.image().bind(holder.borrowCover, LendData.get(position).getImage());
                    holder.setStatus(LendData.get(position).getStatus());
                }
            }
            return view;
        }
    };

    /**
     * Starts with no rows and on page 1, so the list is empty until the first reply arrives.
     */
    public DebitLend() {
        LendData = new ArrayList<>();
        size = 0;
        page = 1;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onSetContentView() {
        super.onSetContentView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_debit, null);
        ButterKnife.bind(this, view);
        setContent(view);
        // Must run after ButterKnife.bind, since it uses debitList and debitRefresh.
        onInitView();
    }

    private void onInitView() {
        debitList.setAdapter(adapter);
        debitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != getActivity()) {
                    // The same intent is reused on every click, with its class and LEND_ID extra
                    // set again each time.
                    intent.setClass(getActivity(), ActivityApplyLend.class);
                    intent.putExtra("LEND_ID", LendData.get(position).getId());
                    startActivityForResult(intent, ErrorCode.LEND_DEAL);
                }
            }
        });
        debitRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout refreshLayout) {
                onPageOne();
            }
        });
        debitRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // The first page is loaded only for a logged-in user; otherwise the list stays empty until
        // a refresh.
        if (!isNotLogin()) {
            onShowLoading();
            onPageOne();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a user who logged out meanwhile sees an emptied list and the
        // empty state.
        if (isNotLogin()) {
            LendData.clear();
            size = LendData.size();
            adapter.notifyDataSetChanged();
            onShowNone();
            debitRefresh.refreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload from page 1 happens only when the returned result code equals
        // ErrorCode.LEND_DEAL.
        if (resultCode == ErrorCode.LEND_DEAL) {
            onPageOne();
        }
    }

    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        // Incremented before the request; onError and onFailure take it back if the request does
        // not succeed.
        page++;
        onReqStart();
    }

    private void onReqStart() {
        // Each request sends action, token and page, with page sent as a string.
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "appointment_rent");
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        // Created once and reused, with fresh parameters added on every call.
        if (null == networkRequest) {
            networkRequest = new NetworkRequest(getActivity(), this);
        }
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String data) {
        JsonParser parser = new JsonParser();
        // The reply must be a JSON array; any other shape makes getAsJsonArray throw.
        JsonArray array = parser.parse(data).getAsJsonArray();
        Gson gson = new Gson();
        if (page == 1) {
            LendData.clear();
        }
        for (JsonElement lend : array) {
            BorrowEntity item = gson.fromJson(lend, BorrowEntity.class);
            LendData.add(item);
        }
        if (page == 1) {
            // After a first page, load-more is enabled only when at least 5 rows came back, e.g. 3
            // rows leave it disabled.
            debitRefresh.setLoadMoreEnable(LendData.size() >= 5);
        } else {
            // size still holds the count before this page, so this passes true only when the page
            // added rows: 10 then 15 gives true, an empty page gives false.
            debitRefresh.loadMoreComplete(size < LendData.size());
        }
        // Must come after the comparison above, which needs the old count.
        size = LendData.size();
        adapter.notifyDataSetChanged();
        if (size == 0) {
            onShowNone();
        } else {
            onHideNone();
        }
    }

    @Override
    public void onError(String error) {
        // A failed load-more gives its page back, so the next one asks for the same page.
        if (page > 1) {
            page--;
        }
        showWarming(error);
    }

    @Override
    public void onFailure() {
        // Same rollback as onError, e.g. a failed request for page 3 leaves page at 2, so the next
        // load-more asks for page 3 again.
        if (page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onExpired() {
    }

    @Override
    public void onFinished() {
        // Ends both the pull-refresh indicator and the loading view, whichever started the
        // request.
        debitRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list and adapter are dropped here, so the pending bind tasks below must be cancelled
        // or they would read a null list.
        LendData.clear();
        LendData = null;
        adapter = null;
        if (null != networkRequest) {
            networkRequest.destroy();
        }
        networkRequest = null;
        // Every pending delayed bind is cancelled before the maps are cleared, since the maps are
        // the only record of them.
        for (View key : TASK_MANAGER.keySet()) {
            key.removeCallbacks(TASK_MANAGER.get(key));
        }
        for (Broccoli broccoli : HOLDER_MANAGER.values()) {
            broccoli.removeAllPlaceholders();
        }
        HOLDER_MANAGER.clear();
        TASK_MANAGER.clear();
    }

    /**
     * Caches the subviews of one row so each bind skips the findViewById lookups.
     */
    private static class LendHolder {

        private ImageView borrowCover;
        private TextView  borrowName, borrowDay, borrowApplyDay, borrowApplyCode, borrowStatus;

        public LendHolder(View view) {
            borrowCover = view.findViewById(R.id.borrowCover);
            borrowStatus = view.findViewById(R.id.borrowStatus);
            borrowName = view.findViewById(R.id.borrowName);
            borrowDay = view.findViewById(R.id.borrowDay);
            borrowApplyDay = view.findViewById(R.id.borrowApplyDay);
            borrowApplyCode = view.findViewById(R.id.borrowApplyCode);
        }

        public void onInitView() {
            borrowCover.setImageDrawable(null);
            borrowStatus.setText(null);
            borrowName.setText(null);
            borrowDay.setText(null);
            borrowApplyDay.setText(null);
            borrowApplyCode.setText(null);
        }

        /**
         * Status 1 to 4 each choose a background; any other value leaves the background as it was,
         * which on a recycled row is the previous row's.
         */
        public void setStatus(int status) {
            switch (status) {
                case 1:
                    borrowStatus.setBackgroundResource(R.drawable.back_borrow_ban);
                    break;
                case 2:
                    borrowStatus.setBackgroundResource(R.drawable.back_borrow_able);
                    break;
                case 3:
                    borrowStatus.setBackgroundResource(R.drawable.back_borrowed);
                    break;
                case 4:
                    borrowStatus.setBackgroundResource(R.drawable.back_unable);
                    break;
                default:
                    break;
            }
        }
    }
}
