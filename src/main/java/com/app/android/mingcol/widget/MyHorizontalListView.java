/*
 * Horizontal AdapterView that builds one child per adapter position on each measure and lays them
 * left to right at their measured widths. A GestureDetector drives scrolling through scrollTo.
 * onLayout records the total content width, which clamp uses to keep the scroll between 0 and
 * contentWidth minus the view width. Taps are matched to a child by adding the scroll offset to
 * the touch x. Adapter changes arrive through the registered observer, which only requests a new
 * layout.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's rows side by side and scrolls sideways when dragged. A tap on a
 * row reports it to the OnItemClickListener.
 */
public class MyHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final GestureDetector detector;
    /**
     * Sum of the children's measured widths from the last onLayout; it is 0 before the first
     * layout, so clamp holds the scroll at 0.
     */
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A new layout runs onMeasure, whose fillRows rebuilds the children from the adapter.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scrolls and
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises scrollX and
                // reveals later rows; clamp stops it at either end.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are laid out from x 0 in content space, so adding the scroll gives the
                // matching coordinate: scrolled 300, a tap at 50 gives 350, which falls in a row
                // spanning 320 to 480.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // Child index equals adapter position because fillRows adds exactly one
                        // child per position, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its changes from triggering layouts of this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts from the leftmost row.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillRows();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is left unspecified so each row takes its natural width; height follows the
            // parent's spec and the row's own layout height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Own width comes from the parent's spec, not from the content; height is the tallest
        // row's, limited by the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // Re-clamped because the content may have shrunk below the current scroll.
        scrollTo(clamp(getScrollX()), 0);
    }

    /**
     * One row view per adapter position, the former row views handed back to the adapter.
     */
    private void fillRows() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] former = new View[getChildCount()];
        for (int i = 0; i < former.length; i++) {
            former[i] = getChildAt(i);
        }
        // The in-layout removal and addition do not request another layout while measuring is
        // under way.
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // The view that last sat at the same index is offered back as convertView; extra old
            // views are simply dropped.
            View row = adapter.getView(i, i < former.length ? former[i] : null, this);
            LayoutParams params = row.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(row, i, params, true);
        }
    }

    private int clamp(int scrollX) {
        // When the content is narrower than the view, the upper bound is negative and max makes it
        // 0: content 800 in a view 1080 wide gives min(x, -280), so the result is 0.
        return Math.max(0, Math.min(scrollX, contentWidth - getWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
