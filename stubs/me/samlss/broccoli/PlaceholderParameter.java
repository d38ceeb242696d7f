/*
 * Stand-in for Broccoli (me.samlss.broccoli, not served): a small working replacement with the
 * members the app calls. Placeholders are drawn over the views as their foreground.
 */
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

/** One placeholder: the view it covers, the drawable that covers it and an optional animation. */
public class PlaceholderParameter {

    final View view;
    final Drawable drawable;
    final Animation animation;

    public PlaceholderParameter(View view, Drawable drawable, Animation animation) {
        this.view = view;
        this.drawable = drawable;
        this.animation = animation;
    }
}
