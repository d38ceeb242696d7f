/*
 * Shows theme images parsed from a JSON array and exposes each theme's id and image to the caller
 * by position. setDataList replaces all entries with NameIdBean objects built by Gson and then
 * notifies the list. getView loads each entry's image, with rounded corners, into a row that is
 * inflated once and then reused through ThemeHolder.
 */
package com.app.android.mingcol.facility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.android.mingcol.facility.bean.NameIdBean;
import com.app.android.mingcol.wejoin.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xutils.x;

public class MyBookThemeAdapter extends BaseAdapter {

    private WeakReference<Context> reference;

    public MyBookThemeAdapter(Context context) {
        this.reference = new WeakReference<>(context);
        // The list exists from construction, so getCount returns 0 before any data arrives.
        this.THEME_DATA = new ArrayList<>();
    }

    /**
     * The position must lie in 0..getCount()-1, otherwise ArrayList throws. The same rule holds
     * for getThemeImage.
     */
    public String getThemeId(int position){
        return THEME_DATA.get(position).getList_id();
    }

    public String getThemeImage(int position){
        return THEME_DATA.get(position).getImage();
    }

    public void setDataList(String data){
        // Parsing happens before the clear. Input that is not valid JSON, or is not an array,
        // throws here and leaves the current entries untouched.
        JsonArray array = new JsonParser().parse(data).getAsJsonArray();
        Gson gson = new Gson();
        THEME_DATA.clear();
        for (JsonElement element : array){
            NameIdBean bean = gson.fromJson(element, NameIdBean.class);
            THEME_DATA.add(bean);
        }
        notifyDataSetChanged();
    }

    private ArrayList<NameIdBean> THEME_DATA;

    @Override
    public int getCount() {
        return THEME_DATA.size();
    }

    @Override
    public Object getItem(int position) {
        return THEME_DATA.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_book_theme, parent, false);
            holder = new ThemeHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ThemeHolder) convertView.getTag();
            // The old image is cleared so that a recycled row does not show the previous theme
            // while the new image loads.
            holder.initiate();
        }
        // Glide applies a corner radius of 25 pixels. The options are rebuilt on every getView
        // call.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(25));
        // The load is bound to the application context, so it follows the application's lifecycle
        // rather than the row's.
        Glide.with(x.app()).load(THEME_DATA.get(position).getImage()).apply(options).into(holder.themeItem);
        return convertView;
    }

    private static class ThemeHolder {

        private ImageView themeItem;

        ThemeHolder(View contentView){
            themeItem = contentView.findViewById(R.id.themeItem);
        }

        void initiate(){
            themeItem.setImageDrawable(null);
        }
    }
}
