/*
 * Stand-in for the willy rating bar (com.willy.ratingbar, not served): a small working replacement
 * with the members the app calls.
 */
package com.willy.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars, filled up to the rating. A touch or drag sets the rating to the touched
 * star; the listener hears every change.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int FILLED = Color.parseColor("#FFB300");
    private static final int EMPTY = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Fixed at five stars in this stub, unlike the library's BaseRatingBar, whose star count comes
     * from srb_numStars or setNumStars.
     */
    private final int numStars = 5;
    private final int starWidth, starHeight, starPadding;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starWidth = starHeight = (int) (24 * density);
        starPadding = (int) (4 * density);
        // Only srb_rating is read here; the library also reads attributes such as srb_numStars,
        // srb_starWidth, srb_starPadding and srb_stepSize, which this stub ignores, keeping 24 dp
        // stars with 4 dp gaps.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar);
        rating = clamp(a.getFloat(R.styleable.BaseRatingBar_srb_rating, 0f));
        a.recycle();
        setClickable(true);
    }

    public void setRating(float rating) {
        change(rating, false);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(0f, Math.min(value, numStars));
    }

    private void change(float value, boolean fromUser) {
        value = clamp(value);
        if (value == rating) return;
        rating = value;
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = numStars * starWidth + (numStars - 1) * starPadding + getPaddingLeft() + getPaddingRight();
        int height = starHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                int index = (int) (x / (starWidth + starPadding));
                float inStar = Math.min(Math.max(x - index * (starWidth + starPadding), 0f), starWidth) / starWidth;
                change(Math.max((float) Math.ceil(index + inStar), 1f), true);
                if (event.getAction() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * (starWidth + starPadding);
            shape(left, getPaddingTop());
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            float filled = Math.min(Math.max(rating - i, 0f), 1f);
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starWidth * filled, getPaddingTop() + starHeight);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void shape(float left, float top) {
        star.reset();
        float cx = left + starWidth / 2f, cy = top + starHeight / 2f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? 1f : 0.4f;
            float px = cx + (float) Math.cos(angle) * r * starWidth / 2f;
            float py = cy + (float) Math.sin(angle) * r * starHeight / 2f;
            if (p == 0) star.moveTo(px, py);
            else star.lineTo(px, py);
        }
        star.close();
    }
}
