/*
 * Stand-in for the lany banner's BannerAdapter (the library is not served): a small working
 * replacement with the members the app calls. It holds the banner's items; the app binds each
 * item's image and title and hears which item was tapped.
 */
package com.lany.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {

    private final List<T> items;

    public BannerAdapter(List<T> items) {
        this.items = items;
    }

    public abstract void bindImage(ImageView imageView, T item);

    public abstract void bindTitle(TextView textView, T item);

    public abstract void onItemClicked(int position, T item);

    int getCount() {
        return items.size();
    }

    T getItem(int position) {
        return items.get(position);
    }
}
