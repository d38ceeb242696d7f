/*
 * setUrlList rebuilds the children: one ImageView per URL, up to nine, each loaded by Glide and
 * each reporting its own index on tap. onMeasure gives every child the same square cell, a third
 * of the inner width less two gaps, and sets the height to the rows needed. onLayout places child
 * i at column i % 3 and row i / 3 with the same cell size, so both passes must use cellSize alike.
 * The listener is read at tap time, so it may be set before or after the URLs.
 */
package com.app.android.mingcol.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 九宫格图片: shows up to nine pictures from their URLs in rows of three square cells; a tap on a
 * picture reports its index to the ImageClickListener.
 */
public class MyNineGridView extends ViewGroup {

    private static final int MAX = 9;
    private static final int COLUMNS = 3;

    private final int spacing;
    private ImageClickListener listener;

    public MyNineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp gap between cells and rows, converted to pixels once; at density 2 it is 8 px.
        spacing = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the pictures shown with these (the first nine of them).
     */
    public void setUrlList(List<String> urls) {
        removeAllViews();
        // Only the first nine are shown: 12 URLs give 9 images, and an empty list leaves no
        // children.
        int count = Math.min(urls.size(), MAX);
        for (int i = 0; i < count; i++) {
            // A per-iteration copy of i for the click listener, so each image reports its own
            // position in the URL list.
            final int index = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(index);
                    }
                }
            });
            addView(image);
            Glide.with(getContext()).load(urls.get(i)).into(image);
        }
    }

    public void setOnImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Ceiling division: 4 pictures give (4 + 2) / 3 = 2 rows, 9 give 3, and 0 give 0 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // With 0 rows the grid takes no height, padding included. For example, 2 rows with a cell
        // of 101 and spacing 8 give 101 * 2 + 8 = 210 plus vertical padding.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    private int cellSize(int width) {
        // For a width of 320 with no padding and spacing 8: (320 - 16) / 3 = 101. The max keeps
        // the cell at 0 when padding and gaps exceed the width.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * spacing) / COLUMNS);
    }

    public interface ImageClickListener {
        void onImageClick(int index);
    }
}
