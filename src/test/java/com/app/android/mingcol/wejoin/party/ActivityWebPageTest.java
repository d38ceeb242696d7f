/*
 * Checks ActivityWebPage: the title and URL extras set the header and the first load, and the
 * loading view stays until the chrome client reports progress 100. A pull on the refresh layout
 * must load the starting URL again rather than whatever page the web view moved on to.
 */
package com.app.android.mingcol.wejoin.party;

import static com.app.android.mingcol.wejoin.Screens.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityWebPageTest extends ServerTestBase {

    private static final String TERMS = "https://www.service.example/apis/info_term/register";

    /**
     * Searches the tree depth-first and returns the first WebView found, or null; for a view that
     * is not a ViewGroup the loop ends at once.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pageOpensWithItsTitleAndPullReloadsIt() {
        ActivityWebPage page = Robolectric.buildActivity(ActivityWebPage.class, new Intent()
                .putExtra("WEB_TITLE", "用户注册协议").putExtra("WEB_URL", TERMS)).setup().get();
        assertEquals("用户注册协议", ((TextView) page.findViewById(R.id.pageTitle)).getText().toString());
        WebView webView = systemWebView(page.findViewById(R.id.pageContent));
        assertEquals(TERMS, shadowOf(webView).getLastLoadedUrl());
        // Loading stays visible until the chrome client reports progress.
        assertEquals(View.VISIBLE, page.findViewById(R.id.BaseLoading).getVisibility());
        // The web engine reports the page loaded.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, page.findViewById(R.id.BaseLoading).getVisibility());

        // Moving to another page first means the refresh has to return to TERMS, not just reload
        // the current page.
        webView.loadUrl("https://www.service.example/apis/info_term/privacy");
        pull(page.findViewById(R.id.pageRefresh), 10, 800);
        assertEquals(TERMS, shadowOf(webView).getLastLoadedUrl());
    }
}
