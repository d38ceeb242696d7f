/*
 * Draws a checkbox as a circle in onDraw, based on the checked flag. performClick toggles the flag
 * with a pop animation before the normal click dispatch, while setChecked called from code redraws
 * without animation unless asked. onMeasure gives a default size of 20dp, and every stroke width
 * scales with the display density.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形选择框: a filled orange circle with a white tick when checked, a grey ring when not.
 * Toggles itself on click (callers may turn that off with setClickable(false)).
 */
public class SmoothCheckBox extends View {
    private static final int COLOR_CHECKED = Color.parseColor("#FF9A2E");
    private static final int COLOR_UNCHECKED = Color.parseColor("#DFDFDF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    /**
     * Cached once and used for both the default size and the stroke width.
     */
    private float density;
    private boolean checked;

    public SmoothCheckBox(Context context) {
        super(context);
        onInitView(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Makes the view clickable even without an OnClickListener, so taps reach performClick and
        // toggle it.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // 点击切换选中状态, then the click listener (if any) sees the new state
        setChecked(!checked, true);
        // The listener runs after the state has changed, so isChecked returns the new value inside
        // it.
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * animate: a short pop when it becomes checked.
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animate && checked) {
            // Starts at 80% and animates back to full size in 150ms; unchecking changes no scale.
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认大小 20dp
        int size = (int) (20 * density);
        // resolveSize keeps 20dp unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller side, so the circle fits a view that is not square.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        // 1.5dp, but never under 1px: density 2 gives 3px.
        float stroke = Math.max(1f, density * 1.5f);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset by the stroke so the ring stays inside the view.
        float radius = size / 2f - stroke;
        if (checked) {
            // 选中: 橙色实心圆 + 白色对勾
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLOR_CHECKED);
            // The fill reaches half a stroke further than the ring would: a 60px view at density 2
            // has stroke 3 and radius 27, so the fill radius is 28.5.
            canvas.drawCircle(cx, cy, radius + stroke / 2f, paint);
            float left = cx - size / 2f, top = cy - size / 2f;
            tick.reset();
            // Tick points are fractions of the centred square: in a 60px square they run from
            // (16.8, 31.2) to (26.4, 40.2) to (43.8, 22.2).
            tick.moveTo(left + size * 0.28f, top + size * 0.52f);
            tick.lineTo(left + size * 0.44f, top + size * 0.67f);
            tick.lineTo(left + size * 0.73f, top + size * 0.37f);
            paint.setStyle(Paint.Style.STROKE);
            // The tick is drawn 1.4 times as thick as the ring, which is 4.2px at density 2.
            paint.setStrokeWidth(stroke * 1.4f);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            // 未选中: 灰色圆环
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(COLOR_UNCHECKED);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
