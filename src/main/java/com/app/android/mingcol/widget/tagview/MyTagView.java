/*
 * Styles a TextView as one tag: 12 dp horizontal and 6 dp vertical padding, centred 13 sp dark
 * text on the bg_tag background. When a listener is given, a plain tap passes the position and
 * text fixed at construction to onTagClick.
 */
package com.app.android.mingcol.widget.tagview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

/**
 * One tag of a MyTagLayout: its text in a rounded frame; a tap reports its position and text to
 * the layout's listener.
 */
public class MyTagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagCrossClick(int position);

        void onTagLongClick(int position, String text);
    }

    /**
     * Position and text are captured once, so a changed list needs new views; MyTagLayout rebuilds
     * them each time.
     */
    public MyTagView(Context context, final int position, final String text, final OnTagClickListener listener) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding * 2, padding, padding * 2, padding);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(ContextCompat.getColor(context, R.color.colorTextDark));
        setBackgroundResource(R.drawable.bg_tag);
        setText(text);
        // With a null listener no click handler is registered at all.
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTagClick(position, text);
                }
            });
        }
    }
}
