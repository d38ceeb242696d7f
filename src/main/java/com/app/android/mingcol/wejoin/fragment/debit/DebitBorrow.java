/*
 * Shows a paged list of the user's borrow records, fetched from the network and displayed in a
 * pull-to-refresh ListView. Refresh sets page to 1 and load-more increments it; both send a
 * request through one reused NetworkRequest, whose callbacks on this fragment parse the JSON reply
 * into BorrowData and update the list. The adapter reads its row count from size, which onSuccess
 * and onResume update after changing BorrowData. A newly inflated row shows animated placeholders
 * and binds its data after a 1200 ms delay; HOLDER_MANAGER and TASK_MANAGER keep that per-row
 * state so it can be cancelled when a row is recycled and in onDestroy. Tapping a row opens the
 * borrow application screen, and a returned BORROW_DEAL result code reloads page 1.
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
import com.app.android.mingcol.wejoin.novel.book.apply.ActivityApplyBorrow;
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

public class DebitBorrow extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {

    @BindView(R.id.debitRefresh)
    MyCommonRefreshView debitRefresh;

    @BindView(R.id.debitList)
    ListView debitList;

    private NetworkRequest networkRequest;

    /**
     * One Broccoli per inflated row view, keyed by the view, so the recycle branch and onDestroy
     * can remove that row's placeholders.
     */
    private Map<View, Broccoli> HOLDER_MANAGER = new HashMap<>();

    /**
     * The delayed bind task per inflated row view, kept so removeCallbacks can cancel it when the
     * row is recycled or the fragment is destroyed.
     */
    private Map<View, Runnable> TASK_MANAGER = new HashMap<>();

    /**
     * Accumulates records across pages; a page-1 reply clears it before appending.
     */
    private ArrayList<BorrowEntity> BorrowData = new ArrayList<>();

    /**
     * Row count the adapter reports. onSuccess compares the old value with the new list size to
     * tell whether a load-more page added anything.
     */
    private int size = 0;

    /**
     * Page number sent with each request, starting at 1; load-more increments it before the
     * request, and a failed request decrements it again.
     */
    private int page = 1;

    @Override
    @SuppressLint("InflateParams")
    protected void onSetContentView(){
        super.onSetContentView();
        // Inflated with no parent, hence the suppressed InflateParams lint; ButterKnife must bind
        // before onInitView touches debitList and debitRefresh.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_debit, null);
        ButterKnife.bind(this, view);
        setContent(view);
        onInitView();
    }

    private void  onInitView(){
        debitList.setAdapter(adapter);
        debitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks can arrive while the fragment is detached, when getActivity returns null
                // and nothing is launched.
                if(getActivity() != null){
                    intent.setClass(getActivity(), ActivityApplyBorrow.class);
                    intent.putExtra("BORROW_ID", BorrowData.get(position).getId());
                    startActivityForResult(intent, ErrorCode.BORROW_DEAL);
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
        // Only a logged-in user triggers the first load; the loading view shown here is hidden in
        // onFinished.
        if(!isNotLogin()){
            onShowLoading();
            onPageOne();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // After a logout, the list is emptied and size set to 0, so getCount returns 0 before
        // notifyDataSetChanged redraws.
        if(isNotLogin()){
            BorrowData.clear();
            size = BorrowData.size();
            adapter.notifyDataSetChanged();
            onShowNone();
            debitRefresh.refreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Reload is keyed on the result code, not the request code, so any returned BORROW_DEAL
        // result refreshes page 1.
        if(resultCode == ErrorCode.BORROW_DEAL){
            onPageOne();
        }
    }

    private void onPageOne() {
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        page ++;
        onReqStart();
    }

    /**
     * Builds the signed parameters from SignUtil plus action, token and page. The NetworkRequest
     * is created on first use and reused, so each call adds fresh parameters and fires one request
     * whose reply comes back through the callbacks below.
     */
    private void onReqStart(){
        Map<String, Object> map = SignUtil.getRequestParams();
        map.put("action", "appointment_borrow");
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        if(networkRequest == null){
            networkRequest = new NetworkRequest(getActivity(), this);
        }
        networkRequest.addReqParams(map);
        networkRequest.request();
    }

    @Override
    public void onSuccess(String response) {
        JsonParser jsonParser = new JsonParser();
        // The whole response body is expected to be a JSON array of borrow records.
        JsonArray jsonArray = jsonParser.parse(response).getAsJsonArray();
        Gson gson = new Gson();
        if(page == 1){
            BorrowData.clear();
        }
        for (JsonElement jsonElement : jsonArray) {
            BorrowEntity borrowEntity = gson.fromJson(jsonElement, BorrowEntity.class);
            BorrowData.add(borrowEntity);
        }
        // Page 1 enables load-more only when at least 5 rows came back, so 3 rows disables it. For
        // later pages, going from size 10 to 15 passes true, while an empty page leaves 10 < 10
        // false.
        if(page == 1) {
            debitRefresh.setLoadMoreEnable(BorrowData.size() >= 5);
        } else {
            debitRefresh.loadMoreComplete(size < BorrowData.size());
        }
        // Set only after the comparison above, which needs the old count.
        size = BorrowData.size();
        adapter.notifyDataSetChanged();
        if(size == 0 ) {
            onShowNone();
        } else {
            onHideNone();
        }
    }

    @Override
    public void onError(String message) {
        // A failed load-more gives its page back, so the next one asks for the same page.
        if (page > 1) {
            page--;
        }
        showWarming(message);
    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onFailure() {
        // Like onError, a failed load-more hands its page back so the next attempt asks for the
        // same page.
        if (page > 1) {
            page--;
        }
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Ends both the pull-to-refresh spinner and the initial loading view, whichever started
        // the request.
        debitRefresh.refreshComplete();
        onHideLoading();
    }

    /**
     * Count comes from size rather than BorrowData.size(), so appended rows appear only after
     * onSuccess sets size and calls notifyDataSetChanged.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return BorrowData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // A fresh row gets a holder stored as its tag, then placeholders, and its data arrives
            // from a delayed task.
            if(convertView == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_borrow, parent, false);
                final BorrowHolder borrowHolder = new BorrowHolder(view);
                view.setTag(borrowHolder);
                Broccoli broccoli = HOLDER_MANAGER.get(view);
                if (broccoli == null) {
                    broccoli = new Broccoli();
                    HOLDER_MANAGER.put(view, broccoli);
                }
                final Broccoli finalBroccoli = broccoli;
                // Six placeholders are added: the five text views get animated rectangles and the
                // cover a static one.
                finalBroccoli.removeAllPlaceholders();
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(borrowHolder.borrowStatus));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(borrowHolder.borrowName));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(borrowHolder.borrowDay));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(borrowHolder.borrowApplyDay));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(borrowHolder.borrowApplyCode));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectParameter(borrowHolder.borrowCover));
                finalBroccoli.show();
                // The task captures this first call's position and holder; if the view is later
                // recycled, the other branch cancels it before rebinding.
                Runnable task = TASK_MANAGER.get(view);
                if (task == null) {
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // A row left in the recycler after the list shrank has no row to show.
                            if (position >= BorrowData.size()) {
                                return;
                            }
                            // Placeholders are removed and old values cleared before the record's
                            // fields are written.
                            finalBroccoli.removeAllPlaceholders();
                            borrowHolder.onInitView();
                            borrowHolder.borrowStatus.setText(BorrowData.get(position).getStatus_text());
                            borrowHolder.borrowName.setText(BorrowData.get(position).getName());
                            // Each line is a fixed label joined to its value by
                            // Manipulate.mosaicString; the day count also gets a suffix.
                            borrowHolder.borrowDay.setText(Manipulate.mosaicString("\u501f\u9605\u5929\u6570\uff1a", BorrowData.get(position).getDay() + " \u5929"));
                            borrowHolder.borrowApplyDay.setText(Manipulate.mosaicString("\u7533\u8bf7\u65e5\u671f\uff1a", BorrowData.get(position).getDate()));
                            borrowHolder.borrowApplyCode.setText(Manipulate.mosaicString("\u8bb0\u5f55\u7f16\u7801\uff1a", BorrowData.get(position).getCode()));
                            // The cover is loaded through xUtils into the ImageView, replacing the
                            // null drawable set by onInitView.
                            x.image().bind(borrowHolder.borrowCover, BorrowData.get(position).getImage());
                            borrowHolder.setStatus(BorrowData.get(position).getStatus());
                        }
                    };
                    TASK_MANAGER.put(view, task);
                } else {
                    // A task already registered for this view is cancelled before reposting so it
                    // cannot run twice.
                    view.removeCallbacks(task);
                }
                // Placeholders stay visible briefly before the real data is bound
                view.postDelayed(task, 1200L);
            } else {
                // A recycled row is bound at once: its pending bind task (for the position it was
                // inflated for) is cancelled and its placeholders removed first.
                Runnable task = TASK_MANAGER.get(convertView);
                if (task != null) {
                    convertView.removeCallbacks(task);
                }
                // Every convertView came from the inflate branch, which registered its Broccoli,
                // so this lookup relies on that map entry.
                HOLDER_MANAGER.get(convertView).removeAllPlaceholders();
                BorrowHolder holder = (BorrowHolder) convertView.getTag();
                // A view without a holder tag is returned as is, with no data bound.
                if(holder != null){
                    view = convertView;
                    // Clears the previous row's values so nothing stale stays visible while the
                    // cover image loads.
                    holder.onInitView();
                    holder.borrowStatus.setText(BorrowData.get(position).getStatus_text());
                    holder.borrowName.setText(BorrowData.get(position).getName());
                    holder.borrowDay.setText(Manipulate.mosaicString("\u501f\u9605\u5929\u6570\uff1a", BorrowData.get(position).getDay() + " \u5929"));
                    holder.borrowApplyDay.setText(Manipulate.mosaicString("\u7533\u8bf7\u65e5\u671f\uff1a", BorrowData.get(position).getDate()));
                    holder.borrowApplyCode.setText(Manipulate.mosaicString("\u8bb0\u5f55\u7f16\u7801\uff1a", BorrowData.get(position).getCode()));
                    x.image().bind(holder.borrowCover, BorrowData.get(position).getImage());
                    holder.setStatus(BorrowData.get(position).getStatus());
                } else {
                    view = convertView;
                }
            }
            return view;
        }

    };

    /**
     * Caches a row's six child views, looked up once at inflate and stored as the row's tag.
     */
    private static class BorrowHolder{

        private TextView borrowName, borrowDay, borrowApplyDay, borrowApplyCode, borrowStatus;
        private ImageView borrowCover;

        BorrowHolder(View view) {
            borrowCover = view.findViewById(R.id.borrowCover);
            borrowStatus = view.findViewById(R.id.borrowStatus);
            borrowName = view.findViewById(R.id.borrowName);
            borrowDay = view.findViewById(R.id.borrowDay);
            borrowApplyDay = view.findViewById(R.id.borrowApplyDay);
            borrowApplyCode = view.findViewById(R.id.borrowApplyCode);
        }

        public void onInitView(){
            borrowCover.setImageDrawable(null);
            borrowStatus.setText(null);
            borrowName.setText(null);
            borrowDay.setText(null);
            borrowApplyDay.setText(null);
            borrowApplyCode.setText(null);
        }

        /**
         * Status codes 1 to 4 each select a background; any other value leaves the background
         * unchanged, so a recycled row keeps the one from its earlier binding.
         */
        public void setStatus(int status){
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
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        BorrowData.clear();
        BorrowData = null;
        adapter = null;
        if(networkRequest != null) {
            // Destroying the request keeps further callbacks from reaching this fragment.
            networkRequest.destroy();
        }
        networkRequest = null;
        for(View view: TASK_MANAGER.keySet()){
            view.removeCallbacks(TASK_MANAGER.get(view));
        }
        for(Broccoli broccoli: HOLDER_MANAGER.values()){
            broccoli.removeAllPlaceholders();
        }
        HOLDER_MANAGER.clear();
        TASK_MANAGER.clear();
    }

}
