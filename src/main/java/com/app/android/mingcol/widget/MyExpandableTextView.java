/*
 * Builds two TextViews in code: the content, capped at FOLDED_LINES, and a toggle whose click
 * flips expanded and swaps the cap between FOLDED_LINES and no limit. setText always starts from
 * the folded state and decides whether the toggle is needed in a posted task, because the line
 * count can only be checked after layout. Until that task runs, the toggle stays as it was before.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

/**
 * A text that shows its first lines and a "展开" link; a tap on it shows the whole text ("收起"
 * folds it again). The link shows only where the text is longer than the folded lines.
 */
public class MyExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Lines shown while folded; it is also the count the content must exceed before the toggle is
     * shown.
     */
    private static final int FOLDED_LINES = 4;

    private TextView content;
    private TextView toggle;
    /**
     * True while the full text is shown; setText resets it to false.
     */
    private boolean expanded = false;

    public MyExpandableTextView(Context context) {
        super(context);
        onInitView(context);
    }

    public MyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public MyExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(ContextCompat.getColor(context, R.color.colorTextDark));
        content.setLineSpacing(0, 1.2f);
        content.setMaxLines(FOLDED_LINES);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggle = new TextView(context);
        toggle.setText(R.string.book_summary_expand);
        toggle.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        toggle.setGravity(Gravity.END);
        // Hidden until setText's posted check finds the text longer than the folded cap.
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(this);
        addView(toggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        content.setText(text);
        // Resets the fold, so new text starts folded even if the previous text was expanded.
        expanded = false;
        content.setMaxLines(FOLDED_LINES);
        toggle.setText(R.string.book_summary_expand);
        // The line count is known once the text is laid out.
        content.post(new Runnable() {
            @Override
            public void run() {
                // The expanded check keeps the toggle visible if the user unfolded the text before
                // this posted task ran.
                toggle.setVisibility(expanded || content.getLineCount() > FOLDED_LINES ? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the cap, so the full text shows; folding restores the 4-line
        // cap.
        content.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        toggle.setText(expanded ? R.string.book_summary_fold : R.string.book_summary_expand);
    }
}
