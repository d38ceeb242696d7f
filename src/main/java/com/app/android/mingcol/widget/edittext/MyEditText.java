package com.app.android.mingcol.widget.edittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * 输入框: an EditText whose entered text is read trimmed.
 */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当前输入内容 (trimmed, never null)
     */
    public String getTextEnter() {
        Editable text = getText();
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 当前输入内容长度 (of the trimmed text)
     */
    public int getTextLength() {
        return getTextEnter().length();
    }
}
