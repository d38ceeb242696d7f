/*
 * A tag chip that shows a text label and switches between a checked look and an unchecked look.
 * Both text colours are resolved once when the view is created.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.android.mingcol.wejoin.R;

public class MyTagView extends FrameLayout {
    private TextView tagDesc;
    private int colorUnchecked, colorChecked;

    public MyTagView(Context context) {
        super(context);
        onInitView(context);
    }

    public MyTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView(context);
    }

    public MyTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView(context);
    }

    private void onInitView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tag, this);
        tagDesc = findViewById(R.id.tagDesc);
        colorUnchecked = ContextCompat.getColor(context, R.color.colorTextDark);
        // The checked text colour comes from the image picker library's resources, not from the
        // app's own.
        colorChecked = ContextCompat.getColor(context, com.lcw.library.imagepicker.R.color.colorWhite);
    }

    public void setDesc(String desc) {
        tagDesc.setText(desc);
    }

    /**
     * The text colour and the background drawable are set together, so the two always match the
     * same state.
     */
    public void setChecked(boolean check) {
        tagDesc.setTextColor(check ? colorChecked : colorUnchecked);
        tagDesc.setBackgroundResource(check ? R.drawable.back_tag_checked : R.drawable.back_tag_unchecked);
    }
}
