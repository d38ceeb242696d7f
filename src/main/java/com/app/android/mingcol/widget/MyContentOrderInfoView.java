/*
 * Shows a titled section with an icon and a list of name and value rows of order details. Each
 * setDataList call appends one row and calls setAdapter, which creates the adapter on first use
 * and otherwise only notifies it, so rows pile up until reset() clears them. total and hasCoupon
 * are values held for callers; this view never displays them.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.facility.entity.NameIDEntity;
import com.app.android.mingcol.wejoin.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class MyContentOrderInfoView extends LinearLayout {
    /**
     * Created by the first setDataList call, always before the adapter exists, because the adapter
     * reads it directly.
     */
    private ArrayList<NameIDEntity> dataList;
    private ImageView oOrderInfoIcon;
    private BaseAdapter adapter;
    private MyListView oOrderInfoList;
    private TextView oOrderInfoTitle;
    private String total;
    private boolean hasCoupon;

    public MyContentOrderInfoView(Context context) {
        super(context);
        initLayout(context);
    }

    public MyContentOrderInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MyContentOrderInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View infoView = inflater.inflate(R.layout.content_order_info, this);
        oOrderInfoTitle = infoView.findViewById(R.id.oOrderInfoTitle);
        oOrderInfoList = infoView.findViewById(R.id.oOrderInfoList);
        oOrderInfoIcon = infoView.findViewById(R.id.oOrderInfoIcon);
    }

    public void setIcon(int id) {
        oOrderInfoIcon.setImageResource(id);
    }

    public void setTitle(String title) {
        oOrderInfoTitle.setText(title);
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    /**
     * desc is stored in the entity's id field, and getView shows that id as the row's value text.
     */
    public void setDataList(String name, String desc, int color) {
        if (dataList == null)
            dataList = new ArrayList<>();
        NameIDEntity entity = new NameIDEntity();
        entity.setName(name);
        entity.setId(desc);
        entity.setColor(color);
        dataList.add(entity);
        setAdapter();
    }

    public void reset() {
        // Before any row is added this does nothing; afterwards the adapter stays attached, so
        // later setDataList calls reuse it.
        if (dataList != null && adapter != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void setDataList(String name, String desc) {
        if (dataList == null)
            dataList = new ArrayList<>();
        NameIDEntity entity = new NameIDEntity();
        entity.setName(name);
        entity.setId(desc);
        // Colour 0 marks "no custom colour", and getView then skips setTextColor for this row.
        entity.setColor(0);
        dataList.add(entity);
        setAdapter();
    }

    private void setAdapter() {
        if (adapter == null) {
            // Built once; getCount reads dataList's size each time, so rows added later appear
            // after the notify below.
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return dataList.size();
                }

                @Override
                public Object getItem(int i) {
                    return dataList.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    InfoHolder holder;
                    if (view == null) {
                        // Passing the parent with attachToRoot false lets the row's layout params
                        // resolve against the list without attaching the row.
                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_info, viewGroup, false);
                        holder = new InfoHolder(view);
                        view.setTag(holder);
                    } else {
                        holder = (InfoHolder) view.getTag();
                        // A recycled row is cleared first, so a coloured row reused for a colour-0
                        // row falls back to black instead of keeping, say, red.
                        holder.initiate();
                    }

                    holder.orderInfoName.setText(dataList.get(i).getName());
                    holder.orderInfoDesc.setText(dataList.get(i).getId());
                    if (dataList.get(i).getColor() != 0) {
                        holder.orderInfoDesc.setTextColor(dataList.get(i).getColor());
                    }
                    return view;
                }
            };
            oOrderInfoList.setFocusable(false);
            oOrderInfoList.setAdapter(adapter);
        }
        // Runs on every call, including the first, so the newly appended row is shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * Cached on each row's tag, so findViewById runs only once per inflated row.
     */
    private static class InfoHolder {
        TextView orderInfoName;
        EmojiconTextView orderInfoDesc;

        InfoHolder(View view) {
            orderInfoName = view.findViewById(R.id.orderInfoName);
            orderInfoDesc = view.findViewById(R.id.orderInfoDesc);
        }

        void initiate() {
            orderInfoName.setText(null);
            orderInfoDesc.setText(null);
            // Only recycled rows are reset to black; freshly inflated rows keep the colour set in
            // the item layout.
            orderInfoDesc.setTextColor(Color.parseColor("#000000"));
        }
    }
}
