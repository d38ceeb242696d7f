/*
 * A titled list widget that shows label/value rows taken from order data. Each public setter
 * clears the one shared row list, fills it with rows from a JSON array or from fixed labels and
 * the given strings, and then calls setAdapter. setAdapter creates a single BaseAdapter on first
 * use and later only tells it to refresh. Each row shows the entity's name as the label and its id
 * as the value. setCoupon and setTotal edit rows in place, so setPayInfo must run before them.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.facility.Manipulate;
import com.app.android.mingcol.facility.entity.NameIDEntity;
import com.app.android.mingcol.wejoin.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its content from R.layout.view_order_info and reads its title from the MyOrderInfoView
 * styleable attributes.
 */
public class MyOrderInfoView extends LinearLayout {

    private MyListView orderInfoList;
    private TextView orderInfoTitle;
    private BaseAdapter adapter;

    /**
     * Kept so the adapter's getView can inflate rows after construction.
     */
    private LayoutInflater inflater;

    /**
     * Each setter below clears and refills this list, so the rows of one setter replace the rows
     * of the one before. It stays null until a setter first runs.
     */
    private ArrayList<NameIDEntity> dataList;

    public MyOrderInfoView(Context context) {
        this(context, null);
    }

    public MyOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view must be inflated first, because onInitAttr writes into orderInfoTitle.
        onInitView(context);
        onInitAttr(context, attrs);
    }

    public MyOrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        onInitView(context);
        onInitAttr(context, attrs);
    }

    private void onInitView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_info, this);
        inflater = LayoutInflater.from(context);

        orderInfoTitle = findViewById(R.id.orderInfoTitle);
        orderInfoList = findViewById(R.id.orderInfoList);

        // Keeps the embedded list from taking focus from the rest of the screen.
        orderInfoList.setFocusable(false);
    }

    private void onInitAttr(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyOrderInfoView);
        // An absent title attribute yields a null title.
        String title = attributes.getString(R.styleable.MyOrderInfoView_title);
        attributes.recycle();

        orderInfoTitle.setText(title);
    }

    /**
     * Each array element must hold "date" and an integer "status", or a JSONException is thrown.
     * If that happens partway through, dataList is left half-filled and the adapter is not
     * refreshed. An empty array leaves an empty list.
     */
    public void setStatus(JSONArray array) throws JSONException {
        int length = array.length();

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();

        for (int i = 0; i < length; i++) {
            JSONObject object = array.getJSONObject(i);
            NameIDEntity entity = new NameIDEntity();
            entity.setName(object.getString("date"));
            // The numeric status is turned into display text by Manipulate and shown as the row's
            // value.
            entity.setId(Manipulate.onGetOrderStatus(object.getInt("status")));
            dataList.add(entity);
        }

        setAdapter();
    }

    public void setDate(String startDate, String dueDate, String orderDate) {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        onAddEntity("开始日期", startDate);
        onAddEntity("到期日期", dueDate);
        onAddEntity("订单日期", orderDate);
        setAdapter();
    }

    public void setPayment(String payType, String serialNo) {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        onAddEntity("支付方式", payType);
        onAddEntity("流水号", serialNo);
        setAdapter();
    }

    /**
     * Always writes four rows in a fixed order: the coupon is at index 1 and the total at index 3.
     * setCoupon and setTotal depend on that order. The total starts as "0" until setTotal replaces
     * it.
     */
    public void setPayInfo(String fee, String deposit) {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        onAddEntity("借阅费用", fee);
        onAddEntity("使用优惠券", "使用优惠券");
        onAddEntity("书本押金", deposit);
        onAddEntity("费用合计", "0");
        setAdapter();
    }

    /**
     * Precondition: setPayInfo has already run. Otherwise dataList and adapter are null, or index
     * 1 is not the coupon row.
     */
    public void setCoupon(String coupon) {
        dataList.get(1).setId(coupon);
        adapter.notifyDataSetChanged();
    }

    /**
     * Precondition: setPayInfo has already run, so index 3 is the total row.
     */
    public void setTotal(String total) {
        dataList.get(3).setId(total);
        adapter.notifyDataSetChanged();
    }

    public void setReply(String reply, String date) {

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        dataList.clear();
        onAddEntity("Owner的回复", reply);
        onAddEntity("回复日期", date);
        setAdapter();
    }

    private void onAddEntity(String key, String value) {
        NameIDEntity entity = new NameIDEntity();
        entity.setName(key);
        entity.setId(value);
        dataList.add(entity);
    }

    /**
     * The adapter is created and attached only once, and it reads dataList live. Later setters
     * only need notifyDataSetChanged to show the new rows.
     */
    private void setAdapter() {
        if (adapter == null) {

            adapter = new BaseAdapter() {

                @Override
                public int getCount() {
                    return dataList.size();
                }

                @Override
                public Object getItem(int position) {
                    return dataList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    OrderInfoHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_order_info, parent, false);
                        holder = new OrderInfoHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (OrderInfoHolder) convertView.getTag();
                        // A recycled row is cleared before the new name and value are written into
                        // it.
                        holder.onInitView();
                    }

                    holder.orderInfoName.setText(dataList.get(position).getName());
                    holder.orderInfoDesc.setText(dataList.get(position).getId());
                    return convertView;
                }
            };

            orderInfoList.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Caches a row's two TextViews, so findViewById runs only when the row is first inflated.
     */
    private static class OrderInfoHolder {
        TextView orderInfoName;
        TextView orderInfoDesc;

        OrderInfoHolder(View view) {
            orderInfoName = view.findViewById(R.id.orderInfoName);
            orderInfoDesc = view.findViewById(R.id.orderInfoDesc);
        }

        public void onInitView() {
            orderInfoName.setText(null);
            orderInfoDesc.setText(null);
        }
    }

}
