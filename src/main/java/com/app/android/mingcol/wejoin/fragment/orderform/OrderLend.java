/*
 * Shows the signed-in user's lending orders in a ListView with pull-to-refresh and load-more,
 * fetching each page from the server with action "order_rent". onPageOne and onLoadMore set page
 * and call onReqStart, and the NetworkRequest callbacks then update OrderData and size, which
 * together drive the adapter. Each new row first shows Broccoli skeleton placeholders and is
 * filled by a delayed Runnable; both are kept per row view in HOLDER_MANAGER and TASK_MANAGER so
 * onDestroy can cancel them. Tapping a row starts ActivityOrderLend with that order's ORDER_ID
 * extra.
 */
package com.app.android.mingcol.wejoin.fragment.orderform;

import android.annotation.SuppressLint;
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
import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.NetworkRequest;
import com.app.android.mingcol.facility.entity.OrderEntity;
import com.app.android.mingcol.facility.util.PlaceHolderHelper;
import com.app.android.mingcol.facility.util.SignUtil;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderLend;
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

public class OrderLend extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {
    /**
     * One Broccoli per inflated row view, created the first time getView inflates it; entries are
     * only removed in onDestroy.
     */
    private Map<View, Broccoli> HOLDER_MANAGER = new HashMap<>();
    /**
     * One fill Runnable per inflated row view; onDestroy removes each one from its view so no fill
     * runs after OrderData has been set to null.
     */
    private Map<View, Runnable> TASK_MANAGER = new HashMap<>();

    @BindView(R.id.debitRefresh)
    MyCommonRefreshView debitRefresh;
    @BindView(R.id.debitList)
    ListView debitList;

    private NetworkRequest networkRequest;
    private ArrayList<OrderEntity> OrderData = new ArrayList<>();
    /**
     * The row count the adapter reports, copied from OrderData.size() just before each
     * notifyDataSetChanged so that getCount changes only when the list is told.
     */
    private int size = 0;
    /**
     * One-based page number sent to the server; load-more raises it before the request and a
     * failed request lowers it again.
     */
    private int page = 1;

    @Override
    @SuppressLint("InflateParams")
    protected void onSetContentView() {
        super.onSetContentView();
        // Inflated with no parent, hence the lint suppression; setContent attaches the view
        // afterwards.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.content_debit, null);
        // Binding has to come before onInitView, which uses debitList and debitRefresh.
        ButterKnife.bind(this, view);
        setContent(view);
        onInitView();
    }

