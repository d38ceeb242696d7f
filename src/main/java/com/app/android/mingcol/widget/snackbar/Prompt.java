package com.app.android.mingcol.widget.snackbar;

/**
 * 提示类型 and its snackbar background colour.
 */
public enum Prompt {
    SUCCESS(0xFF4CAF50),    // 绿色
    WARNING(0xFFFF9800);    // 橙色

    private final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
