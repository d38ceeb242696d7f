package com.app.android.mingcol.widget.fabulous;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.app.android.mingcol.wejoin.R;

/**
 * 点赞按钮: a tap turns the like on or off and tells the OnLikeListener which of the two it did.
 * The icon (icon_fabulous) shows the liked state as the view's activated state.
 */
public class FabulousView extends AppCompatImageView {

    private boolean liked;
    private int iconSize;
    private OnLikeListener listener;

    public FabulousView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.icon_fabulous);
        setScaleType(ScaleType.FIT_CENTER);
        setClickable(true);
    }

    /**
     * The icon's width and height in dp; the view measures to it plus its padding.
     */
    public void setIconSizeDp(int dp) {
        iconSize = Math.round(dp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setActivated(liked);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setLiked(!liked);
        if (listener != null) {
            if (liked) {
                listener.liked(this);
            } else {
                listener.unLiked(this);
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (iconSize > 0) {
            setMeasuredDimension(resolveSize(iconSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(iconSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