    private void onInitView() {
        debitList.setAdapter(adapter);
        debitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() != null) {
                    intent.setClass(getActivity(), ActivityOrderLend.class);
                    // The click position indexes OrderData directly because no header views are
                    // added to debitList.
                    intent.putExtra("ORDER_ID", OrderData.get(position).getOrder_id());
                    startActivity(intent);
                }
            }
        });
        debitRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(MyRefreshLayout myRefreshLayout) {
                onPageOne();
            }
        });
        debitRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // Only a logged-in user triggers the first load; onFinished hides the loading view again.
        if (!isNotLogin()) {
            onShowLoading();
            onPageOne();
        }
    }

    private void onPageOne() {
        // Resetting to page 1 makes onSuccess replace the list rather than append to it.
        page = 1;
        onReqStart();
    }

    private void onLoadMore() {
        // Raised before the request; onError and onFailure undo it, so a retry asks for the same
        // page.
        page++;
        onReqStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a logout the list is emptied and size is reset to 0 so that getCount matches, and
        // any running refresh is stopped.
        if (isNotLogin()) {
            OrderData.clear();
            size = OrderData.size();
            adapter.notifyDataSetChanged();
            onShowNone();
            debitRefresh.refreshComplete();
        }
    }

    private void onReqStart() {
        Map<String, Object> params = SignUtil.getRequestParams();
        params.put("action", "order_rent");
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        // Created once and reused for every later page request.
        if (networkRequest == null) networkRequest = new NetworkRequest(getActivity(), this);
        networkRequest.addReqParams(params);
        networkRequest.request();
    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onSuccess(String result) {
        // The response must be a JSON array; Gson's getAsJsonArray throws if it is anything else.
        JsonArray jsonArray = new JsonParser().parse(result).getAsJsonArray();
        Gson gson = new Gson();
        // Only a first-page result clears the list; later pages are appended.
        if (page == 1) OrderData.clear();
        for (JsonElement e : jsonArray) {
            OrderEntity entity = gson.fromJson(e, OrderEntity.class);
            OrderData.add(entity);
        }
        // On page 1, load-more is enabled only when at least 5 orders came back. On later pages,
        // loadMoreComplete receives whether this page added rows, e.g. 10 before and 13 after
        // passes true, while 10 and 10 passes false.
        if (page == 1) debitRefresh.setLoadMoreEnable(OrderData.size() >= 5);
        else debitRefresh.loadMoreComplete(size < OrderData.size());
        // Updated before notifying so the adapter sees the new count.
        size = OrderData.size();
        adapter.notifyDataSetChanged();
        // With no orders, the empty view replaces the list.
        if (size == 0) onShowNone();
        else onHideNone();
    }

    @Override
    public void onError(String error) {
        // A failed load-more gives its page back, so the next one asks for the same page.
        if (page > 1) page--;
        showWarming(error);
    }

    @Override
    public void onFailure() {
        // Same rollback as onError, so the next load-more asks for this page again.
        if (page > 1) page--;
        onShowSnackBar(true, R.string.prompt_request_failure);
    }

    @Override
    public void onFinished() {
        // Ends both the refresh spinner and the loading view started in onInitView.
        debitRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OrderData.clear();
        OrderData = null;
        adapter = null;
        if (networkRequest != null) {
            networkRequest.destroy();
        }
        networkRequest = null;
        // Cancelling pending fills matters because each one reads OrderData, which has just been
        // set to null.
        for (View view : TASK_MANAGER.keySet()) {
            view.removeCallbacks(TASK_MANAGER.get(view));
        }
        for (Broccoli broccoli : HOLDER_MANAGER.values()) {
            broccoli.removeAllPlaceholders();
        }
        HOLDER_MANAGER.clear();
        TASK_MANAGER.clear();
    }

    /**
     * getCount returns size rather than OrderData.size(), so rows appear only after size is copied
     * in onSuccess or onResume.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return OrderData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            // A new row shows placeholders and is filled 1200 ms later; a recycled row is filled at
            // once.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order, viewGroup, false);
                final OrderHolder holder = new OrderHolder(convertView);
                convertView.setTag(holder);
                // A freshly inflated view is never a key yet, so this always creates and stores a
                // new Broccoli.
                Broccoli broccoli = HOLDER_MANAGER.get(convertView);
                if (broccoli == null) {
                    broccoli = new Broccoli();
                    HOLDER_MANAGER.put(convertView, broccoli);
                }
                // Show skeleton placeholders first, then fill the row after a delay
                final Broccoli finalBroccoli = broccoli;
                // Cleared before adding so the six placeholders do not pile up.
                finalBroccoli.removeAllPlaceholders();
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderName));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderCode));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderDeadline));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderFare));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderStatus));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectParameter(holder.orderImage));
                finalBroccoli.show();
                // The Runnable captures this call's position and holder, so the fill shows the
                // order at the position the row was created for.
                Runnable runnable = TASK_MANAGER.get(convertView);
                if (runnable == null) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // A row left in the recycler after the list shrank has no order to show.
                            if (position >= OrderData.size()) return;
                            finalBroccoli.removeAllPlaceholders();
                            holder.onInitView();
                            x.image().bind(holder.orderImage, OrderData.get(position).getImage());
                            holder.orderStatus.setText(OrderData.get(position).getStatus_text());
                            holder.orderName.setText(OrderData.get(position).getName());
                            holder.orderCode.setText(Manipulate.mosaicString("订单编号：", OrderData.get(position).getOrder_code()));
                            holder.orderDeadline.setText(Manipulate.mosaicString("到期日期：", OrderData.get(position).getEnd_date()));
                            holder.orderFare.setText(Manipulate.mosaicString("借阅费用：", Manipulate.onFormatFareWithRMB(OrderData.get(position).getCharge())));
                            holder.setStatus(OrderData.get(position).getStatus());
                        }
                    };
                    TASK_MANAGER.put(convertView, runnable);
                } else convertView.removeCallbacks(runnable);
                convertView.postDelayed(runnable, 1200);
            } else {
                // A row whose delayed fill is still pending is filled here instead: that fill is
                // cancelled and the placeholders removed first.
                Runnable runnable = TASK_MANAGER.get(convertView);
                // The pending Runnable still holds the row's old position; letting it run would
                // overwrite this row with that older order.
                if (runnable != null) convertView.removeCallbacks(runnable);
                // Every recycled view was inflated in the first branch, which always stores a
                // Broccoli for it, so this lookup finds one.
                HOLDER_MANAGER.get(convertView).removeAllPlaceholders();
                OrderHolder holder = (OrderHolder) convertView.getTag();
                if (holder != null) {
                    // Blanks the recycled row before binding so none of the old order shows while
                    // the image loads.
                    holder.onInitView();
                    x.image().bind(holder.orderImage, OrderData.get(position).getImage());
                    holder.orderStatus.setText(OrderData.get(position).getStatus_text());
                    holder.orderName.setText(OrderData.get(position).getName());
                    holder.orderCode.setText(Manipulate.mosaicString("订单编号：", OrderData.get(position).getOrder_code()));
                    holder.orderDeadline.setText(Manipulate.mosaicString("到期日期：", OrderData.get(position).getEnd_date()));
                    holder.orderFare.setText(Manipulate.mosaicString("借阅费用：", Manipulate.onFormatFareWithRMB(OrderData.get(position).getCharge())));
                    holder.setStatus(OrderData.get(position).getStatus());
                }
            }
            return convertView;
        }
    };

    /**
     * Looks up the six child views of an order row once, so getView does not search the row again
     * when it is reused.
     */
    private static class OrderHolder {
        private TextView orderStatus;
        private ImageView orderImage;
        private TextView orderName;
        private TextView orderFare;
        private TextView orderDeadline;
        private TextView orderCode;

        OrderHolder(View view) {
            orderStatus = view.findViewById(R.id.orderStatus);
            orderImage = view.findViewById(R.id.orderImage);
            orderName = view.findViewById(R.id.orderName);
            orderFare = view.findViewById(R.id.orderFare);
            orderDeadline = view.findViewById(R.id.orderDeadline);
            orderCode = view.findViewById(R.id.orderCode);
        }

        /**
         * Clears the image and every text field; setStatus's background is not reset here.
         */
        public void onInitView() {
            orderImage.setImageDrawable(null);
            orderStatus.setText(null);
            orderName.setText(null);
            orderFare.setText(null);
            orderDeadline.setText(null);
            orderCode.setText(null);
        }

        /**
         * Status 1 gives the ban background, 2 through 5 the able one, and 6 the unable one; any
         * other value leaves the background as it was, which on a recycled row is the previous
         * order's.
         */
        public void setStatus(int status) {
            switch (status) {
                case 1:
                    orderStatus.setBackgroundResource(R.drawable.back_borrow_ban);
                    break;
                case 2:
                    orderStatus.setBackgroundResource(R.drawable.back_borrow_able);
                    break;
                case 3:
                    orderStatus.setBackgroundResource(R.drawable.back_borrow_able);
                    break;
                case 4:
                    orderStatus.setBackgroundResource(R.drawable.back_borrow_able);
                    break;
                case 5:
                    orderStatus.setBackgroundResource(R.drawable.back_borrow_able);
                    break;
                case 6:
                    orderStatus.setBackgroundResource(R.drawable.back_unable);
                    break;
            }
        }
    }
}
