/*
 * Shows the signed-in user's borrow orders in a paged, pull-to-refresh list, each row opening
 * ActivityOrderBorrow with its order id. onPageOne and onLoadMore set page and call onReqStart,
 * which sends a signed "order_borrow" request. onSuccess replaces the list on page 1 or appends to
 * it, then updates size and the adapter. A row inflated fresh shows animated placeholders and
 * fills itself after a delay; a recycled row is filled at once. The error callbacks step page
 * back, and onDestroy cancels pending fills.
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
import com.app.android.mingcol.wejoin.novel.book.orders.ActivityOrderBorrow;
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

/**
 * 借阅订单
 */
public class OrderBorrow extends FragmentBase implements NetworkRequest.NetworkRequestCallBack {

    /**
     * Placeholder controller for each row view, created when the view is first inflated and reused
     * for it after that.
     */
    private Map<View, Broccoli> HOLDER_MANAGER=new HashMap<>();
    /**
     * Delayed fill task for each inflated row view, kept so it can be cancelled when the view is
     * recycled or the fragment is destroyed.
     */
    private Map<View,Runnable> TASK_MANAGER=new HashMap<>();

    @BindView(R.id.debitRefresh)
    MyCommonRefreshView debitRefresh;
    @BindView(R.id.debitList)
    ListView debitList;

    private ArrayList<OrderEntity> OrderData=new ArrayList<>();

    /**
     * Row count the adapter reports; it changes only at the same moment as notifyDataSetChanged,
     * so the ListView never sees a count it was not told about.
     */
    private int size=0;
    /**
     * One-based page most recently requested; onError and onFailure move it back after a failed
     * load-more.
     */
    private int page=1;

