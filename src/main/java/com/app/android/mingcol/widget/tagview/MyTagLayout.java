/*
 * setTags copies each entity's name, and both setTags and setOnTagClickListener rebuild one
 * MyTagView per name with its index and the current listener. onMeasure and onLayout walk the
 * children with the same flow rule: tags go left to right with spacing, and a new row starts when
 * a tag that is not first in its row would pass the right padding. The two loops must stay in
 * step, or the measured height will not match where the tags are placed.
 */
package com.app.android.mingcol.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.app.android.mingcol.facility.entity.NameIDEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of names as tags, row after row, wrapping where a row is full.
 */
public class MyTagLayout extends ViewGroup {

    /**
     * Only the names are kept, so a listener change can rebuild the tags without the entities.
     */
    private final List<String> tags = new ArrayList<>();
    private MyTagView.OnTagClickListener listener;
    private int spacing;

    public MyTagLayout(Context context) {
        super(context);
        onInitView();
    }

    public MyTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView();
    }

    public MyTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView();
    }

    private void onInitView() {
        // An 8 dp gap, used both between tags in a row and between rows.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setTags(List<NameIDEntity> entities) {
        tags.clear();
        for (NameIDEntity entity : entities) {
            tags.add(entity.getName());
        }
        onDrawTags();
    }

    public void setOnTagClickListener(MyTagView.OnTagClickListener listener) {
        this.listener = listener;
        // Rebuilt because each MyTagView holds the listener it was created with; existing tags
        // would keep the old one.
        onDrawTags();
    }

    private void onDrawTags() {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(new MyTagView(getContext(), i, tags.get(i), listener));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > paddingLeft means the row already holds a tag, so a tag wider than the row still
            // sits alone on its own row. For example, with width 300, no padding, spacing 8 and
            // tags 120 wide: the second tag starts at 128 and ends at 248; the third would end at
            // 376, past 300, so it starts row two.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                // The next row starts below the tallest tag of the finished row.
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x carries the trailing gap, so the next tag's start already includes the spacing.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With no tags, the height is just the vertical padding.
        int height = y + rowHeight + getPaddingBottom();
        // resolveSize caps the wanted height by the parent's limit, or takes the exact size the
        // parent demands.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same rule as onMeasure, here with the layout's actual width and the widths measured
            // earlier.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
