/*
 * A row of five stars: every constructor adds the same five ImageView children, sizes them to 14
 * dp and lights none. setChildDimension resizes every star and setSelectedCount picks the lit or
 * plain drawable for each one. Both walk the existing children, so they can be called in either
 * order and repeatedly.
 */
package com.app.android.mingcol.widget.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.android.mingcol.wejoin.R;

/**
 * Five stars in a row that show a rating: the first setSelectedCount ones are lit.
 */
public class RatingBarView extends LinearLayout {

    private static final int STARS = 5;

    public RatingBarView(Context context) {
        super(context);
        onInitView(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            addView(new ImageView(context));
        }
        // The default size; each star is square, with a right margin of a quarter of its side.
        setChildDimension(14);
        setSelectedCount(0);
    }

    /** The size of each star, in dp. */
    public void setChildDimension(int dp) {
        // Truncated to whole pixels: 14 dp at density 1.5 gives 21 px and a 5 px right margin (21
        // / 4).
        int size = (int) (dp * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            getChildAt(i).setLayoutParams(params);
        }
    }

    /**
     * Stars whose index is below count are lit: 3 lights the first three, 0 or a negative count
     * lights none, and 5 or more lights all.
     */
    public void setSelectedCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
        }
    }
}