    private BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return OrderData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // A fresh view gets placeholders and a fill 1200 ms later; a recycled view skips the
            // placeholders and is filled straight away.
            if (convertView==null) {
                view=LayoutInflater.from(getActivity()).inflate(R.layout.item_order,parent,false);
                final OrderHolder holder=new OrderHolder(view);
                view.setTag(holder);
                Broccoli broccoli=HOLDER_MANAGER.get(view);
                if (broccoli==null) {
                    broccoli=new Broccoli();
                    HOLDER_MANAGER.put(view,broccoli);
                }
                /* 显示占位图 */
                final Broccoli finalBroccoli=broccoli;
                // Clears any earlier placeholders before adding the six for this row's fields, so
                // none are added twice.
                finalBroccoli.removeAllPlaceholders();
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderName));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderCode));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderDeadline));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderFare));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectAnimParameter(holder.orderStatus));
                finalBroccoli.addPlaceholder(PlaceHolderHelper.getRectParameter(holder.orderImage));
                finalBroccoli.show();
                Runnable runnable=TASK_MANAGER.get(view);
                if (runnable==null) {
                    // The task captures position and holder from this first getView call for the
                    // view; a later recycled use of the view cancels it rather than running it.
                    runnable=new Runnable() {
                        @Override
                        public void run() {
                            // A row left in the recycler after the list shrank has no order to show.
                            if (position>=OrderData.size()) return;
                            finalBroccoli.removeAllPlaceholders();
                            holder.onInitView();
                            x.image().bind(holder.orderImage,OrderData.get(position).getImage());
                            holder.orderStatus.setText(OrderData.get(position).getStatus_text());
                            holder.orderName.setText(OrderData.get(position).getName());
                            holder.orderCode.setText(Manipulate.mosaicString("订单编号：",OrderData.get(position).getOrder_code()));
                            holder.orderDeadline.setText(Manipulate.mosaicString("到期日期：",OrderData.get(position).getEnd_date()));
                            holder.orderFare.setText(Manipulate.mosaicString("借阅费用：",Manipulate.onFormatFareWithRMB(OrderData.get(position).getCharge())));
                            holder.setStatus(OrderData.get(position).getStatus());
                        }
                    };
                    TASK_MANAGER.put(view,runnable);
                }else {
                    // Drops a pending run of the same task so only one fill is queued per view.
                    view.removeCallbacks(runnable);
                }
                view.postDelayed(runnable,1200);
            } else {
                view=convertView;
                // A row whose delayed fill has not run yet is filled here instead: that fill is
                // cancelled and the placeholders removed first.
                Runnable runnable=TASK_MANAGER.get(view);
                if (runnable!=null) view.removeCallbacks(runnable);
                // Each recycled view came through the branch above, so it has a Broccoli entry.
                HOLDER_MANAGER.get(view).removeAllPlaceholders();
                final OrderHolder holder=(OrderHolder) view.getTag();
                if (holder!=null) {
                    holder.onInitView();
                    /* 封面 */
                    x.image().bind(holder.orderImage,OrderData.get(position).getImage());
                    /* 状态 */
                    holder.orderStatus.setText(OrderData.get(position).getStatus_text());
                    /* 名称 */
                    holder.orderName.setText(OrderData.get(position).getName());
                    /* 编号 */
                    holder.orderCode.setText(Manipulate.mosaicString("订单编号：",OrderData.get(position).getOrder_code()));
                    /* 到期时间 */
                    holder.orderDeadline.setText(Manipulate.mosaicString("到期日期：",OrderData.get(position).getEnd_date()));
                    /* 费用 */
                    holder.orderFare.setText(Manipulate.mosaicString("借阅费用：",Manipulate.onFormatFareWithRMB(OrderData.get(position).getCharge())));
                    holder.setStatus(OrderData.get(position).getStatus());
                }
            }
            return view;
        }
    };

    /** 布局层级 */
    private static class OrderHolder {

        /**
         * Views of one row, looked up once per inflated view and kept in the view's tag.
         */
        private ImageView orderImage;
        private TextView orderName;
        private TextView orderCode;
        private TextView orderDeadline;
        private TextView orderFare;
        private TextView orderStatus;

        OrderHolder(View view) {
            orderStatus=view.findViewById(R.id.orderStatus);
            orderImage=view.findViewById(R.id.orderImage);
            orderName=view.findViewById(R.id.orderName);
            orderFare=view.findViewById(R.id.orderFare);
            orderDeadline=view.findViewById(R.id.orderDeadline);
            orderCode=view.findViewById(R.id.orderCode);
        }

        /**
         * Blanks the cover and every text before new data is bound, so a recycled row never
         * briefly shows the previous order.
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
         * Colours the status label by status code: 1 uses the "ban" background, 2 to 5 the "able"
         * background, 6 the "unable" background, and any other value leaves the current
         * background.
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
                default:
                    break;
            }
        }

    }

    private NetworkRequest networkRequest;

    @SuppressLint("InflateParams")
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        // Inflated without a parent; setContent places it in the fragment's layout, and the
        // ButterKnife bind must come before onInitView uses debitList and debitRefresh.
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.content_debit,null);
        ButterKnife.bind(this,view);
        setContent(view);
        onInitView();
    }

    /** 初始化界面 */
    private void onInitView() {
        debitList.setAdapter(adapter);
        debitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                if (getActivity()!=null) {
                    // Reuses the intent held by the base fragment; it only sets the target and the
                    // order id of the tapped row.
                    intent.setClass(getActivity(),ActivityOrderBorrow.class);
                    intent.putExtra("ORDER_ID",OrderData.get(position).getOrder_id());
                    startActivity(intent);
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
        /* 判断登录状态 */
        if (!isNotLogin()) {
            // Only a signed-in user starts with a first-page load; otherwise the list stays empty
            // until onResume shows the empty view.
            onShowLoading();
            onPageOne();
        }
    }

    /* 第一页 */
    private void onPageOne() {
        page=1;
        onReqStart();
    }

    /* 第N页 */
    private void onLoadMore() {
        // Moves forward before the request; if it fails, onError or onFailure moves it back.
        page+=1;
        onReqStart();
    }

    /**
     * 参数：
     * token 用户令牌
     * page 页码
     */
    private void onReqStart() {
        // Starts from the shared signed parameter map and adds the action, the user token and the
        // page as a string.
        Map<String,Object> requestParams= SignUtil.getRequestParams();
        requestParams.put("action","order_borrow");
        requestParams.put("token",getToken());
        requestParams.put("page",String.valueOf(page));
        // Created lazily on the first request and reused for every page after that.
        if (networkRequest==null) {
            networkRequest=new NetworkRequest(getActivity(),this);
        }
        networkRequest.addReqParams(requestParams);
        networkRequest.request();
    }

    @Override
    public void onResume() {
        super.onResume();
        /* 判断登录状态 */
        if (isNotLogin()) {
            // Clears the list as soon as the user is found signed out on return, so no earlier
            // user's orders stay on screen.
            OrderData.clear();
            size=OrderData.size();
            adapter.notifyDataSetChanged();
            onShowNone();
            debitRefresh.refreshComplete();
        }
    }

    @Override
    public void onSuccess(String json) {
        // The response must be a top-level JSON array; Gson's getAsJsonArray throws for any other
        // shape.
        JsonParser parser=new JsonParser();
        /* 获取JsonArray对象 */
        JsonArray array=parser.parse(json).getAsJsonArray();
        Gson gson=new Gson();
        // A first-page result replaces the list; any later page is appended.
        if (page==1) {
            OrderData.clear();
        }
        for (JsonElement bean : array) {
            /* 解析 */
            OrderEntity entity=gson.fromJson(bean,OrderEntity.class);
            OrderData.add(entity);
        }
        if (page==1) {
            // Load-more is enabled only when page one returns five or more orders; for example, 3
            // orders disable it and 5 enable it.
            debitRefresh.setLoadMoreEnable(OrderData.size()>=5);
        }else {
            // size still holds the count before this page, so the flag is true only if the page
            // added rows: size 10 with 3 new gives 10<13, true; 0 new gives 10<10, false.
            debitRefresh.loadMoreComplete(size<OrderData.size());
        }
        // Updated only after the loadMoreComplete check, which needs the old value.
        size=OrderData.size();
        adapter.notifyDataSetChanged();
        /* 刷新后显示 */
        if(size==0) onShowNone();
        else onHideNone();
    }

    @Override
    public void onError(String message) {
        // A failed load-more gives its page back, so the next one asks for the same page.
        if (page>1) page--;
        // Page 1 is never decremented, so a failed first load leaves page at 1.
        showWarming(message);
    }

    @Override
    public void onFailure() {
        if (page>1) page--;
        onShowSnackBar(true,R.string.prompt_request_failure);
    }

    @Override
    public void onExpired() {

    }

    @Override
    public void onFinished() {
        // Ends both the pull-refresh indicator and the loading view set by onShowLoading.
        debitRefresh.refreshComplete();
        onHideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OrderData.clear();
        OrderData=null;
        adapter=null;
        if (networkRequest!=null) {
            networkRequest.destroy();
        }
        networkRequest=null;
        // Cancels every queued row fill, so none of them runs on the cleared order list.
        for (View view : TASK_MANAGER.keySet()) {
            view.removeCallbacks(TASK_MANAGER.get(view));
        }
        // Stops the placeholder animations of every row before the maps are emptied.
        for (Broccoli broccoli : HOLDER_MANAGER.values()) {
            broccoli.removeAllPlaceholders();
        }
        HOLDER_MANAGER.clear();
        TASK_MANAGER.clear();
    }
}
