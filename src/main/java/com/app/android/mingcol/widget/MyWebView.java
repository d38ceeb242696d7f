/*
 * Each constructor runs onInitView, so views built in code or from XML get the same settings; a
 * WebViewClient set later by a caller replaces the one installed here.
 */
package com.app.android.mingcol.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页视图 (X5): JavaScript and DOM storage on, links open inside this view.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
        onInitView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView();
    }

    private void onInitView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 在当前视图内打开链接
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the URL itself, not hand it to another
                // app.
                return false;
            }
        });
    }
}
