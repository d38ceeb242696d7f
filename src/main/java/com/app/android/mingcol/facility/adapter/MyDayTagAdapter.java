/*
 * Backs a single-choice list of options. The options are either borrowing-period entries read from
 * two string-array resources or a fixed pair, depending on isDeal. setChecked marks one entry,
 * unchecks all the others and returns that entry's day id. setOtherDay relabels the final entry.
 * getView shows each entry through a MyTagView or through a check box with text, depending on the
 * mode, and reuses rows through DayTagHolder.
 */
package com.app.android.mingcol.facility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.android.mingcol.facility.entity.DayTagEntity;
import com.app.android.mingcol.wejoin.R;
import com.app.android.mingcol.widget.MyTagView;
import com.app.android.mingcol.widget.SmoothCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xutils.x;

public class MyDayTagAdapter extends BaseAdapter{

    private ArrayList<DayTagEntity> dataList;
    private WeakReference<Context> reference;
    /**
     * This flag picks both the data source in onInitData and the row style in getView. Nothing
     * changes it after construction.
     */
    private boolean isDeal = false;

    public MyDayTagAdapter(Context context){
        this.reference = new WeakReference<>(context);
        onInitData();
    }

    public MyDayTagAdapter(Context context, boolean isDeal){
        this.reference = new WeakReference<>(context);
        this.isDeal = isDeal;
        onInitData();
    }

    /**
     * On an empty list size-1 is -1, so no position counts as the last one.
     */
    public boolean isLastIndex(int position){
        return position == this.dataList.size()-1;
    }

    private void onInitData(){
        this.dataList = new ArrayList<>();
        if (isDeal){
            DayTagEntity entity = new DayTagEntity();
            // In this mode there are two entries with day ids 1 and 2, and setChecked returns
            // those ids.
            entity.setDesc("同意");
            entity.setDays("1");
            entity.setChecked(false);
            this.dataList.add(entity);
            DayTagEntity entity1 = new DayTagEntity();
            entity1.setDesc("不同意");
            entity1.setDays("2");
            entity1.setChecked(false);
            this.dataList.add(entity1);
        }else {
            String[] days = x.app().getResources().getStringArray(R.array.borrow_days);
            String[] ids = x.app().getResources().getStringArray(R.array.borrow_days_id);
            // Labels and ids are paired by index. ids must have at least as many entries as days,
            // otherwise the loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < days.length; i++){
                DayTagEntity entity = new DayTagEntity();
                entity.setDesc(days[i]);
                entity.setDays(ids[i]);
                entity.setChecked(false);
                this.dataList.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Always writes to the final entry, the one setChecked keeps the label of when it is picked.
     * For example, days "14" gives the label "14 天".
     */
    public void setOtherDay(String days){
        this.dataList.get(this.dataList.size()-1).setDesc(days+" 天");
        notifyDataSetChanged();
    }

    /**
     * Example with four entries: setChecked(1) checks entry 1 and restores the final entry's fixed
     * label, because 1 is not last. It then unchecks entries 0, 2 and 3 and returns entry 1's id.
     * Picking the final entry keeps any label set by setOtherDay.
     */
    public String setChecked(int position){
        this.dataList.get(position).setChecked(true);
        if (!isDeal){
            if (!isLastIndex(position)) {
                this.dataList.get(this.dataList.size()-1).setDesc("其他");
            }
        }
        for (int i = 0; i < this.dataList.size(); i++){
            if (i != position){
                this.dataList.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
        return this.dataList.get(position).getDays();
    }

    /**
     * After this call the list is null, so getCount would throw. The adapter must not be shown
     * again.
     */
    public void onClearRef(){
        if (this.dataList != null){
            this.dataList.clear();
        }
        this.dataList = null;
        if (this.reference != null){
            this.reference.clear();
        }
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayTagHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_tag, parent, false);
            holder = new DayTagHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (DayTagHolder) convertView.getTag();
            holder.onInitView();
        }
        // Both row styles are in one layout. The mode decides which one is visible and which view
        // receives the entry's text and check state.
        if (this.isDeal) {
            holder.tagView.setVisibility(View.GONE);
            holder.handleCan.setVisibility(View.VISIBLE);
            holder.handleDesc.setText(this.dataList.get(position).getDesc());
            holder.handleCheck.setChecked(this.dataList.get(position).isChecked(), this.dataList.get(position).isChecked());
        }else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.handleCan.setVisibility(View.GONE);
            holder.tagView.setDesc(this.dataList.get(position).getDesc());
            holder.tagView.setChecked(this.dataList.get(position).isChecked());
        }
        return convertView;
    }

    static class DayTagHolder{
        @BindView(R.id.tagView)
        MyTagView tagView;
        @BindView(R.id.handleCan)
        LinearLayout handleCan;
        @BindView(R.id.handleCheck)
        SmoothCheckBox handleCheck;
        @BindView(R.id.handleDesc)
        TextView handleDesc;

        DayTagHolder(View view){
            ButterKnife.bind(this, view);
            // Clicks are turned off so the check box only reflects the state that getView sets.
            handleCheck.setClickable(false);
        }

        /**
         * Resets the text and check state and hides both row styles. getView then shows only the
         * style for the current mode.
         */
        public void onInitView(){
            tagView.setDesc(null);
            handleCan.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
            handleCheck.setChecked(false);
            handleDesc.setText(null);
        }
    }
}
