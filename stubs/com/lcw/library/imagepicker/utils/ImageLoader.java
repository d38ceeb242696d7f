/*
 * Stand-in for the lcw image picker (com.lcw.library.imagepicker, not served): a small working
 * replacement with the members the app calls. Its R is the app's own (build/resources.sh).
 */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/** How the picker shows a picture: the app hands in its own loader. */
public interface ImageLoader {

    /** Shows the picture at the path in the view. */
    void loadImage(ImageView imageView, String imagePath);

    /** Called when the picker closes. */
    void clearMemoryCache();
}
