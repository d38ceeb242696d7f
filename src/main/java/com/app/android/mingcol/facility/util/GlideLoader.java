/*
 * Lets the image picker load pictures through Glide. Each picture is center-cropped into its
 * ImageView with loading and error drawables, and the picker can ask Glide to clear its memory
 * cache.
 */
package com.app.android.mingcol.facility.util;

import android.widget.ImageView;

import com.app.android.mingcol.wejoin.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;

import org.xutils.x;

/**
 * Loads the image picker's pictures with Glide.
 */
public class GlideLoader implements ImageLoader {

    /**
     * Built once and reused for every load.
     */
    private final RequestOptions thumbnail = new RequestOptions().centerCrop()
            .placeholder(R.drawable.icon_pic_loading).error(R.drawable.icon_pic_error);

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // Using the application context ties requests to the app rather than to an activity's
        // lifecycle.
        Glide.with(x.app()).load(imagePath).apply(thumbnail).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(x.app()).clearMemory();
    }
}
